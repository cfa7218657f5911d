/*
 * Adds no behaviour of its own; RechargeImpl's single request and report do all the work.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.util.Map;

/**
 * One-key pay and login: a request flow, as RechargeImpl.
 */
public class ImplicitPayImpl extends RechargeImpl {

    public ImplicitPayImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }
}
