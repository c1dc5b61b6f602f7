/*
 * Runs tasks on one shared static executor with three core threads.
 */
package com.cx.comm.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private static final ThreadPoolExecutor executor;
    static {
        // With an unbounded queue, tasks wait once three threads are busy, so the pool does not
        // grow past three and nothing is discarded.
        executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60000L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 放到线程池执行
     */
    public static void start(Runnable runnable) {
        executor.execute(runnable);
    }
}
