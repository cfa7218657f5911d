/*
 * Adds no code to RechargeImpl; for example, MONTHLY_PAY posts to monthly_pay and the answer goes
 * to the observers.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.util.Map;

/**
 * Monthly pay: a request flow, as RechargeImpl.
 */
public class MonthlyPayImpl extends RechargeImpl {

    public MonthlyPayImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }
}
