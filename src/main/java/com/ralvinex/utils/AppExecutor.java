/*
 * Runs submitted tasks on a thread pool whose threads are named by NamedThreadFactory.
 */
package com.ralvinex.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppExecutor implements TaskExecutor {
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    private final ThreadPoolExecutor executor;
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private final ThreadFactory threadFactory = new NamedThreadFactory();

    public AppExecutor() {
        // Core 3, maximum 5, idle extra threads kept for 20 seconds; with an unbounded queue,
        // tasks wait in the queue once three threads are busy rather than starting more.
        this.executor = new ThreadPoolExecutor(3, 5, 20L, KEEP_ALIVE_UNIT, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable runnable) {
        // Null is rejected up front with IllegalArgumentException.
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }
        executor.execute(runnable);
    }
}
