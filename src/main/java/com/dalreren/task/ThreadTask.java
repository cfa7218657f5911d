/*
 * Base for tasks that TaskExecutor can order: each carries a name, a priority and a sequence
 * number from a shared counter.
 */
package com.dalreren.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A named task with a priority, for TaskExecutor.
 */
public abstract class ThreadTask implements Runnable {
    private static final AtomicLong created = new AtomicLong();
    final String name;
    final int priority;
    // equal priorities run in the order the tasks were made
    final long order = created.getAndIncrement();

    public ThreadTask(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public void run() {
        // Renaming the worker thread is all this does, and the name stays on the pooled thread
        // after the task ends.
        Thread.currentThread().setName(name);
    }

    public abstract boolean cancel(String reason);

    @Override
    public String toString() {
        // For example, name pay with priority 31 prints pay(31).
        return name + "(" + priority + ")";
    }
}
