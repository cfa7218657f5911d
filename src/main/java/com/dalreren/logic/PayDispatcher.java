/*
 * Each dispatch goes to a shared cached thread pool, so dispatch returns at once and the listener
 * is called later on another thread.
 */
package com.dalreren.logic;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.task.TaskExecutor;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The library's start: a host dispatches an action with its PayListener as the payload.
 */
public class PayDispatcher {
    /**
     * Has no initializer, so it stays null until assigned; TimeoutTask reads its queue.
     */
    static TaskExecutor taskExecutor;
    /**
     * The cached pool runs each ActionDispatcher on an idle thread or on a new one.
     */
    static Executor defaultExecutor = Executors.newCachedThreadPool();
    static Map appSetting;

    public static void dispatch(Context context, Action action, Serializable payload, Map params) {
        defaultExecutor.execute(new ActionDispatcher(context, action, payload, params));
    }
}
