/*
 * Maps an integer weather code to a drawable resource ID through three 47-entry tables, one per
 * icon family: the main icon, the notification bar icon and the notification icon. Each method
 * indexes its table directly, so code n returns entry n. Codes without their own drawable hold a
 * fallback entry, and any code outside 0–46 returns entry 0.
 */
package com.taltedex.compass.weather.entities;

import com.taltedex.compass.R;

/**
 * 天气代码图标
 */
public class WeatherInfo {

	/**
	 * Builds the table on every call. Codes 11, 12, 21–28 and 37–44 have no numbered drawable and
	 * hold weather0, the same as code 0, so by icon they look like an unknown code. Example: 13
	 * returns weather_13, and 25 returns weather0.
	 */
	public static int getIconId(int id) {
		int[] icons = { R.drawable.weather0, R.drawable.weather_1, R.drawable.weather_2, R.drawable.weather_3,
			R.drawable.weather_4, R.drawable.weather_5, R.drawable.weather_6, R.drawable.weather_7,
			R.drawable.weather_8, R.drawable.weather_9, R.drawable.weather_10, R.drawable.weather0,
			R.drawable.weather0, R.drawable.weather_13, R.drawable.weather_14, R.drawable.weather_15,
			R.drawable.weather_16, R.drawable.weather_17, R.drawable.weather_18, R.drawable.weather_19,
			R.drawable.weather_20, R.drawable.weather0, R.drawable.weather0, R.drawable.weather0,
			R.drawable.weather0, R.drawable.weather0, R.drawable.weather0, R.drawable.weather0,
			R.drawable.weather0, R.drawable.weather_29, R.drawable.weather_30, R.drawable.weather_31,
			R.drawable.weather_32, R.drawable.weather_33, R.drawable.weather_34, R.drawable.weather_35,
			R.drawable.weather_36, R.drawable.weather0, R.drawable.weather0, R.drawable.weather0,
			R.drawable.weather0, R.drawable.weather0, R.drawable.weather0, R.drawable.weather0,
			R.drawable.weather0, R.drawable.weather_45, R.drawable.weather_46 };
		
		// Out-of-range codes fall back to index 0 (weather0), like the other two tables.
		// Example: -1 or 47 returns weather0.
		if (id < icons.length && id >= 0)
			return icons[id];
		else
			return icons[0];
	}
	
	/**
	 * Uses the same index layout as getIconId with the weather_notify drawables, so codes 11, 12,
	 * 21–28 and 37–44 fall back to weather_notify0. Example: 30 returns weather_notify30, and 40
	 * returns weather_notify0.
	 */
	public static int getNotifyBarIconId(int id) {
		int[] icons = { R.drawable.weather_notify0, R.drawable.weather_notify1, R.drawable.weather_notify2,
				R.drawable.weather_notify3, R.drawable.weather_notify4, R.drawable.weather_notify5,
				R.drawable.weather_notify6, R.drawable.weather_notify7, R.drawable.weather_notify8,
				R.drawable.weather_notify9, R.drawable.weather_notify10, R.drawable.weather_notify0,
				R.drawable.weather_notify0, R.drawable.weather_notify13, R.drawable.weather_notify14,
				R.drawable.weather_notify15, R.drawable.weather_notify16, R.drawable.weather_notify17,
				R.drawable.weather_notify18, R.drawable.weather_notify19, R.drawable.weather_notify20,
				R.drawable.weather_notify0, R.drawable.weather_notify0, R.drawable.weather_notify0,
				R.drawable.weather_notify0, R.drawable.weather_notify0, R.drawable.weather_notify0,
				R.drawable.weather_notify0, R.drawable.weather_notify0, R.drawable.weather_notify29,
				R.drawable.weather_notify30, R.drawable.weather_notify31, R.drawable.weather_notify32,
				R.drawable.weather_notify33, R.drawable.weather_notify34, R.drawable.weather_notify35,
				R.drawable.weather_notify36, R.drawable.weather_notify0, R.drawable.weather_notify0,
				R.drawable.weather_notify0, R.drawable.weather_notify0, R.drawable.weather_notify0,
				R.drawable.weather_notify0, R.drawable.weather_notify0, R.drawable.weather_notify0,
				R.drawable.weather_notify45, R.drawable.weather_notify46 };
		if (id < icons.length && id >= 0)
			return icons[id];
		else
			return icons[0];
	}
	
	/**
	 * Here the fallback at index 0, which is also what an out-of-range code returns, is
	 * weather_notify_icon. Not every unnumbered slot holds it: some hold weather_notify0, and slot
	 * 20 holds weather_notify20. Example: 23 returns weather_notify_icon, 27 returns
	 * weather_notify0, and 99 returns weather_notify_icon.
	 */
	public static int getNotifyIconId(int id) {
		int[] icons = { R.drawable.weather_notify_icon, R.drawable.weather_notify_icon1, R.drawable.weather_notify_icon2,
				R.drawable.weather_notify_icon3, R.drawable.weather_notify_icon4, R.drawable.weather_notify_icon5,
				R.drawable.weather_notify_icon6, R.drawable.weather_notify_icon7, R.drawable.weather_notify_icon8,
				R.drawable.weather_notify_icon9, R.drawable.weather_notify_icon10, R.drawable.weather_notify_icon,
				R.drawable.weather_notify_icon, R.drawable.weather_notify_icon13, R.drawable.weather_notify_icon14,
				R.drawable.weather_notify_icon15, R.drawable.weather_notify_icon16, R.drawable.weather_notify_icon17,
				R.drawable.weather_notify_icon18, R.drawable.weather_notify_icon19, R.drawable.weather_notify20,
				R.drawable.weather_notify0, R.drawable.weather_notify0, R.drawable.weather_notify_icon,
				R.drawable.weather_notify_icon, R.drawable.weather_notify_icon, R.drawable.weather_notify0,
				R.drawable.weather_notify0, R.drawable.weather_notify0, R.drawable.weather_notify_icon29,
				R.drawable.weather_notify_icon30, R.drawable.weather_notify_icon31, R.drawable.weather_notify_icon32,
				R.drawable.weather_notify_icon33, R.drawable.weather_notify_icon34, R.drawable.weather_notify_icon35,
				R.drawable.weather_notify_icon36, R.drawable.weather_notify_icon, R.drawable.weather_notify_icon,
				R.drawable.weather_notify0, R.drawable.weather_notify0, R.drawable.weather_notify_icon,
				R.drawable.weather_notify_icon, R.drawable.weather_notify_icon, R.drawable.weather_notify_icon,
				R.drawable.weather_notify_icon45, R.drawable.weather_notify_icon46 };
		// Both bounds are checked before indexing, because a negative code would otherwise throw
		// ArrayIndexOutOfBoundsException.
		if (id < icons.length && id >= 0)
			return icons[id];
		else
			return icons[0];
	}

}
