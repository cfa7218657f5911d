/*
 * Adds nothing to RechargeImpl, so it posts the params to the lowercased action name and reports
 * the answer.
 */
package com.dalreren.logic.core;

import android.content.Context;

import com.dalreren.bean.Action;

import java.util.Map;

/**
 * Chapter update: a request flow, as RechargeImpl.
 */
public class BookChapterUpdateTask extends RechargeImpl {

    public BookChapterUpdateTask(Context context, Map params, Action action) {
        super(context, params, action);
    }
}
