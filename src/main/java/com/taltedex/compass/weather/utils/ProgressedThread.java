package com.taltedex.compass.weather.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A task run on its own thread: onPreExecute on the caller's thread, doInBackground on the worker
 * thread, onPostExecute on the main thread. When asked to, it shows a progress dialog over the
 * activity it was given while the work runs.
 */
public abstract class ProgressedThread<Params, Progress, Result> {

    public Context context;
    public ProgressDialog progressDialog;
    public boolean indeterminate;
    public boolean canceledOnTouchOutside = true;
    public boolean showProgress;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgressedThread(Context context) {
        this.context = context;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void onPreExecute() {
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(indeterminate);
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            progressDialog.show();
        }
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The activity's window is already detached.
            }
        }
        progressDialog = null;
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }).start();
    }
}
