/*
 * Turns on the detail record, posts to webpay, keeps the answer's page field as page HTML and
 * records the step with its full URL before reporting.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.config.AppConfig;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetManager;

import java.util.Map;

/**
 * Chapter orders by web pay: asks for the pay page and reports the answer with the detail record.
 */
public class WebPayImpl extends PayFlow {

    public WebPayImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        recordDetail = true;
        MsgResult result = NetManager.request("webpay", params);
        // The page field is cast to String: a missing field passes null, and a non-string value
        // would throw ClassCastException.
        setPageHtml((String) result.map.get("page"));
        // The URL is built from pay_url as read now, so a base of x/ gives x/webpay, and a missing
        // pay_url gives nullwebpay.
        recordStep("webpay", new AppConfig(context).getValue("pay_url") + "webpay");
        notifyObservers(result);
        return "0".equals(result.errType.getErrCode());
    }
}
