package com.ixreRia.teakwondoVsWrestling.utils;

import android.os.AsyncTask;

public class AsyncTaskExecutor {

    // runs the task on the shared thread pool, beside other tasks, instead of AsyncTask's serial queue
    public static void executeConcurrently(AsyncTask<Object, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
