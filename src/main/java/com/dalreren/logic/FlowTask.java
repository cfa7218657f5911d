/*
 * Runs one PayFlow as a named, prioritized ThreadTask. It attaches the caller's observer,
 * announces the action name through onInfo, runs the flow on the current thread, then detaches the
 * observer; cancellation is forwarded to the flow.
 */
package com.dalreren.logic;

import com.dalreren.api.UtilDalreren;
import com.dalreren.task.ThreadTask;
import com.dalreren.util.DzLog;

class FlowTask extends ThreadTask {

    final OneKeyPayItem observer;

    final PayFlow flow;

    final ActionDispatcher dispatcher;

    FlowTask(ActionDispatcher dispatcher, String name, int priority, PayFlow flow, OneKeyPayItem observer) {
        super(name, priority);
        this.dispatcher = dispatcher;
        this.flow = flow;
        this.observer = observer;
    }

    @Override
    public void run() {
        super.run();
        DzLog.logWithTag(true, flow.logTag, "======> v" + UtilDalreren.getPayDexTime() + ",task:" + this);
        // The observer must be registered before execute, because the flow sends results and info
        // only to the observers in its list at that moment.
        flow.addObserver(observer);
        observer.onInfo(dispatcher.action.name() + ">", "", "");
        flow.execute();
        flow.removeObserver(observer);
        DzLog.logWithTag(true, flow.logTag, "<------ v" + UtilDalreren.getPayDexTime() + ",task:" + this + "\n<\n<\n\n");
    }

    @Override
    public boolean cancel(String reason) {
        DzLog.logWithTag(true, flow.logTag, "#### v" + UtilDalreren.getPayDexTime() + ",cancelTask:" + this);
        return flow.cancel(reason);
    }

}
