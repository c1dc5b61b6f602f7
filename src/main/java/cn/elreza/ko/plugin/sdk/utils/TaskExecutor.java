/*
 * Runs submitted tasks on one static thread pool shared across the process.
 */
package cn.elreza.ko.plugin.sdk.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final ThreadPoolExecutor threadPool;

    static {
        // With an unbounded LinkedBlockingQueue the pool never grows past its 3 core threads and
        // the discard policy is never reached while running, so extra tasks wait in FIFO order.
        threadPool = new ThreadPoolExecutor(3,
                Integer.MAX_VALUE,
                60000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static void execute(Runnable task) {
        threadPool.execute(task);
    }
}
