/*
 * A static helper that starts parameterless AsyncTasks on the shared thread pool instead of the
 * serial default.
 */
package com.obvelin.framedesign.utils;

import android.os.AsyncTask;

public class AsyncTaskUtils {

    /**
     * Runs the task on the thread pool, so tasks started together run side by side instead of
     * one after another.
     */
    public static void executeTask(AsyncTask<Void, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
