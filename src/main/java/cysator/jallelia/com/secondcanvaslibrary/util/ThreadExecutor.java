/*
 * Holds one lazily created fixed thread pool, sized by Helper.getNumberOfCores, in a public static
 * field.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor {

    public static ExecutorService threadService;

    private static ThreadExecutor instance = new ThreadExecutor();

    private ThreadExecutor(){

    }

    public static ThreadExecutor getInstance(){

        // Created on the first getInstance call, then reused by later calls.
        if (threadService == null){

            int threadCount = Helper.getNumberOfCores();

            threadService = Executors.newFixedThreadPool(threadCount);

        }

        return instance;

    }

}
