package com.google.android.gms.internal.skipjack;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs HttpGetTask tasks one at a time, lowest getPriority() first. While ConnectivityMonitor
 * reports no network, tasks wait and are run once it is connected again.
 */
public final class TaskScheduler implements ConnectivityListener {
    /**
     * One thread and an unbounded queue, so tasks run one at a time. The pool never grows past
     * one, because the queue never fills.
     */
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());

    private final List<HttpGetTask> waitingTasks = new ArrayList<>();

    /**
     * Starts true, so tasks scheduled before the first report run at once.
     */
    private boolean connected = true;

    public TaskScheduler(Context context) {
        // The monitor reports the state during this call, so the field initializers must already
        // have run.
        ConnectivityMonitor.start(this, context);
    }

    public synchronized void schedule(HttpGetTask task) {
        if (connected)
            executor.execute(task);
        else
            waitingTasks.add(task);
    }

    @Override
    public synchronized void onDisconnected() {
        connected = false;
    }

    @Override
    public synchronized void onConnected() {
        connected = true;
        // Tasks are handed over in the order they were added. The queue then orders them by
        // priority.
        for (HttpGetTask task : waitingTasks)
            executor.execute(task);
        waitingTasks.clear();
    }
}
