/*
 * Behaves exactly as RechargeImpl does, posting once under the lowercased action name and
 * returning whether err_code is 0.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.util.Map;

/**
 * Monthly pay cancel: a request flow, as RechargeImpl.
 */
public class MonthlyCancelImpl extends RechargeImpl {

    public MonthlyCancelImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }
}
