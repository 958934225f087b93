/*
 * Shows one city's weather page inside a pager: a RecyclerView of weather items over a full-screen
 * background picture, with an animated layer chosen from the current condition code. The code from
 * the WeatherSet is wrapped in commas and matched against the comma-delimited code lists. That
 * match picks both the background drawable (updateBg) and the animation (setWeatherBgAnimation);
 * day or night comes from the second forecast's sunrise and sunset. Pull-to-refresh runs
 * GetWeatherTask, and on success a handler message reloads the stored WeatherSet, updates the
 * adapter and redraws background and animation, stopping the old animators first. getShareBitmap
 * renders the items off-screen into one tall bitmap, and smoothMoveToPosition brings a chosen item
 * to the top of the list.
 */
package com.taltedex.compass.weather.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.weather.adapter.RecyclerViewAdapter;
import com.taltedex.compass.weather.entities.GetWeatherTask;
import com.taltedex.compass.weather.entities.LocalWeatherManager;
import com.taltedex.compass.weather.entities.LunarItem;
import com.taltedex.compass.weather.entities.WeatherCurrentCondition;
import com.taltedex.compass.weather.entities.WeatherRefreshHeader;
import com.taltedex.compass.weather.entities.WeatherSet;
import com.taltedex.compass.weather.star.StarSkyAnimation;
import com.taltedex.compass.utils.CalendarUtils;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.weather.utils.SunriseAndSunsetUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class WeatherFragment extends ViewPagerFragment implements RecyclerViewAdapter.OnRecyclerViewListener {

    public Context mContext;

    public TwinklingRefreshLayout mRefreshLayout;
    public LinearLayoutManager layoutManager;

    public RecyclerViewAdapter adapter;
    public WeatherRefreshHeader mRefreshHeader;
    /**
     * Current data for this page; replaced by the handler and by the refresh callback whenever
     * LocalWeatherManager returns a non-null set for the city.
     */
    public WeatherSet weatherSet;
    /**
     * Set only in updateBg from sunrise and sunset, so it must run before setWeatherBgAnimation,
     * which reads it to choose between sun, star sky or meteors and day or night clouds.
     */
    public Boolean isDayTime = true;

    public RecyclerView mRecyclerView;
    public TextView weatherBlackBg;
    public MeteorView meteorView, meteorView1, meteorView2, meteorView3;
    public CloudyView cloudyView;
    public Bitmap bitmapBg;
    public SnowView snowView;
    public StarSkyAnimation starSky;
    public SunView sunView;
    public RainView rainView;
    public RelativeLayout weatherlayout, meteorLayout;
    public ImageView sunIcon;
    public FrameLayout flLayout;
    public String wccWeatherIcon;
    public int mAlpha;
    public int mScrollerY;

    /**
     * Background drawable picked in updateBg; getShareBitmap also paints it behind the first item,
     * so the shared image matches the page background.
     */
    public int imgId = R.drawable.night_qing_yun;

    /**
     * Message.what value the refresh callback posts and the handler checks for.
     */
    public static int GET_WEATHER_SUCCESS = 1;

    /**
     * Each list starts and ends with a comma so a lookup of ",code," matches a whole entry only:
     * ",1," and ",31," are found in this string, but ",3," is not, even though "31" contains a 3.
     */
    public static String cloudy = ",1,31,";   //多云
    public static String overcast = ",2,";  //阴天
    public static String rain = ",3,4,5,7,8,9,10,11,12,19,21,22,23,24,25,33,"; //雨
    public static String snow = ",14,15,16,17,26,27,28,34,"; //雪
    public static String fine = ",0,30,";   //晴
    public static String yuxue = ",6,";   //雨夹雪
    public static String fogAndHzae = ",18,32,45,46,";   // 雾霾
    public static String sandStorm = ",20,29,36,";   // 沙尘暴
    public static String wind = ",35,";


    /**
     * No-argument form used when the system recreates the fragment; mContext and weatherSet then
     * stay null, and the null checks below make the page show no data instead of failing.
     */
    public WeatherFragment() {
    }

    @SuppressLint("ValidFragment")
    public WeatherFragment(Context context, WeatherSet weatherSet) {
        mContext = context;
        this.weatherSet = weatherSet;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView comes from ViewPagerFragment and is inflated only once, but initView still runs
        // on every call, so the adapter, refresh header and listeners are built again each time
        // the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blurred_weather_activity, container, false);
        }
        initView(rootView, getActivity());
        return rootView;
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending refresh messages so handleMessage cannot touch views or the adapter after
        // the fragment is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that creates the fragment; messages from the refresh callback are handled there.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_WEATHER_SUCCESS) {

                // The city id travels in the message bundle under "cityid", the key updateWeather
                // writes.
                String cityId = msg.getData().getString("cityid");
                // A null adapter means initView has not run yet, so the message is dropped without
                // reloading.
                if (adapter != null) {
                    WeatherSet tmpSet = LocalWeatherManager.getWeatherByCityCode(mContext, cityId);
                    if (tmpSet == null) {
                        return;
                    }
                    weatherSet = tmpSet;
                    adapter.updateRecycler(weatherSet);

                    WeatherCurrentCondition preWeatherCurrentCondition = weatherSet.getWeatherCurrentCondition();
                    if (preWeatherCurrentCondition != null) {
                        // Same comma wrapping as the code lists, e.g. icon "3" becomes ",3," and
                        // matches only the rain entry.
                        String iconName = "," + preWeatherCurrentCondition.getIconName() + ",";
                        // The second forecast entry supplies sunset and sunrise; with one entry or
                        // none, fixed times of 18:00 and 06:00 decide day or night.
                        if (weatherSet != null && weatherSet.getWeatherForecastConditions() != null && weatherSet.getWeatherForecastConditions().size() > 1) {
                            updateBg(iconName, weatherSet.getWeatherForecastConditions().get(1).getSunset(), weatherSet.getWeatherForecastConditions().get(1).getSunrise());
                        } else {
                            updateBg(iconName, "18:00", "06:00");
                        }
                        // Stops every running animator before a new one is chosen, because each
                        // animation method only replaces the view in flLayout and does not stop
                        // the view it removes.
                        stopAllAnimator();
                        setWeatherBgAnimation();
                    }
                }
            }
        }

    };

    private boolean isRefresh() {
        long dis = 0;
        if (weatherSet != null && weatherSet.getWeatherCurrentCondition() != null) {
            String updateString = weatherSet.getWeatherCurrentCondition().getUpdateTime();
            if (!StringUtil.isNullOrEmpty(updateString) && Long.parseLong(updateString) != 0) {
                dis = CalendarUtils.getDistanceTime(Long.parseLong(updateString),
                        System.currentTimeMillis());
            }
        }
        return (weatherSet != null) &&
                ((weatherSet.getWeatherCurrentCondition() == null) ||
                        (weatherSet.getWeatherForecastConditions() == null) ||
                        weatherSet.getWeatherForecastConditions().size() == 0) ||
                dis >= 60;
    }

    /**
     * Binds views, sets up pull-to-refresh, draws the initial background and animation when
     * current data exists, then attaches the adapter and the scroll listener used by
     * smoothMoveToPosition.
     */
    private void initView(View rootView, final Context mContext) {
        layoutManager = new LinearLayoutManager(mContext);
        weatherlayout = rootView.findViewById(R.id.weather_layout);
        sunIcon = rootView.findViewById(R.id.sun_icon);
        sunIcon.setVisibility(View.GONE);
        flLayout = rootView.findViewById(R.id.fllayout);
        weatherBlackBg = rootView.findViewById(R.id.weather_layout_bg);
        // 255 makes the background drawable of this view fully opaque.
        weatherBlackBg.getBackground().setAlpha(255);

        meteorLayout = rootView.findViewById(R.id.meteor_layout);
        meteorView = rootView.findViewById(R.id.img_meteor0);
        meteorView1 = rootView.findViewById(R.id.img_meteor1);
        meteorView2 = rootView.findViewById(R.id.img_meteor2);
        meteorView3 = rootView.findViewById(R.id.img_meteor3);

        mRefreshHeader = new WeatherRefreshHeader(mContext);
        // Tints the refresh header white so it shows over the dark weather backgrounds.
        mRefreshHeader.setRefreshHeaderColorFilter(mContext.getResources().getColor(R.color.white));
        mRefreshLayout = rootView.findViewById(R.id.refresher);
        mRefreshLayout.setHeaderView(mRefreshHeader);
        mRefreshLayout.setHeaderHeight(64);// 调整刷新控件滑动高度
        mRefreshLayout.setMaxHeadHeight(100);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                // Without data or a context there is nothing to fetch, so the header is closed at
                // once rather than left spinning.
                if (weatherSet != null && WeatherFragment.this.mContext != null) {
                    updateWeather(WeatherFragment.this.mContext, weatherSet.getCityCn(), weatherSet.getCityId());
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        });



        // With no current condition, no background or animation is set here and the layout keeps
        // its default look until a refresh succeeds.
        if (weatherSet != null && weatherSet.getWeatherCurrentCondition() != null) {
            wccWeatherIcon = "," + weatherSet.getWeatherCurrentCondition().getIconName() + ",";

            if (weatherSet != null && weatherSet.getWeatherForecastConditions() != null && weatherSet.getWeatherForecastConditions().size() > 1) {
                updateBg(wccWeatherIcon, weatherSet.getWeatherForecastConditions().get(1).getSunset(), weatherSet.getWeatherForecastConditions().get(1).getSunrise());
            } else {
                updateBg(wccWeatherIcon, "18:00", "06:00");
            }
                stopAllAnimator();
                setWeatherBgAnimation();
        }


        // weatherSet may be null here; the adapter is still created so the handler, which checks
        // only for a non-null adapter, can fill it later.
        adapter = new RecyclerViewAdapter(mContext, weatherSet);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        //设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        //设置Adapter
        mRecyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of a scroll to an item below the visible range: once the first
                // smooth scroll settles, smoothMoveToPosition runs again and the item is now
                // visible, so it can be aligned to the top.
                if (mShouldScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mShouldScroll = false;
                    smoothMoveToPosition(recyclerView, mToPosition);
                }
            }
        });

    }

    /**
     * Renders the first item and the middle items off-screen and stacks them into one bitmap of
     * screen width; returns null if there is no list, no adapter, or nothing could be drawn.
     */
    public Bitmap getShareBitmap(Context mContext, String cityCn) {
        if (mRecyclerView == null) {
            return null;
        }
        Bitmap bitmap = null;
        //得到适配器
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return null;
        }
        //获取item电数量
        int itemCount = adapter.getItemCount();
        //建立绘图缓存
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize);
        //获取屏幕的宽
        int width = MyUtils.getScreenWidth(mContext);
        float density = MyUtils.getDensity(getActivity());
        //每一个ViewHolder包含一个View，记录第一个ViewHolder的view绘制到画布上
        RecyclerView.ViewHolder holder = adapter.createViewHolder(mRecyclerView, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // Top padding of 50 dp leaves room for the city name and date drawn below; the bottom
        // padding is negative 85 dp.
        holder.itemView.setPadding(0, (int) (50 * density), 0, -(int) (85 * density));
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The first item is laid out to the screen height minus the status bar, so mContext must
        // be an Activity for the cast in the status bar lookup.
        holder.itemView.layout(0, 0, width, MyUtils.getScreenHeight(mContext) - MyUtils.statusBarHerght((Activity) mContext));
        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        holder.itemView.setBackgroundResource(imgId);
        Bitmap drawingCache = holder.itemView.getDrawingCache();
        if (drawingCache != null) {
            // Copies the drawing cache at its own size into a new bitmap, which is what the canvas
            // below draws the title text onto.
            Bitmap bmp = Bitmap.createScaledBitmap(drawingCache, drawingCache.getWidth(), drawingCache.getHeight(), true);
            Canvas canvas = new Canvas(bmp);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize((int) (16 * density));
            mPaint.setDither(true);
            mPaint.setFilterBitmap(true);
            mPaint.setAntiAlias(true);
            Rect bounds = new Rect();
            mPaint.getTextBounds(cityCn, 0, cityCn.length(), bounds);
            // Centers the city name: with a 1080 px wide bitmap and text 200 px wide, x = 540 -
            // 100 = 440; the baseline is 30 dp down, inside the top padding.
            canvas.drawText(cityCn, bmp.getWidth() / 2 - bounds.width() / 2, 30 * density, mPaint);


            LunarItem item = new LunarItem((Calendar.getInstance()));
            // Second title line: month and day, weekday, then the lunar label and the lunar month
            // and day for today, drawn at 13 dp, 55 dp down.
            String currentText = CalendarUtils.getMonthAndDay() + " " +  CalendarUtils.getWeek() + "   " + (mContext.getResources().getString(R.string.lunar_text)) +
                     item.getCurrentLunarMonthAndDay();
            mPaint.setTextSize((int) (13 * density));
            mPaint.getTextBounds(currentText, 0, currentText.length(), bounds);
            canvas.drawText(currentText, bmp.getWidth() / 2 - bounds.width() / 2, 55 * density, mPaint);

            bitmapCache.put(String.valueOf(0), bmp);
        }
        // Renders items 1 through itemCount - 2, so the last adapter item is never part of the
        // shared image; each is measured at screen width with unbounded height.
        for (int a = 1; a < itemCount - 1; a++) {
            RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(mRecyclerView, adapter.getItemViewType(a));
            adapter.onBindViewHolder(viewHolder, a);
            viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewHolder.itemView.layout(0, 0, width, viewHolder.itemView.getMeasuredHeight());
            viewHolder.itemView.setDrawingCacheEnabled(true);
            viewHolder.itemView.buildDrawingCache();
            Bitmap bb = viewHolder.itemView.getDrawingCache();
            if (bb != null) {
                bitmapCache.put(String.valueOf(a), bb);
            }
        }
        int height = 0;
        // Sums only the bitmaps that were produced, so an item whose drawing cache came back null
        // leaves no gap in the result.
        for (int a = 0; a < itemCount - 1; a++) {
            Bitmap bmp = bitmapCache.get(String.valueOf(a));
            if (bmp != null) {
                height += bmp.getHeight();
            }
        }
        if (height == 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, e.g. 1080 x 6000 px needs about 26 MB, so the
        // height grows the memory cost directly.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        int top = 0;
        // Stacks the cached bitmaps top to bottom in index order, each starting where the previous
        // one ended.
        for (int a = 0; a < itemCount - 1; a++) {
            Bitmap bmp = bitmapCache.get(String.valueOf(a));
            if (bmp == null) {
                continue;
            }
            canvas.drawBitmap(bmp, 0f, top, paint);
            top += bmp.getHeight();
        }
        return bitmap;
    }

    /**
     * Starts the animation for the current condition; wind codes and codes in no list start
     * nothing, so the view in flLayout stays as it was.
     */
    private void setWeatherBgAnimation() {
        if (weatherSet == null || weatherSet.getWeatherCurrentCondition() == null) {
            stopAllAnimator();
            return;
        }
        wccWeatherIcon = "," + weatherSet.getWeatherCurrentCondition().getIconName() + ",";
        // Cloudy and overcast share one animation; cloudView passes isDayTime into the cloud view.
        if (cloudy.contains(wccWeatherIcon) || overcast.contains(wccWeatherIcon)) {
            cloudView();
        } else if (snow.contains(wccWeatherIcon)) {
            snowView();
        } else if (rain.contains(wccWeatherIcon)) {
            RainView();
        } else if (fine.contains(wccWeatherIcon)) {
            // Clear night shows meteors in meteorLayout, which updateBg made visible, plus a star
            // sky in flLayout; clear day shows the sun.
            if (!isDayTime) {
                MeteorView();
                starSkyView();
            } else {
                sunView();
            }
        } else if (yuxue.contains(wccWeatherIcon)) {
            // The list for rain mixed with snow reuses the snow animation.
            snowView();
        } else if (fogAndHzae.contains(wccWeatherIcon)) {
            // Fog, haze and sandstorm all use the fog variant of the cloud view.
            fogAndHzaeCloudView();
        } else if (sandStorm.contains(wccWeatherIcon)) {
            fogAndHzaeCloudView();
        }
    }

    /**
     * Works out day or night, records the code and picks imgId; the list checks run in a fixed
     * order and the first match wins, with a default drawable for any other code.
     */
    private void updateBg(String iconName, String sunSet, String sunRise) {
        isDayTime = SunriseAndSunsetUtils.isDayTime(sunRise, sunSet);
        wccWeatherIcon = iconName;
        if (cloudy.contains(iconName)) {
            if (!isDayTime) {
                imgId = R.drawable.night_yun;
            } else {
                imgId = R.drawable.day_yun;
            }
        } else if (snow.contains(iconName)) {
            if (!isDayTime) {
                imgId = R.drawable.night_xue;
            } else {
                imgId = R.drawable.day_xue;
            }
        } else if (rain.contains(iconName)) {
            if (!isDayTime) {
                imgId = R.drawable.night_yu;
            } else {
                imgId = R.drawable.day_yu;
            }
        } else if (fine.contains(iconName)) {
            if (!isDayTime) {
                // meteorLayout is shown only for clear nights and hidden only for clear days;
                // other conditions leave its visibility unchanged.
                if (meteorLayout != null) {
                    meteorLayout.setVisibility(View.VISIBLE);
                }
                imgId = R.drawable.night_qing_yun;
            } else {
                imgId = R.drawable.day_qing_yun;
                if (meteorLayout != null) {
                    meteorLayout.setVisibility(View.GONE);
                }
            }
        } else if (overcast.contains(iconName)) {
            if (!isDayTime) {
                imgId = R.drawable.night_yintian;
            } else {
                imgId = R.drawable.day_yintian;
            }
        } else if (yuxue.contains(iconName)) {
            if (!isDayTime) {
                imgId = R.drawable.night_yu_xue;
            } else {
                imgId = R.drawable.day_yu_xue;
            }
        } else if (fogAndHzae.contains(iconName)) {
            // Fog and haze, and below sandstorm, use a single drawable for both day and night.
            imgId = R.drawable.wumai;
        } else if (sandStorm.contains(iconName)) {
            imgId = R.drawable.shachen;
        } else if (wind.contains(iconName)) {
            if (!isDayTime) {
                imgId = R.mipmap.wind_night_bg;
            } else {
                imgId = R.mipmap.wind_day_bg;
            }
        } else {
            imgId = R.drawable.weather_default_bg;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // getContext is only used while the fragment is attached; the decoded bitmap lands in
        // bitmapBg, and the layout background is set from the resource id either way.
        if (isAdded()) {
            try {
                InputStream is = getContext().getResources().openRawResource(imgId);
                bitmapBg = BitmapFactory.decodeStream(is, null, options);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        weatherlayout.setBackgroundResource(imgId);

    }

    /**
     * Fetches fresh data for the city in the background; both outcomes close the refresh header.
     */
    private void updateWeather(final Context mContext, final String cityName,
                               final String cityId) {

        if (mContext == null) {
            return;
        }
        // The task gets the city name, an empty string and the city id, in that order.
        new GetWeatherTask(mContext, false, new GetWeatherTask.OnTaskListener() {

            @Override
            public void onSuccess(Boolean result) {

                // Only a true result posts the message, which later reloads the data and redraws
                // the page on the handler's thread.
                if (result) {
                    Message message = Message.obtain();
                    final Bundle data = new Bundle();
                    data.putString("cityid", cityId);
                    message.setData(data);
                    message.what = GET_WEATHER_SUCCESS;
                    handler.sendMessage(message);
                    // Also reads the stored data right away, so weatherSet is current even before
                    // the handler message is processed.
                    WeatherSet tmpSet = LocalWeatherManager.getWeatherByCityCode(mContext, cityId);
                    if (tmpSet != null) {
                        weatherSet = tmpSet;
                    }
                }
                // Runs after a true or false result alike, so the pull-to-refresh header always
                // closes on success.
                mRefreshLayout.finishRefreshing();
            }

            @Override
            public void onFailure() {
                mRefreshLayout.finishRefreshing();
            }
        }).execute(cityName, "", cityId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //------------------------------------------------天气动画----------------------------------//
    //--------------------------------------------太阳动画------------------------------------//
    private void sunView() {
        if (getContext() == null) {
            return;
        }
        // Every call builds a new SunView and swaps it in as the only child of flLayout; sunStop
        // stops only the most recent one.
        sunView = new SunView(getContext());
        sunView.move();
        if (flLayout != null) {
            flLayout.removeAllViews();
            flLayout.addView(sunView);
        }
    }

    public void sunStop() {
        if (sunView != null) {
            sunView.stop();
        }
    }

    //-----------------------------------------星空动画-----------------------------------------------//

    private void starSkyView() {
        if (getContext() == null) {
            return;
        }
        starSky = new StarSkyAnimation(getContext());
        // Also replaces whatever flLayout held, so on a clear night the star sky is the only view
        // there while the meteors run in their own layout.
        starSky.initScence(0, Color.WHITE, true);
        if (flLayout != null) {
            flLayout.removeAllViews();
            flLayout.addView(starSky);
        }
    }

    public void starStop() {
        if (starSky != null) {
            starSky.stopAnimation();
        }
    }

    //------------------------------------------多云动画-------------------------------------------//

    private void cloudView() {
        if (getContext() == null) {
            return;
        }

        // cloudyView is created anew each time, so its day and fog flags match the current
        // condition, and this also holds for fogAndHzaeCloudView.
        cloudyView = new CloudyView(getContext(), isDayTime, false);

        cloudyView.move();
        if (flLayout != null) {
            flLayout.removeAllViews();
            flLayout.addView(cloudyView);
        }
    }

    private void coludStop() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }

    //------------------------------------------------------ 雾霾相关-----------------------------------------------------//

    private void fogAndHzaeCloudView() {
        if (getContext() == null) {
            return;
        }

        // Fog variant: the day flag is fixed to false and the fog flag to true, so the look does
        // not change between day and night.
        cloudyView = new CloudyView(getContext(), false, true);
        cloudyView.move();
        if (flLayout != null) {
            flLayout.removeAllViews();
            flLayout.addView(cloudyView);
        }
    }

    private void fogAndHzaeColudStop() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }


    //------------------------------------------ 流星相关-----------------------------------------------------//
    private void MeteorView() {
        // Each of the four meteor views is started on its own; a view missing from the layout is
        // skipped.
        if (meteorView != null) {
            meteorView.startAnimation();

        }
        if (meteorView1 != null) {
            meteorView1.startAnimation();
        }
        if (meteorView2 != null) {
            meteorView2.startAnimation();

        }
        if (meteorView3 != null) {
            meteorView3.startAnimation();
        }
    }

    private void MeteorStop() {
        if (meteorView != null) {
            meteorView.stop();
        }
        if (meteorView1 != null) {
            meteorView1.stop();
        }
        if (meteorView2 != null) {
            meteorView2.stop();
        }
        if (meteorView3 != null) {
            meteorView3.stop();
        }
    }


//  --------------------------------------- 下雨动画-------------------------------------

    private void RainView() {
        if (getContext() == null) {
            return;
        }
        // New RainView each time, placed as the only child of flLayout, as with the other
        // animations.
        rainView = new RainView(getContext());
        rainView.move();
        if (flLayout != null) {
            flLayout.removeAllViews();
            flLayout.addView(rainView);
        }
    }

    private void rainStop() {
        if (rainView != null) {
            rainView.stop();
        }
    }



//--------------------------------------- 下雪动画-------------------------------------

    private void snowView() {
        if (getContext() == null) {
            return;
        }
        snowView = new SnowView(getContext());
        snowView.move();
        if (flLayout != null) {
            flLayout.removeAllViews();
            flLayout.addView(snowView);
        }
    }

    private void snowStop() {
        if (snowView != null) {
            snowView.stop();
        }
    }


    /**
     * Stops whichever animation views exist; each view field keeps its last instance, so views
     * from earlier conditions are stopped too, and the cloud view's stop is reached twice through
     * the two cloud stop methods.
     */
    public void stopAllAnimator() {
        sunStop();
        coludStop();
        snowStop();
        rainStop();
        MeteorStop();
        starStop();
        fogAndHzaeColudStop();
    }

    @Override
    public void onItemClick(int position) {

        // A tap on the first item scrolls the list smoothly so item 1 moves to the top.
        if (position == 0) {
            scrollType = 0;
            smoothMoveToPosition(mRecyclerView, 1);
        }
    }

    @Override
    public void onVoiceClick(boolean isCurrentLocation, String cityname) {

    }

    /**
     * Target item kept between the two steps of a far scroll; read when the list becomes idle.
     */
    public int mToPosition;
    public boolean mShouldScroll = false;
    /**
     * 0 selects an animated scroll in the visible case, any other value an instant jump.
     */
    public int scrollType = 0;

    /**
     * Brings the item at position to the top of the list, using the first and last child currently
     * attached to find where it lies.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {


        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // Above the visible range, smoothScrollToPosition alone brings the item to the top edge,
        // so no second step is needed.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Example: first visible item 2, target 4, so movePosition is 2 and the list scrolls
            // by the top offset of child 2, bringing item 4 to the top.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                if (scrollType == 0) {
                    mRecyclerView.smoothScrollBy(0, top);
                } else {
                    mRecyclerView.scrollBy(0, top);
                }
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // Below the visible range, the first scroll only brings the item into view near the
            // bottom; these two fields make the idle listener call again, which then takes the
            // visible branch and aligns the item to the top.
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
