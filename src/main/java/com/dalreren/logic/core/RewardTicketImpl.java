/*
 * Adds nothing to RechargeImpl; the single request, the report and the err_code 0 test are all
 * inherited.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.util.Map;

/**
 * Reward ticket: a request flow, as RechargeImpl.
 */
public class RewardTicketImpl extends RechargeImpl {

    public RewardTicketImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }
}
