/*
 * Names each new thread android_ plus a counter starting at 0; the atomic counter keeps names
 * distinct when threads are created concurrently.
 */
package com.ralvinex.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger();

    NamedThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "android_" + this.threadNumber.getAndIncrement());
    }
}
