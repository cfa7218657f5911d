/*
 * Makes one POST named after the action, for example MONTHLY_PAY to monthly_pay. It hands the
 * answer to the observers and returns true only when err_code is 0.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.PayFlow;
import com.dalreren.net.NetManager;

import java.util.Map;

/**
 * Recharge, and the request flow the others share: asks the pay server under the action's name and reports
 * its answer.
 */
public class RechargeImpl extends PayFlow {

    public RechargeImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public boolean execute() {
        MsgResult result = NetManager.request(action.name().toLowerCase(), params);
        notifyObservers(result);
        // A failed request carries err_code -1 from NetManager, so execute returns false; an empty
        // code also counts as failure.
        return "0".equals(result.errType.getErrCode());
    }
}
