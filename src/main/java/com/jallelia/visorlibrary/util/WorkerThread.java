/*
 * Runs posted Runnables one at a time on its own looper thread. prepareHandler must be called
 * after start() and before postTask or removeTask, because the handler is built from getLooper().
 */
package com.jallelia.visorlibrary.util;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerThread extends HandlerThread {

    private Handler mWorkerHandler;

    public WorkerThread(String name) {
        super(name);
    }

    public void postTask(Runnable task){
        mWorkerHandler.post(task);
    }

    public void removeTask(Runnable task){
        mWorkerHandler.removeCallbacks(task);
    }

    public void prepareHandler(){
        mWorkerHandler = new Handler(getLooper());
    }
}
