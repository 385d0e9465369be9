/*
 * Adds a start method that runs the task on AsyncTask's shared thread pool, so several tasks can
 * run at once on Honeycomb and later, and uses plain execute on older platforms.
 */
package com.qihoo.videomini.httpservices;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.RejectedExecutionException;

public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {


    public ParallelAsyncTask() {
        super();
    }

    @SuppressLint("NewApi")
    public final void executeOnPoolExecutor(Params... params) throws RejectedExecutionException {
        // executeOnExecutor exists only from Honeycomb, hence the version check and the lint
        // suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                super.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        } else {

            try {
                super.execute(params);
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }

    }


}
