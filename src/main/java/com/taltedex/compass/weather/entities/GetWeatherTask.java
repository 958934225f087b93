/*
 * Runs one weather refresh for a single city on a ProgressedThread, with an indeterminate progress
 * display that touches outside cannot cancel and that is shown only when requested. doInBackground
 * passes one id to LocalWeatherManager.updateWeatherData, and onPostExecute hands the Boolean
 * result to the listener.
 */
package com.taltedex.compass.weather.entities;

import android.content.Context;

import com.taltedex.compass.weather.utils.ProgressedThread;

import java.util.ArrayList;
import java.util.List;

public class GetWeatherTask extends ProgressedThread<Object, Void, Boolean> {

    public OnTaskListener listener;
    public Context mContext;

    public GetWeatherTask(Context context, boolean showProgressDialog, OnTaskListener onTaskListener) {
        super(context);
        mContext = context;
        this.listener = onTaskListener;
        this.setIndeterminate(true);
        this.setCanceledOnTouchOutside(Boolean.FALSE);
        setShowProgress(showProgressDialog);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final Boolean doInBackground(Object... params) {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        try {
            String cityname = (String) params[0];
            String cityLatLng = (String) params[2];
            LocalWeatherManager localWeatherManager = new LocalWeatherManager(mContext);
            List<String> cityCodes = new ArrayList<String>();
            List<String> cityCns = new ArrayList<String>();

            Boolean result = false;

            if (!(cityname == null || "".equals(cityname))) {
                if (!(cityLatLng == null || "".equals(cityLatLng))) {
                    cityCodes.add(cityLatLng);
                    cityCns.add(cityname);
                    try {
                        result = LocalWeatherManager.updateWeatherData(mContext, cityCodes, System.currentTimeMillis());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    public final void onPostExecute(Boolean result) {
        if (result != null) {
            if (listener != null)
                listener.onSuccess(result);
        } else {
            if (listener != null)
                listener.onFailure();
        }
        super.onPostExecute(result);
    }

    public interface OnTaskListener {

        public void onFailure();

        public void onSuccess(Boolean result);
    }

}
