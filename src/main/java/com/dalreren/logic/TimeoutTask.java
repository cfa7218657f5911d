/*
 * Scans the shared executor's queue, removes each task that belongs to its own dispatcher, cancels
 * it with reason timeout and reports an err_page result to that task's observer.
 */
package com.dalreren.logic;

import com.dalreren.bean.MsgResult;

/**
 * Drops a dispatcher's tasks still waiting in the task queue and tells their observers.
 */
class TimeoutTask implements Runnable {
    final ActionDispatcher dispatcher;

    TimeoutTask(ActionDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // toArray copies the queue, so removing tasks while looping cannot disturb the iteration.
        for (Object queued : PayDispatcher.taskExecutor.getQueue().toArray()) {
            FlowTask task = (FlowTask) queued;
            // remove returns false once the worker has taken the task, so a task that is running
            // or finished is never cancelled or reported here.
            if (task.dispatcher == dispatcher && PayDispatcher.taskExecutor.remove(task)) {
                task.cancel("timeout");
                MsgResult result = new MsgResult();
                result.map.put("err_page", "任务超时");
                task.observer.onResult(result);
            }
        }
    }
}
