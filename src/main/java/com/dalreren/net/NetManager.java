/*
 * Builds a URL-encoded form body from the params, POSTs it to the base URL plus the path, and
 * copies the HTTP status and every top-level field of the JSON answer into a MsgResult. Any
 * exception along the way becomes what -1 and err_code -1, with the exception text as the
 * description.
 */
package com.dalreren.net;

import android.content.Context;

import com.dalreren.bean.ErrType;
import com.dalreren.bean.MsgResult;
import com.dalreren.config.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Asks the pay server: POSTs form params to its base URL (AppConfig's pay_url) plus a path, reads its JSON answer.
 */
public class NetManager {
    /**
     * Volatile so that a value set by init on one thread is seen by request on pool threads. While
     * it is null, the URL starts with the text null, which throws and is reported as err_code -1.
     */
    private static volatile String baseUrl;

    /**
     * Must run before request, and again after pay_url changes, because the value is read only
     * here.
     */
    public static void init(Context context) {
        baseUrl = new AppConfig(context).getValue("pay_url");
    }

    public static MsgResult request(String path, Map params) {
        MsgResult result = new MsgResult();
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Object key : params.keySet()) {
                    // Pairs are joined with & and no leading separator, so {book_id=7} gives
                    // book_id=7; pair order follows the map's key order.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request. A status of 400 or more makes getInputStream
            // throw, so the catch then overwrites what with -1.
            result.what = connection.getResponseCode();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws JSONException, which also lands in the
            // catch.
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            for (Iterator keys = json.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                result.map.put(key, json.get(key));
            }
            // optString gives an empty code when err_code is absent, so callers that compare with
            // 0 treat that answer as a failure.
            result.errType = new ErrType(json.optString("err_code"), json.optString("err_des"));
        } catch (Exception e) {
            // Overwrites the status even when the server did answer, so what -1 always goes with
            // err_code -1.
            result.what = -1;
            result.errType = new ErrType("-1", e.toString());
        }
        return result;
    }
}
