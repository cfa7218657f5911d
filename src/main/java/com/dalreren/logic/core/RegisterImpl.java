/*
 * Runs RechargeImpl's request flow unchanged, posting under the lowercased action name and
 * reporting the answer.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.util.Map;

/**
 * User name registration: a request flow, as RechargeImpl.
 */
public class RegisterImpl extends RechargeImpl {

    public RegisterImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }
}
