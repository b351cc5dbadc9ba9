/*
 * Holds one shared single-thread scheduled executor in a public static field, which getInstance
 * creates when it is absent. shutdown stops the executor and clears the field, so the next
 * getInstance call builds a fresh one.
 */
package com.jallelia.visorlibrary.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Singleton class that creates the scheduled executor
 *
 */
public class ThreadScheduledExecutor {
    private static ThreadScheduledExecutor instance = new ThreadScheduledExecutor();

    private final static int CORE_POOL_SIZE = 1;

    // Scheduler that will be created
    public static ScheduledExecutorService threadService;

    private ThreadScheduledExecutor() {
    }

    public static ThreadScheduledExecutor getInstance() {
        if (threadService == null) {
            Helper.getNumberOfCores();
            threadService = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
        }
        return instance;

    }

    public static void shutdown() {
        if (threadService != null){
            threadService.shutdown();
            threadService=null;
        }
    }

    }
