/*
 * Runs RechargeImpl's execute as it stands: one POST named after the action, then a report to
 * observers.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.util.Map;

/**
 * Monthly pay detail: a request flow, as RechargeImpl.
 */
public class MonthDetailImpl extends RechargeImpl {

    public MonthDetailImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }
}
