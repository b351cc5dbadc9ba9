package com.jallelia.visorlibrary.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton class that creates the thread pool executor
 *
 */
public class ThreadExecutor {
    private static ThreadExecutor instance = new ThreadExecutor();

    // Sets the amount of time an idle thread waits before terminating
    private final static int KEEP_ALIVE_TIME = 60;

    // Executor that will be created
    public static ExecutorService threadService;

    private ThreadExecutor() {
    }

    public static ThreadExecutor getInstance() {
        // The shared pool is built on first use and again after shutdown. The returned instance
        // holds no state, so callers use threadService.
        if (threadService == null) {
            final int NUMBER_OF_CORES = Helper.getNumberOfCores();
            // Threads beyond the core count start only once the queue is full. The queue is sized
            // like the maximum thread count.
            final int MAX_NUM_THREADS = NUMBER_OF_CORES * 5;

            // With threads and queue both full, the submitter blocks until the queue has room
            // instead of getting an exception. After shutdown, the task is dropped silently.
            RejectedExecutionHandler handler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    try {
                        if (!executor.isShutdown()) {
                            // The pool is still running but the work queue is full so put the work in the
                            // queue for later execution.
                            executor.getQueue().put(r);
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException("Interrupted while submitting task", e);
                    }
                    return;
                }
            };
            threadService = new ThreadPoolExecutor(NUMBER_OF_CORES, MAX_NUM_THREADS, KEEP_ALIVE_TIME,
                    TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_NUM_THREADS), handler);
        }

        return instance;
    }

    public static void shutdown() {
        if (threadService != null) {
            // Queued tasks still finish. Clearing the field lets the next getInstance create a
            // fresh pool.
            threadService.shutdown();
            threadService=null;
        }
    }

}
