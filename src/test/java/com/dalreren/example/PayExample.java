/*
 * Starts a local PayServer, points pay_url in app_config at it, builds params from the params
 * system property and dispatches the action property. The listener queues results; the run waits
 * up to 60 seconds for one, prints it or prints no result, then stops the server.
 */
package com.dalreren.example;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayDispatcher;
import com.dalreren.logic.PayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import payserver.PayServer;

/**
 * A host's part: starts the pay server's stand-in, writes pay_url, dispatches the action and params given as
 * system properties (-Daction=MONTHLY_PAY -Dparams=book_id=7,chapter_id=9) and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    @Test
    public void run() throws Exception {
        PayServer server = new PayServer();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so pay_url is stored before the dispatch.
        context.getSharedPreferences("app_config", 0).edit().putString("pay_url", server.url()).commit();
        Map params = new HashMap();
        // Splitting with limit 2 keeps any further = in the value, so a=b=c gives key a and value
        // b=c. Pairs without = are skipped, and an unset property yields one empty pair and so no
        // params.
        for (String pair : System.getProperty("params", "").split(",")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                params.put(keyValue[0], keyValue[1]);
            }
        }
        // The listener runs on a pool thread, so results reach the test thread through a blocking
        // queue.
        final BlockingQueue<MsgResult> results = new LinkedBlockingQueue<MsgResult>();
        // valueOf throws IllegalArgumentException for a name that is not in Action, before
        // anything is dispatched.
        PayDispatcher.dispatch(context, Action.valueOf(System.getProperty("action", "MONTHLY_PAY")), new PayListener() {
            @Override
            public void onResult(MsgResult result) {
                results.add(result);
            }

            @Override
            public void onInfo(String title, String content, String extra) {
                System.out.println("info: " + title + " " + content + " " + extra);
            }
        }, params);
        // Only the first result is read, and any later one is ignored.
        MsgResult result = results.poll(60, TimeUnit.SECONDS);
        if (result == null) {
            System.out.println("no result");
        } else {
            System.out.println("result: what=" + result.what + " err_code=" + result.errType.getErrCode()
                    + " err_des=" + result.errType.getErrDes() + " map=" + result.map);
        }
        server.stop();
    }
}
