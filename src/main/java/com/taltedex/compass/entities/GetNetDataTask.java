/*
 * Runs one HTTP request off the main thread with OkHttp and passes the response text to a listener
 * on the main thread. doInBackground takes a URL and a payload string; a POST sends the payload as
 * a form-encoded body, while a GET appends it to the URL. Any exception, non-success status or
 * empty body yields null. onPostExecute then calls onFailure for null and onSuccess for text.
 */
package com.taltedex.compass.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.teltenex.accounts.utils.StringUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetNetDataTask extends AsyncTask<Object, Void, String> {

    /**
     * The POST body is sent as is under this type, so the payload must already be encoded as
     * key=value pairs.
     */
    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public OnTaskListener listener;
    public Context mContext;
    /**
     * Timeouts are in seconds; only the six-argument constructor changes the 10, 10 and 15
     * defaults.
     */
    public int connectTimeout = 10;
    public int writeTimeout = 10;
    public int readTimeout = 15;
    public boolean isPost = true;

    public GetNetDataTask(Context context, OnTaskListener listener) {
        mContext = context;
        this.listener = listener;
        isPost = true;
    }

    public GetNetDataTask(Context context, OnTaskListener listener, boolean ispost) {
        mContext = context;
        this.listener = listener;
        this.isPost = ispost;
    }

    public GetNetDataTask(Context context, OnTaskListener listener, boolean ispost, int connectTimeout, int writeTimeout, int readTimeout) {
        mContext = context;
        this.listener = listener;
        this.isPost = ispost;
        this.connectTimeout = connectTimeout;
        this.writeTimeout = writeTimeout;
        this.readTimeout = readTimeout;
    }


    @Override
    public final String doInBackground(Object... params) {
        try {

            // Expects params[0] as the URL and params[1] as the payload; a missing or non-String
            // argument throws, is caught below and ends as null.
            String url = (String) params[0];
            String sendStr = (String) params[1];
            // A new client is built on each run, so each task's own timeout fields apply.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS).build();
            Request request;
            if (this.isPost) {
                RequestBody requestBody = RequestBody.create(FORM_CONTENT_TYPE, sendStr);
                request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url + sendStr)
                        .build();
            }
            Call call = okHttpClient.newCall(request);
            Response response = call.execute();
            try {

            if (response.isSuccessful()) {
                String str = response.body().string();
                // An empty body falls through to null and so is reported as a failure, the same as
                // an error status.
                if (!StringUtil.isNullOrEmpty(str)) {
                    return str;
                }
            } else {
                System.out.println("@@@@ response.code() is  " + response.code());
            }
            } finally {
                // Closes the response on every path, including the early return with the body
                // text.
                response.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onPostExecute(String result) {

        // The listener may be null, in which case the result is dropped.
        if (result != null) {
            if (listener != null) listener.onSuccess(result);
        } else {
            if (listener != null) listener.onFailure();
        }

        super.onPostExecute(result);
    }

    /**
     * AsyncTask runs onPostExecute on the main thread, so both callbacks can touch the UI.
     */
    public interface OnTaskListener {

        void onSuccess(String content);

        void onFailure();

    }

}
