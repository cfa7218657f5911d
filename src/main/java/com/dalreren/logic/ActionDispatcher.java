/*
 * Turns one requested Action into a pay flow and submits it. run lazily creates the shared
 * TaskExecutor, loads app settings and optional task delays, and stores the request's public
 * params. When params are present, it also arms a two-minute TimeoutTask on the main thread. A
 * base priority from order_state and pay_times is added to a per-action priority. The flow class
 * is chosen by action and, for RDO recharges and chapter buys, also by settings or params. The
 * flow is then wrapped in a FlowTask and handed to either the shared task executor or the default
 * executor, and results reach the caller through the OneKeyPayItem built from the payload.
 */
package com.dalreren.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalreren.bean.Action;
import com.dalreren.bean.DzSetting;
import com.dalreren.bean.MsgResult;
import com.dalreren.config.AppConfig;
import com.dalreren.logic.core.BookChapterUpdateTask;
import com.dalreren.logic.core.CmNetConnectImpl;
import com.dalreren.logic.core.ImplicitPayImpl;
import com.dalreren.logic.core.MonthDetailImpl;
import com.dalreren.logic.core.MonthlyCancelImpl;
import com.dalreren.logic.core.MonthlyPayImpl;
import com.dalreren.logic.core.PayImpl;
import com.dalreren.logic.core.RdoRechargeImpl;
import com.dalreren.logic.core.RdoWapRechargeImpl;
import com.dalreren.logic.core.RechargeImpl;
import com.dalreren.logic.core.RegisterImpl;
import com.dalreren.logic.core.RewardTicketImpl;
import com.dalreren.logic.core.WebPayImpl;
import com.dalreren.net.NetManager;
import com.dalreren.task.TaskExecutor;
import com.dalreren.util.DzLog;
import com.dalreren.util.DzStore;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 处理流程
 * Maps an Action to its PayFlow, picks the executor and task priority, then submits the flow
 * as a FlowTask.
 */
final class ActionDispatcher implements Runnable {
    /**
     * Request inputs kept for the FlowTask, which reads action back when it runs; params may be
     * null.
     */
    final Context context;
    final Action action;
    final Serializable payload;
    final Map params;

    ActionDispatcher(Context context, Action action, Serializable payload, Map params) {
        this.context = context;
        this.action = action;
        this.payload = payload;
        this.params = params;
    }

