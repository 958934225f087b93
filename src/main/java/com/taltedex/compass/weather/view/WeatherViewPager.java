/*
 * Activity that shows weather pages in a ViewPager beneath a title bar with a back button and a
 * date line holding month, day, weekday and lunar date. Weather comes from a WeatherSet passed in
 * the intent extras under "weatherSet", or else is loaded from local storage, and becomes one
 * WeatherFragment page. The pageViews list handed to the adapter is cleared and refilled in place
 * by getWeatherData, so a weather-update broadcast can reload data and just notify the adapter.
 * The broadcast receiver is registered in onCreate after the adapter exists and unregistered in
 * onDestroy.
 */
package com.taltedex.compass.weather.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.utils.MyUtils;
import com.taltedex.compass.FragPagerAdapter;
import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.LunarItem;
import com.taltedex.compass.weather.entities.WeatherSet;
import com.taltedex.compass.weather.preferences.WeatherLocationPreferences;
import com.taltedex.compass.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherViewPager extends FragmentActivity {

    public ViewPager mViewPager;
    public List<Fragment> pageViews = new ArrayList<Fragment>();
    public int currentItem = 0;

    public List<WeatherSet> weatherSets = new ArrayList<WeatherSet>();
    public WeatherSet weatherSet = null;

    public TextView cityName;
    public ImageView locationIcon;
    public MyReceiver receiver = new MyReceiver();

    public WeatherFragment mWeatherView;

    public WeatherLocationPreferences pref;

    public FragPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyUtils.initWindows(this, 0);
        setContentView(R.layout.weather_viewpage_layout);

        initTitle();

        TextView date = (TextView) findViewById(R.id.date);
        Calendar calendar = Calendar.getInstance();
        LunarItem lunarItem = new LunarItem(calendar);
        date.setText(CalendarUtils.getMonthAndDay() + " "
                + CalendarUtils.getWeek() + "   "
                + getResources().getString(R.string.lunar_text)
                + lunarItem.getCurrentLunarMonthAndDay());

        mViewPager = (ViewPager) this.findViewById(R.id.basePager);

        // Extras may be absent when started without data; weatherSet then stays null and local
        // data is loaded instead.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            weatherSet = (WeatherSet) data.getSerializable("weatherSet");
        }

        pref = new WeatherLocationPreferences(this);
        // 有传入的天气数据时直接显示，否则读取本地天气数据
        if (weatherSet != null) {
            // Only a single page is built from the passed-in data.
            mWeatherView = new WeatherFragment(this, weatherSet);
            pageViews.clear();
            pageViews.add(mWeatherView);
        } else {
            getWeatherData();
        }

        // Receives the pageViews list that getWeatherData later clears and refills, which is why
        // that method mutates the list rather than assigning a new one.
        pagerAdapter = new FragPagerAdapter(getSupportFragmentManager(),
                pageViews);

        mViewPager.setAdapter(pagerAdapter);

        cityName = (TextView) findViewById(R.id.city_name);
        locationIcon = (ImageView) findViewById(R.id.location_icon);

        // The title is set only when data came from the intent, and its text comes from the
        // location preferences rather than the WeatherSet.
        if (weatherSet != null) {
            if (weatherSet != null) {
                String nameStr = pref.getCityCN();
                cityName.setText(nameStr);
                // Long names get smaller text: a 12-character name is shown at 13, a 6-character
                // name at 18.
                if (nameStr.length() > 10) {
                    cityName.setTextSize(13);
                } else {
                    cityName.setTextSize(18);
                }
            }
        }

        // Registered after pagerAdapter is assigned, since onReceive calls notifyDataSetChanged on
        // it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.compass.weather.action.weather.update");
        registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from local storage, then refreshes the adapter over the refilled page list.
            if (intent.getAction().equals("com.taltedex.compass.weather.action.weather.update")) {
                getWeatherData();
                pagerAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * ViewPager 切换到指定页
     *
     * @param position 页码
     */
    public void moveToPosition(int position) {
        currentItem = position;
        // Passing false jumps to the page without the smooth-scroll animation.
        mViewPager.setCurrentItem(position, false);

    }


    /**
     * Reaches only the most recently created fragment held in mWeatherView.
     */
    public void stopAnim() {
        if (mWeatherView != null) {
            mWeatherView.stopAllAnimator();
        }
    }

    /**
     * 获取天气数据
     */
    public void getWeatherData() {
        if (pageViews == null) {
            pageViews = new ArrayList<Fragment>();
        }
        // Clearing both lists before reloading keeps pages from repeating across repeated update
        // broadcasts.
        pageViews.clear();
        if (weatherSets == null) {
            weatherSets = new ArrayList<WeatherSet>();
        }
        weatherSets.clear();

        weatherSets.addAll(LocalWeatherManager.getAllWeather(this));

        // Only the first stored WeatherSet becomes a page; if none are stored the pager is left
        // empty while weatherSet and mWeatherView keep their earlier values.
        if (weatherSets != null && weatherSets.size() > 0) {
            weatherSet = weatherSets.get(0);
            mWeatherView = new WeatherFragment(this, weatherSet);
            pageViews.add(mWeatherView);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        ImageView leftBt = (ImageView) this.findViewById(R.id.title_left_bt);

        leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button closes the activity, which triggers onDestroy and
                // unregisters the receiver.
                WeatherViewPager.this.finish();
            }
        });

    }

}
