/*
 * Runs LocalWeatherManager.updateAllWeathers in doInBackground and reports the outcome to an
 * optional OnTaskListener. The progress display is indeterminate, cannot be cancelled by touching
 * outside, and is shown only when showProgress is true. With no network the task returns false
 * without updating; otherwise it waits 2 seconds and returns true. onPostExecute then routes the
 * result to onSuccess or onFailure.
 */
package com.taltedex.compass.weather.entities;

import android.content.Context;

import com.teltenex.accounts.utils.NetworkControl;
import com.taltedex.compass.weather.utils.ProgressedThread;

/**
 * 更新所有天气任务线程
 */
public class UpdateAllWeatherTask extends ProgressedThread<Object, Void, Boolean> {
	
	public Context mContext;
	public OnTaskListener listener;

	public interface OnTaskListener {
		void onSuccess(Boolean boolean1);
		void onFailure(Boolean boolean1);
	}
	
	public UpdateAllWeatherTask(Context context,  boolean showProgress, OnTaskListener listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		this.setIndeterminate(true);
		this.setCanceledOnTouchOutside(false);
		this.setShowProgress(showProgress);
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public final Boolean doInBackground(Object... params) {
		
		if(NetworkControl.getNetworkState(mContext) == false) {
			return false;
		}
		
		LocalWeatherManager.updateAllWeathers(mContext);
		
		try {
			// An interrupt is only logged, so the task still returns true after the update.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	@Override
	public final void onPostExecute(Boolean result) {
		// The listener may be null; it is called before the superclass post-execute step.
		if (result) {
			if (listener != null) {
				listener.onSuccess(result);
			}
		}
		else {
			if (listener != null) {
				listener.onFailure(result);
			}
		}
		super.onPostExecute(result);
	}
	
}
