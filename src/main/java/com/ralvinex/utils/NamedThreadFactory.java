package com.ralvinex.utils;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
    private int threadNumber = 0;

    NamedThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Threads are named android_0, android_1 and so on, in creation order.
        return new Thread(runnable, "android_" + this.threadNumber++);
    }
}
