/*
 * Changes nothing in RechargeImpl: it makes the same single POST named after the action and
 * reports the answer.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.util.Map;

/**
 * RDO recharge by the WAP SDK way: a request flow, as RechargeImpl.
 */
public class RdoWapRechargeImpl extends RechargeImpl {

    public RdoWapRechargeImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }
}