    @Override
    public void run() {
        // The executor is shared through PayDispatcher and is created on the first dispatch, so
        // later dispatches reuse the same instance.
        if (null == PayDispatcher.taskExecutor) {
            PayDispatcher.taskExecutor = new TaskExecutor(context);
        }
        DzLog.logFlow("## Action:" + action);
        Executor executor = PayDispatcher.defaultExecutor;
        PayFlow actionFlow = null;
        // base priority derived from order_state, added to the per-action priority
        int priorityOffset = 0;
        int taskPriority = -1;
        // The same callback receives the unknown-action error below and is registered as the
        // flow's observer inside FlowTask.
        OneKeyPayItem dataCallback = new OneKeyPayItem(payload);
        NetManager.init(context);
        AppConfig appConfig = new AppConfig(context);
        PayDispatcher.appSetting = appConfig.getAppSetting();
        int orderState = -1;//计费方式
        // A missing or non-numeric task_low_delay makes Long.valueOf throw; the exception is
        // swallowed and the setter is not called. task_empty_delay below is handled the same way.
        try {
            long lowTaskDelay = Long.valueOf(appConfig.getValue("task_low_delay"));
            TaskExecutor.setLowTaskDelay(lowTaskDelay);
        } catch (Exception e) {
        }
        try {
            long emptyTaskDelay = Long.valueOf(appConfig.getValue("task_empty_delay"));
            TaskExecutor.setEmptyTaskDelay(emptyTaskDelay);
        } catch (Exception e) {
        }
        if (params != null) {
            if (params.containsKey("client_code_ver")) {
                DzStore.saveClientCodeVersion(context, (String) params.get("client_code_ver"));
            }

            DzSetting.setRequestPubParams(context, params);
            TimeoutTask task = new TimeoutTask(this);
            // TimeoutTask gets this dispatcher and runs on the main looper 120000 ms later,
            // whatever state the flow is in; it is armed only when params is non-null.
            new Handler(Looper.getMainLooper()).postDelayed(task, 120000L);
            if (params.containsKey("order_state")) {
                orderState = Integer.parseInt((String) params.get("order_state"));
                // Worked values: order_state 2 gives offset 10, 3 gives 0, and any other integer
                // gives 20. A pay_times of "1" then overrides all of these to 30, so order_state 2
                // with pay_times 1 gives an Alipay recharge a priority of 31.
                switch (orderState) {
                    case 2:
                        priorityOffset = 10;
                        break;
                    case 3:
                        break;
                    default:
                        priorityOffset = 20;
                        break;
                }
                if ("1".equals(params.get("pay_times"))) {
                    priorityOffset = 30;
                }
            }
        }

        switch (action) {
            case ALIPAYRECHARGE:
            case UNICOMRECHARGE:
            case TELECOMRECHARGE:
            case RECHARGE_ENSURE_COMMIT:
            case RECHARGE_PULL_VERIFY_CODE:
                actionFlow = new RechargeImpl(context, params, action);
                executor = PayDispatcher.taskExecutor;
                taskPriority = priorityOffset + 1;
                break;
            case RECHARGE_RDO:
            case RECHARGE_RDO_GET_SMSVERIFI:
            case RECHARGE_RDO_ENSURE_COMMIT:
                executor = PayDispatcher.taskExecutor;
                // RDO flows use the 2001 band, for example 2001 with order_state 3 and 2021 with
                // order_state 5.
                taskPriority = priorityOffset + 2001;
                String rechargeWay = (String) params.get("recharge_way");
                // Only recharge_way RDO_WAP_SDK selects the WAP variant; any other value,
                // including a missing key, gets RdoRechargeImpl, which alone also receives the
                // payload.
                if ("RDO_WAP_SDK".equals(rechargeWay)) {
                    actionFlow = new RdoWapRechargeImpl(context, params, action);
                } else {
                    actionFlow = new RdoRechargeImpl(context, params, action, payload);
                }
                break;
            case SINGLEBOOK:
            case SINGLECHAPTER:
            case TWEENTYCHAPTERS:
            case TENCHAPTERS:
                executor = PayDispatcher.taskExecutor;
                //先获取SETTING_CM_SDK_ORDER
                int cmOrderSet = DzSetting.getSetting(context, 63488);
                DzLog.logDebug("SETTING_CM_SDK_ORDER_MODE=" + (cmOrderSet >> 11));
                // Only these two setting values route chapter buys to PayImpl and end the case
                // early; every other value falls through to WebPayImpl. PayImpl gets priority 2
                // with order_state 3, and otherwise offset plus 2002.
                if ((cmOrderSet == 2048) || (cmOrderSet == 18432)) {
                    actionFlow = new PayImpl(context, params, action);
                    if (orderState == 3) {
                        taskPriority = priorityOffset + 1 + 1;
                    } else {
                        taskPriority = priorityOffset + 2001 + 1;
                    }
                    break;
                }
                actionFlow = new WebPayImpl(context, params, action);
                if (null != params) {
                    String descFrom = (String) params.get("desc_from");
                    DzLog.logDebug("desc_from--->" + descFrom + "  order_state--->" + orderState);
                    // WebPayImpl priority, checked in order: order_state 1 gives 2023 (offset 20
                    // plus 2003); ten- or twenty-chapter bundles give offset plus 2002; a
                    // desc_from containing LOAD_ gives offset plus 3; anything else gives offset
                    // plus 1.
                    if (1 == orderState) {
                        taskPriority = priorityOffset + 2001 + 2;
                    } else {
                        if (action == Action.TENCHAPTERS || action == Action.TWEENTYCHAPTERS) {
                            taskPriority = priorityOffset + 2001 + 1;
                        } else if (descFrom != null && descFrom.contains("LOAD_")) {
                            taskPriority = priorityOffset + 1 + 2;
                        } else {
                            taskPriority = priorityOffset + 1;
                        }
                    }
                } else {
                    // Without params, orderState stays -1 and the offset stays 0, so the priority
                    // is 2.
                    taskPriority = priorityOffset + 1 + 1;
                }
                break;
            case IMPLICIT:
            case ONEKEY:
            case ACCOUNT:
            case AUTO_ONEKEY:
            case OSLOGIN:
                actionFlow = new ImplicitPayImpl(context, params, action);
                // The priority is still computed and passed to FlowTask even though these actions
                // run on the default executor.
                if (3 == orderState) {
                    taskPriority = priorityOffset + 1 + 3;
                } else {
                    taskPriority = priorityOffset + 2001 + 3;
                }
                //不加入任务调度
                executor = PayDispatcher.defaultExecutor;
                break;
            case USER_NAME_REGIST_GET_VERIFY:
            case USER_NAME_REGIST_COMMIT:
                executor = PayDispatcher.taskExecutor;
                taskPriority = priorityOffset + 2001;
                actionFlow = new RegisterImpl(context, params, action);
                break;
            // This action and those below keep taskPriority at -1 and run on the default executor.
            case UPDATE_CHAPTERS:
                executor = PayDispatcher.defaultExecutor;
                actionFlow = new BookChapterUpdateTask(context, params, action);
                break;
            case MONTHLY_PAY:
                executor = PayDispatcher.defaultExecutor;
                actionFlow = new MonthlyPayImpl(context, params, action);
                break;
            case MONTH_DETAIL:
                executor = PayDispatcher.defaultExecutor;
                actionFlow = new MonthDetailImpl(context, params, action);
                break;
            case MONTHLY_CANCEL:
                executor = PayDispatcher.defaultExecutor;
                actionFlow = new MonthlyCancelImpl(context, params, action);
                break;
            case REWARD_TICKET:
                executor = PayDispatcher.defaultExecutor;
                actionFlow = new RewardTicketImpl(context, params, action);
                break;
            case CM_NET_CONNECT:
                executor = PayDispatcher.defaultExecutor;
                actionFlow = new CmNetConnectImpl(context, params, action);
                break;
            default:
                // Unknown actions leave actionFlow null, so the caller gets only this error result
                // and nothing is submitted.
                MsgResult result = new MsgResult();
                result.map.put("err_page", "Action 未知");
                dataCallback.onResult(result);
                break;
        }
        if (actionFlow != null) {
            String descFrom = params == null ? null : (String) params.get("desc_from");
            // Example: SINGLECHAPTER with desc_from LOAD_A and logTag buy-12_34 gives
            // SINGLECHAPTER-LOAD_Abuy-12_34; an empty or missing desc_from drops the dash part.
            String flowTaskName = action + (TextUtils.isEmpty(descFrom) ? "" : "-" + descFrom) + actionFlow.logTag;
            FlowTask flowTask = new FlowTask(this, flowTaskName, taskPriority, actionFlow, dataCallback);
            DzLog.logVerbose("executor=>" + executor);
            executor.execute(flowTask);
        }
    }

}
