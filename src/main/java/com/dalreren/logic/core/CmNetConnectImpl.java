/*
 * Inherits RechargeImpl unchanged: one request under the lowercased action name, with success
 * meaning err_code 0.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.util.Map;

/**
 * CM net connect: a request flow, as RechargeImpl.
 */
public class CmNetConnectImpl extends RechargeImpl {

    public CmNetConnectImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }
}
