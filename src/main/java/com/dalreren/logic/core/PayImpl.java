/*
 * Loops requests until the step state reaches FINISH or NOTIFY_FINISH. Without an order id each
 * round posts to order; once it has one it posts to confirm. A successful order stores the
 * returned id and goes round again, a successful confirm finishes, and any failure leaves the next
 * step to PayStepState.checkRetry. Only the last round's result is reported.
 */
package com.dalreren.logic.core;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetManager;

import java.util.Map;

/**
 * Chapter orders in CM SDK order mode: makes an order, then confirms it, retrying as PayStepState says.
 */
public class PayImpl extends PayFlow {

    enum PARAMS_RESULT {
        UN_INIT, RESTART, RETRY, FINISH, NOTIFY_FINISH
    }

    public PayImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        PayStepState state = new PayStepState(this, null, "", null, null);
        MsgResult result = null;
        while (state.result != PARAMS_RESULT.FINISH && state.result != PARAMS_RESULT.NOTIFY_FINISH) {
            boolean order = TextUtils.isEmpty(state.orderId);
            if (!order) {
                // Set on every confirm round, so the request carries the id that the order answer
                // returned.
                params.put("order_id", state.orderId);
            }
            result = NetManager.request(order ? "order" : "confirm", params);
            if (!"0".equals(result.errType.getErrCode())) {
                state.checkRetry();
            } else if (order) {
                state.orderId = (String) result.map.get("order_id");
                state.retry();
            } else {
                state.finish();
            }
        }
        notifyObservers(result);
        // NOTIFY_FINISH ends the loop like FINISH does, but it makes execute return false.
        return state.result == PARAMS_RESULT.FINISH;
    }
}
