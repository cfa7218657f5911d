/*
 * Runs tasks one at a time on at most one worker, taking them from a priority queue ordered by
 * priority, highest first, then by creation order. Before a task below 2000 runs, the worker
 * sleeps for lowTaskDelay if that is set. After each task the keep-alive is reset to
 * emptyTaskDelay, so with core size 0 an idle worker ends after that long.
 */
package com.dalreren.task;

import android.content.Context;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker over a priority queue of ThreadTasks: the higher priority first, equal priorities in order.
 */
public class TaskExecutor extends ThreadPoolExecutor {
    // ActionDispatcher's lower band of priorities lies below this
    private static final int LOW_PRIORITY = 2000;
    private static volatile long lowTaskDelay = 0;
    private static volatile long emptyTaskDelay = 60000;

    public TaskExecutor(Context context) {
        // With core size 0, a non-empty queue still starts one worker. The comparator casts every
        // entry, so only ThreadTask objects may be queued; a Future from submit would throw
        // ClassCastException.
        super(0, 1, emptyTaskDelay, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(11, new Comparator<Runnable>() {
            @Override
            public int compare(Runnable first, Runnable second) {
                ThreadTask one = (ThreadTask) first;
                ThreadTask other = (ThreadTask) second;
                if (one.priority != other.priority) {
                    // The arguments are swapped to sort in descending order, so priority 31 comes
                    // before 11.
                    return Integer.compare(other.priority, one.priority);
                }
                return Long.compare(one.order, other.order);
            }
        }));
    }

    public static void setLowTaskDelay(long ms) {
        lowTaskDelay = ms;
    }

    public static void setEmptyTaskDelay(long ms) {
        // Read by afterExecute and by later constructors, so an idle worker keeps its old
        // keep-alive until its next task ends.
        emptyTaskDelay = ms;
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable task) {
        // The sleep happens on the worker before the task, so it also holds back every task queued
        // behind it; an interrupt cuts the sleep short and the task still runs.
        if (lowTaskDelay > 0 && ((ThreadTask) task).priority < LOW_PRIORITY) {
            try {
                Thread.sleep(lowTaskDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    protected void afterExecute(Runnable task, Throwable thrown) {
        // the worker then waits this long for a next task
        setKeepAliveTime(emptyTaskDelay, TimeUnit.MILLISECONDS);
    }
}
