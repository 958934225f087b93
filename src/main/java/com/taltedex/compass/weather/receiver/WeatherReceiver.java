/*
 * Starts a one-off weather refresh for the default city in a new thread when certain broadcasts
 * arrive. Both branches first require a network and a true
 * WeatherUpdateControl.canWeatherUpdateNow, and record the update time before the thread starts.
 * Connectivity, timezone, time and date changes add a random delay, while the custom update
 * action, screen-on and user-present refresh at once. Without a stored default city, the thread
 * updates by position 0 instead.
 */
package com.taltedex.compass.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.WeatherUpdateControl;
import com.taltedex.compass.weather.preferences.WeatherPreferences;
import com.teltenex.accounts.utils.NetworkControl;

import java.util.ArrayList;
import java.util.List;

public class WeatherReceiver extends BroadcastReceiver {

	public WeatherPreferences weatherPreferences;
	public String defaultWeatherCityId;

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		String action = intent.getAction();
		// Created on each broadcast and read later by the worker thread through this field, so it
		// has to be assigned before the thread starts.
		weatherPreferences = new WeatherPreferences(context);
		
		/** 「网络链接变化」、「时区变化」、「手机时间设置」、「日期变化」重新更新天气 */
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ||
				action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
				action.equals(Intent.ACTION_TIME_CHANGED) ||
				action.equals(Intent.ACTION_DATE_CHANGED)) {
			
			if(NetworkControl.getNetworkState(context)) {
				// The last-update time is stored when the broadcast arrives, not when the update
				// finishes, so a delayed or failed update still counts against the throttle.
				if(WeatherUpdateControl.canWeatherUpdateNow(context)) {
					
					/** 记录天气更新时间 */
					WeatherUpdateControl.setLastWeatherUpdateTime(context, System.currentTimeMillis());
				}
				else {
					return;
				}
			}
			else {
				return;
			}
			
			/** 随机延迟 0~2 小时（以半小时为单位）后再更新 */
			int num = (int) (Math.random() * 5);
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						try {
							// num is 0–4, since Math.random()*5 is truncated. For example, 0.7
							// gives 3, so the sleep is 3 × 30 × 60 × 1000 = 5,400,000 ms, or 90
							// minutes. If the sleep is interrupted, the update still runs.
							Thread.sleep(num * 30 * 60 * 1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						
						if(weatherPreferences == null) {
							return;
						}
						
						defaultWeatherCityId = weatherPreferences.getDefaultWeather();
						
						// A null or empty default city falls back to updateWeathersByPos with
						// position 0. Otherwise the single city ID is wrapped in a list for
						// updateWeatherData.
						if(StringUtil.isNullOrEmpty(defaultWeatherCityId)) {
							LocalWeatherManager.updateWeathersByPos(context, 0);
						}
						else {
							List<String> ids = new ArrayList<String>();
							ids.add(defaultWeatherCityId);
							LocalWeatherManager.updateWeatherData(context, ids, System.currentTimeMillis());
						}
						
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(action.equals("com.taltedex.weather.weather.update") ||
				action.equals(Intent.ACTION_SCREEN_ON) ||
				action.equals(Intent.ACTION_USER_PRESENT)) {
			
			if(NetworkControl.getNetworkState(context)) {
				if(WeatherUpdateControl.canWeatherUpdateNow(context)) {
					
					/** 记录天气更新时间 */
					WeatherUpdateControl.setLastWeatherUpdateTime(context, System.currentTimeMillis());
				}
				else {
					return;
				}
			}
			else {
				return;
			}
			
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						if(weatherPreferences == null) {
							return;
						}
						
						defaultWeatherCityId = weatherPreferences.getDefaultWeather();
						
						if(StringUtil.isNullOrEmpty(defaultWeatherCityId)) {
							LocalWeatherManager.updateWeathersByPos(context, 0);
						}
						else {
							List<String> ids = new ArrayList<String>();
							ids.add(defaultWeatherCityId);
							LocalWeatherManager.updateWeatherData(context, ids, System.currentTimeMillis());
						}
						
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
