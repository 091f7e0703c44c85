/*
 * A shared single-thread executor: runCallback queues actions, which run one at a time in queue
 * order.
 */
package com.ironsource.environment.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadManager {
    public static final ThreadManager INSTANCE = new ThreadManager();

    // One daemon thread runs the callbacks in order, so a program that used it can still end.
    private final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "callback");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadManager() {
    }

    /**
     * Returns at once; an action that throws ends the worker thread, and the factory makes a new
     * thread for later actions.
     */
    public final void runCallback(final Runnable action) {
        this.callbackExecutor.execute(action);
    }
}
