/*
 * Inherits RechargeImpl's execute unchanged: one request under the action's lowercased name,
 * reported to observers, with success on err_code 0.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.io.Serializable;
import java.util.Map;

/**
 * RDO recharge: a request flow, as RechargeImpl.
 */
public class RdoRechargeImpl extends RechargeImpl {

    public RdoRechargeImpl(Context context, Map params, Action action, Serializable payload) {
        super(context, params, action);
    }
}
