/*
 * Renders one weather header card in a RecyclerView from a WeatherSet: current temperature, feel,
 * wind, humidity, pressure and air quality, plus forecast rows for the next two day offsets. The
 * adapter always reports a single item. onCreateViewHolder inflates the header layout, and the
 * holder looks up its views once. onBindViewHolder shows or hides the card and hands it to
 * getWccWeatherView, which reads the adapter's weatherSet field; updateRecycler swaps that field
 * and triggers a rebind. Clicks reach the OnRecyclerViewListener with the position stored in the
 * view's tag, and helpers map an AQI number to a label and a hex colour.
 */
package com.taltedex.compass.weather.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.compass.R;
import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.weather.entities.WeatherCurrentCondition;
import com.taltedex.compass.weather.entities.WeatherForecastCondition;
import com.taltedex.compass.weather.entities.WeatherInfo;
import com.taltedex.compass.weather.entities.WeatherSet;
import com.taltedex.compass.utils.CalendarUtils;
import com.taltedex.compass.weather.utils.SunriseAndSunsetUtils;
import com.taltedex.compass.weather.view.RoundTextView;
import com.taltedex.compass.weather.view.SunriseAndSunsetView;

import java.util.Calendar;
import java.util.List;

/**
 * Adapter for a list whose only row is the weather header; its public fields hold state shared
 * between binding, the holder's click handling and the scroll animation.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * getItemCount returns this, so the bound position is always 0 and the row count does not
     * follow the forecast size.
     */
    public static final int ITEM_COUNT = 1;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ONE_ITEM = 1;
    /**
     * Source for every bind; may be null, in which case the row is bound as GONE and its views are
     * not filled.
     */
    public WeatherSet weatherSet;

    public OnRecyclerViewListener onRecyclerViewListener;
    /**
     * Assigned only by getWeatherFutureView, which builds a new instance each time it runs.
     */
    public WeatherForecastItemAdapter weatherForecastItemAdapter;
    /**
     * Screen density from MyUtils, read once at construction.
     */
    public float density;
    public boolean isScrolling = false;

    public int currentPos = 1;
    public boolean scrollToLeft = false;
    /**
     * Must hold a layout manager before scrollItem runs, because that method's update listener
     * dereferences it on every animation frame.
     */
    public LinearLayoutManager mLinearLayoutManager;
    public String sunset = "18:00";
    public String sunrise = "06:00";
    public boolean isStop = true;

    /**
     * Filled from the forecast entry whose day offset is 0 during binding, and kept afterwards;
     * both stay empty strings until such an entry is seen.
     */
    public String higtTemp = "";
    public String lowTemp = "";

    /**
     * Keeps the context for resources, the asset font and analytics calls; weatherSet may be null
     * here.
     */
    public RecyclerViewAdapter(Context context, WeatherSet weatherSet) {
        this.context = context;
        this.weatherSet = weatherSet;
        density = MyUtils.getDensity(context);
    }

    /**
     * Replaces the data and calls notifyDataSetChanged, so the single row is rebound against the
     * new set on the next layout pass.
     */
    public void updateRecycler(WeatherSet weatherSet) {
        this.weatherSet = weatherSet;
        notifyDataSetChanged();
    }

    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    /**
     * viewType does not change the layout: every holder wraps weather_curr_header. The tag must be
     * set before the holder is built, because the holder constructor unboxes it as an Integer and
     * a null tag would throw.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 给parent创建对应它的上下文的View引入
        LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
        View view = null;
        view = mLayoutInflater.inflate(R.layout.weather_curr_header, parent, false);
        if (view != null) {
            // 设置view的tag值是它的类型
            view.setTag(viewType);
        }
        // 创建对应的ViewHolder
        return new RecyclerViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        // Overwrites the view-type tag set at creation with the position; onClick later reads this
        // tag to report which row was tapped.
        holder.itemView.setTag(position);
        // Same null checks as the early returns in getWccWeatherView, so a row that will not be
        // filled is hidden rather than shown with whatever a reused view last held.
        if (weatherSet == null || weatherSet.getWeatherCurrentCondition() == null) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        getWccWeatherView(viewHolder, position);
    }

    /**
     * 回调
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public int getItemCount() {
        return ITEM_COUNT;
    }

    /**
     * Every position reports TYPE_HEADER, so onCreateViewHolder always receives 0 as viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_HEADER;
    }

    /**
     * 自定义ViewHolder继承自RecyclerView.ViewHolder
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        public int position;
        public RelativeLayout moreLayout;
        public RelativeLayout gotoWxmini;
        public TextView title;
        public TextView updateTime;
        public TextView voice_bt;
        public TextView alertName;
        public RelativeLayout alertLayout;
        public TextView currentTemp;
        public TextView currKinect;
        public TextView currentCondition;

        public TextView qualityText;
        public ImageView qualityIcon;
        public TextView currentWind;
        public TextView humidityText;
        public TextView pressureText;

        public RelativeLayout downWeather;

        public RelativeLayout qualityLayout;

        public RecyclerView dayRecyclerView;
        public RecyclerView forecastRecyclerView;
        public RecyclerView liveIndexRecyclerView;

        public TextView tmrTemp;
        public ImageView tmrIcon;
        public TextView tmrCondition;
        public TextView tmrWind;

        public TextView dayAfterTmrTemp;
        public TextView dayAfterTmrCondition;
        public ImageView dayAfterTmrIcon;
        public TextView dayAfterTmrWind;

        public SunriseAndSunsetView sunriseAndSunsetView;

        public TextView sunriseTex;
        public TextView sunsetText;
        public TextView foreQualityText;
        public TextView foreWindText;
        public TextView foreWindP;

        public RelativeLayout alertIconBg;
        public ImageView alertIcon;

        public RelativeLayout infoLayout;

        public RelativeLayout tomorrowLayout;
        public RelativeLayout dayAfterTmrLayout;
        public RoundTextView tomQualityText;
        public RoundTextView dayAfterTmrQuality;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            ((Integer) itemView.getTag()).intValue();

            moreLayout = (RelativeLayout) itemView.findViewById(R.id.more_layout);
            gotoWxmini = (RelativeLayout) itemView.findViewById(R.id.goto_wxmini);
            updateTime = (TextView) itemView.findViewById(R.id.update_time);
            voice_bt = (TextView) itemView.findViewById(R.id.voice_bt);
            alertName = (TextView) itemView.findViewById(R.id.alert_name);
            alertLayout = itemView.findViewById(R.id.alert_layout);
            currKinect = (TextView) itemView.findViewById(R.id.curr_kinect);

            currentTemp = itemView.findViewById(R.id.current_temp);
            currentCondition = itemView.findViewById(R.id.curr_condition);

            qualityLayout = itemView.findViewById(R.id.quality_layout);
            qualityText = (TextView) itemView.findViewById(R.id.quality_text);
            qualityIcon = itemView.findViewById(R.id.quality_icon);
            currentWind = itemView.findViewById(R.id.current_wind);
            humidityText = (TextView) itemView.findViewById(R.id.humidity_text);
            pressureText = (TextView) itemView.findViewById(R.id.pressure_text);

            tmrTemp = itemView.findViewById(R.id.tmr_temp);
            tmrIcon = itemView.findViewById(R.id.tmr_icon);
            tmrCondition = itemView.findViewById(R.id.tmr_condition);
            tmrWind = itemView.findViewById(R.id.tmr_wind);

            dayAfterTmrTemp = itemView.findViewById(R.id.day_after_tmr_temp);
            dayAfterTmrCondition = itemView.findViewById(R.id.day_after_tmr_con);
            dayAfterTmrIcon = itemView.findViewById(R.id.day_after_tmr_icon);
            dayAfterTmrWind = itemView.findViewById(R.id.day_after_tmr_wind);

            infoLayout = itemView.findViewById(R.id.info_layout);
            tomorrowLayout = itemView.findViewById(R.id.tomorrow_layout);
            dayAfterTmrLayout = itemView.findViewById(R.id.day_after_tmr_date_layout);
            tomQualityText = itemView.findViewById(R.id.tmr_quality_text);
            dayAfterTmrQuality = itemView.findViewById(R.id.day_after_tmr_quality_text);

            // The holder itself handles both events; onLongClick returns false, so a long press is
            // not consumed.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Unboxes the tag set in onBindViewHolder, so the listener receives the bound
            // position, which is 0 for the single row.
            if (onRecyclerViewListener != null) {
                // 注意这里使用getTag方法获取数据
                onRecyclerViewListener.onItemClick((Integer) v.getTag());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * 回调接口
     */
    public interface OnRecyclerViewListener {
        /**
         * Receives the position taken from the clicked view's tag.
         */
        void onItemClick(int position);

        void onVoiceClick(boolean playing, String vdesc);
    }

    /**
     * 当前天气
     */
    private void getWccWeatherView(RecyclerViewViewHolder holder, int position) {
        // Returns early on a missing set or current condition, leaving the views untouched;
        // onBindViewHolder has already hidden the row in both cases.
        if (weatherSet == null) {
            return;
        }
        WeatherCurrentCondition weatherCurrentCondition = weatherSet.getWeatherCurrentCondition();
        if (weatherCurrentCondition == null) {
            return;
        }
        // The font is loaded from assets on each bind and applied only to the current temperature
        // text.
        Typeface fromAsset = Typeface.createFromAsset(context.getAssets(), "fonts/weather.ttf");
        holder.currentTemp.setTypeface(fromAsset);
        holder.currentTemp.setText(weatherCurrentCondition.getTemp());
        // Texts are built from string resources plus raw condition values; for example, a humidity
        // of 60 becomes the humidity label followed by ':60%'.
        holder.currKinect.setText(context.getResources().getString(R.string.kinect_text)
                + "  " + weatherCurrentCondition.getRealFeel()
                + context.getResources().getString(R.string.weather_du));

        holder.currentWind.setText(weatherCurrentCondition.getWinddirect()
                + weatherCurrentCondition.getWindpower()
                + context.getResources().getString(R.string.level));
        holder.humidityText.setText(context.getResources().getString(R.string.humidity_text)
                + ":" + weatherCurrentCondition.getHumidity() + "%");
        holder.pressureText.setText(context.getResources().getString(R.string.pressure_text)
                + ":" + weatherCurrentCondition.getPressure() + "hPa");

        if (MyUtils.isApplicationAvailable(context, "com.taltedex.weather")) {
            holder.moreLayout.setVisibility(View.GONE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }

        // Each bind sets a new listener on the same view, replacing the previous one; a click logs
        // a StatService event and then calls MyUtils.wxMiniPro.
        holder.gotoWxmini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "进微信天气小程序", "进微信天气小程序");
                MyUtils.wxMiniPro(context);
            }
        });

        // A null or empty AQI string hides the quality block and resets it to the unknown label
        // and the first icon.
        if (!StringUtil.isNullOrEmpty(weatherCurrentCondition.getValue())) {
            holder.qualityLayout.setVisibility(View.VISIBLE);
            // parseInt throws NumberFormatException on non-numeric text, and nothing here catches
            // it.
            int aqiValue = Integer.parseInt(weatherCurrentCondition.getValue());
            String content = "良";
            // Bands have inclusive upper bounds of 50, 100, 150, 200, 300 and 500. For example,
            // 120 lands in the third band and shows '120  ' plus the slightly polluted label with
            // quality_icon3. Values from 151 up share quality_icon4, anything above 500 gets the
            // burst_table label, and negative values count as the first band.
            if (aqiValue <= 50) {
                content = context.getResources().getString(R.string.excellent_text);
                holder.qualityIcon.setBackgroundResource(R.drawable.quality_icon1);
            } else if (50 < aqiValue && aqiValue <= 100) {
                content = context.getResources().getString(R.string.good_text);
                holder.qualityIcon.setBackgroundResource(R.drawable.quality_icon2);
            } else if (100 < aqiValue && aqiValue <= 150) {
                content = context.getResources().getString(R.string.slightly_polluted);
                holder.qualityIcon.setBackgroundResource(R.drawable.quality_icon3);
            } else if (150 < aqiValue && aqiValue <= 200) {
                content = context.getResources().getString(R.string.middle_level_pollution);
                holder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
            } else if (200 < aqiValue && aqiValue <= 300) {
                content = context.getResources().getString(R.string.heavy_pollution);
                holder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
            } else if (300 < aqiValue && aqiValue <= 500) {
                content = context.getResources().getString(R.string.severe_contamination);
                holder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
            } else {
                holder.qualityIcon.setBackgroundResource(R.drawable.quality_icon4);
                content = context.getResources().getString(R.string.burst_table);
            }
            holder.qualityText.setText(weatherCurrentCondition.getValue() + "  " + content);
        } else {
            holder.qualityText.setText(context.getResources().getString(R.string.unknown));
            holder.qualityIcon.setBackgroundResource(R.drawable.quality_icon1);
            holder.qualityLayout.setVisibility(View.GONE);
        }

        // Scans the forecast entries for day offsets 0, 1 and 2; entries that are null, undated or
        // split into fewer than three dash-separated parts are skipped.
        List<WeatherForecastCondition> weatherForecastConditions = weatherSet.getWeatherForecastConditions();
        String tempText = "";
        if (weatherForecastConditions != null && weatherForecastConditions.size() > 0) {
            for (int i = 0; i < weatherForecastConditions.size(); i++) {
                WeatherForecastCondition forecastCondition = weatherForecastConditions.get(i);
                if (forecastCondition == null) {
                    continue;
                }
                String weaDate = forecastCondition.getDate();
                if (StringUtil.isNullOrEmpty(weaDate)) {
                    continue;
                }
                if (!weaDate.contains("-")) {
                    continue;
                }
                String[] split = weaDate.split("-");
                if (split.length <= 2) {
                    continue;
                }
                Calendar xCalendar = Calendar.getInstance();
                xCalendar.set(Calendar.YEAR, Integer.parseInt(split[0]));
                // Calendar.MONTH is zero-based, so a month part of 5 is stored as 4; the
                // time-of-day fields keep the current instant's values.
                xCalendar.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                xCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
                // The offset between now and the entry date selects the block to fill: 0 gives the
                // temperature range for the current line, 1 fills the tmr views and 2 fills the
                // dayAfterTmr views.
                int dayOffset = CalendarUtils.getDayOffset(Calendar.getInstance(), xCalendar);
                if (dayOffset == 0) {
                    // With a day value of 25 and a night value of 12, this yields '12/25°C', which
                    // is appended to the current condition at the end of the method.
                    higtTemp = forecastCondition.getTempDay();
                    lowTemp = forecastCondition.getTempNight();
                    String tempTxt = lowTemp + "/" + higtTemp + "°C";
                    tempText = tempTxt;
                    String weatherDay = forecastCondition.getConditionDay();
                    String weatherNight = forecastCondition.getConditionNight();
                } else if (dayOffset == 1) {
                    boolean isDay = SunriseAndSunsetUtils.isDayTime(forecastCondition.getSunrise(), forecastCondition.getSunset());
                    // Integer.valueOf throws if the image code is not numeric; the drawable id
                    // comes from WeatherInfo.getIconId.
                    int tmrIcon = WeatherInfo.getIconId(Integer.valueOf(forecastCondition.getImgDay()));
                    String weatherDay = forecastCondition.getConditionDay();
                    String weatherNight = forecastCondition.getConditionNight();
                    String weatherDesc = weatherDay;
                    // Differing day and night conditions A and B are shown as 'A转B'; matching
                    // ones, or an empty day condition, show the day condition alone.
                    if (!StringUtil.isNullOrEmpty(weatherDesc) && !weatherDay.equals(weatherNight)) {
                        weatherDesc = weatherDay + "转" + weatherNight;
                    } else {
                        weatherDesc = forecastCondition.getConditionDay();
                    }
                    String windDesc = forecastCondition.getWinddirectDay() + forecastCondition.getWindpowerDay();
                    holder.tmrIcon.setBackgroundResource(tmrIcon);
                    holder.tmrCondition.setText(weatherDesc);
                    holder.tmrTemp.setText(forecastCondition.getTempNight() + "° ~ " + forecastCondition.getTempDay() + "°");
                    holder.tmrWind.setText(windDesc);
                    // The AQI label and colour are set only when a value exists; otherwise the
                    // views keep what an earlier bind set. getAqiColor's hex string is parsed by
                    // Color.parseColor, and the extra argument 10 goes to RoundTextView's own
                    // setBackgroundColor.
                    if (!StringUtil.isNullOrEmpty(forecastCondition.getValue())) {
                        holder.tomQualityText.setText(getAqiDes(Integer.parseInt(forecastCondition.getValue())));
                    }
                    if (!StringUtil.isNullOrEmpty(forecastCondition.getValue())) {
                        holder.tomQualityText.setBackgroundColor(Color.parseColor(getAqiColor(Integer.parseInt(forecastCondition.getValue()))), 10);
                    }
                } else if (dayOffset == 2) {
                    boolean isDay = SunriseAndSunsetUtils.isDayTime(forecastCondition.getSunrise(), forecastCondition.getSunset());
                    int dayAfterTmrIcon = WeatherInfo.getIconId(Integer.valueOf(forecastCondition.getImgDay()));
                    String dayAfterTmrWind = forecastCondition.getWinddirectDay() + forecastCondition.getWindpowerDay();
                    String weatherDay = forecastCondition.getConditionDay();
                    String weatherNight = forecastCondition.getConditionNight();
                    String weatherDesc = weatherDay;
                    if (!StringUtil.isNullOrEmpty(weatherDesc) && !weatherDay.equals(weatherNight)) {
                        weatherDesc = weatherDay + "转" + weatherNight;
                    } else {
                        weatherDesc = forecastCondition.getConditionDay();
                    }
                    holder.dayAfterTmrIcon.setBackgroundResource(dayAfterTmrIcon);
                    holder.dayAfterTmrCondition.setText(weatherDesc);
                    holder.dayAfterTmrTemp.setText(forecastCondition.getTempNight() + " ° ~ " + forecastCondition.getTempDay() + "°");
                    holder.dayAfterTmrWind.setText(dayAfterTmrWind);
                    if (!StringUtil.isNullOrEmpty(forecastCondition.getValue())) {
                        holder.dayAfterTmrQuality.setText(getAqiDes(Integer.parseInt(forecastCondition.getValue())));
                    }
                    if (!StringUtil.isNullOrEmpty(forecastCondition.getValue())) {
                        holder.dayAfterTmrQuality.setBackgroundColor(Color.parseColor(getAqiColor(Integer.parseInt(forecastCondition.getValue()))), 10);
                    }
                    // Scanning stops once the offset-2 entry is handled, so later entries are
                    // never read; an offset-0 entry must come before it to set tempText.
                    break;
                }
            }
        }
        // If no entry had offset 0, tempText stays empty and only the condition followed by two
        // spaces is shown.
        holder.currentCondition.setText(weatherCurrentCondition.getCondition() + "  " + tempText);
    }

    /**
     * Builds the forecast list adapter from the highest day temperature and the lowest night
     * temperature across all entries; for example, day values 20, 25, 22 and night values 10, 8,
     * 12 give 25 and 8. The list must be non-null, and every entry must carry numeric
     * temperatures, since Integer.valueOf throws otherwise.
     */
    private void getWeatherFutureView(RecyclerViewViewHolder holder, int position) {
        if (weatherSet == null) {
            return;
        }
        List<WeatherForecastCondition> weatherForecastConditions = weatherSet.getWeatherForecastConditions();
        int size = weatherForecastConditions.size();
        if (size == 0) {
            return;
        }

        int[] temArray = new int[size];
        int[] temNtArray = new int[size];
        for (int i = 0; i < size; i++) {
            temArray[i] = Integer.valueOf(weatherForecastConditions.get(i).getTempDay());
            temNtArray[i] = Integer.valueOf(weatherForecastConditions.get(i).getTempNight());
        }

        int maxDay = getMax(temArray);
        // maxNt receives getMin of the night values, the lowest one, and is passed to the item
        // adapter before maxDay.
        int maxNt = getMin(temNtArray);
        weatherForecastItemAdapter = new WeatherForecastItemAdapter(
                context, weatherSet, maxNt, maxDay);
        holder.forecastRecyclerView.setAdapter(weatherForecastItemAdapter);

        // Parses dates the same way as getWccWeatherView, passing the entry date first to
        // getDayOffset, and leaves the loop at the first entry with offset 0.
        for (int i = 0; i < weatherForecastConditions.size(); i++) {
            WeatherForecastCondition forecastCondition = weatherForecastConditions.get(i);
            String weaDate = forecastCondition.getDate();
            if (StringUtil.isNullOrEmpty(weaDate)) {
                continue;
            }
            if (!weaDate.contains("-")) {
                continue;
            }
            String[] split = weaDate.split("-");
            if (split.length <= 2) {
                continue;
            }
            Calendar xCalendar = Calendar.getInstance();
            xCalendar.set(Calendar.YEAR, Integer.parseInt(split[0]));
            xCalendar.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
            xCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
            int dayOffset = CalendarUtils.getDayOffset(xCalendar, Calendar.getInstance());
            if (dayOffset == 0) {
                break;
            }
        }
    }

    /**
     * Animates the item offset linearly over 500 ms, from 500 to 300 pixels when fast and from 100
     * to 300 otherwise, calling scrollToPositionWithOffset on every frame; halfway through a fast
     * run the offset is 400.
     */
    private void scrollItem(final int pos, boolean fast) {
        ValueAnimator valueAnimator;
        if (fast) {
            valueAnimator = ValueAnimator.ofFloat(500, 300);
        } else {
            valueAnimator = ValueAnimator.ofFloat(100, 300);
        }
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Rounds the animated float because scrollToPositionWithOffset takes an int.
                int s = Math.round((Float) animation.getAnimatedValue());
                mLinearLayoutManager.scrollToPositionWithOffset(pos, s);
            }
        });
        valueAnimator.start();
    }

    /**
     * 获取集合最大值
     */
    private int getMax(int[] arr) {
        // arr must hold at least one element, since arr[0] seeds the result; getWeatherFutureView
        // returns before calling this on an empty list.
        int max = arr[0];
        for (int anArr : arr) {
            if (max < anArr) {
                max = anArr;
            }
        }
        return max;
    }

    private int getMin(int[] arr) {
        // Seeded the same way as getMax; for {10, 8, 12} the result is 8.
        int min = arr[0];
        for (int anArr : arr) {
            if (min > anArr) {
                min = anArr;
            }
        }
        return min;
    }

    /**
     * Uses the same bands as the current-condition block in getWccWeatherView, without the icons.
     * Negative values fall in the first band, values above 500 give burst_table, and every branch
     * overwrites the '良' default.
     */
    private String getAqiDes(int aqiValue) {
        String content = "良";
        if (aqiValue <= 50) {
            content = context.getResources().getString(R.string.excellent_text);
        } else if (50 < aqiValue && aqiValue <= 100) {
            content = context.getResources().getString(R.string.good_text);
        } else if (100 < aqiValue && aqiValue <= 150) {
            content = context.getResources().getString(R.string.slightly_polluted);
        } else if (150 < aqiValue && aqiValue <= 200) {
            content = context.getResources().getString(R.string.middle_level_pollution);
        } else if (200 < aqiValue && aqiValue <= 300) {
            content = context.getResources().getString(R.string.heavy_pollution);
        } else if (300 < aqiValue && aqiValue <= 500) {
            content = context.getResources().getString(R.string.severe_contamination);
        } else {
            content = context.getResources().getString(R.string.burst_table);
        }
        return content;
    }

    private String getAqiColor(int aqiValue) {
        // This default applies to values above 300, which no branch below covers; for example, 120
        // maps to '#fe8800' while 350 keeps this value. Each string is a hex colour for
        // Color.parseColor.
        String color = "#62001e";
        if (aqiValue <= 50) {
            color = "#40c057";
        } else if (50 < aqiValue && aqiValue <= 100) {
            color = "#fbd029";
        } else if (100 < aqiValue && aqiValue <= 150) {
            color = "#fe8800";
        } else if (150 < aqiValue && aqiValue <= 200) {
            color = "#f33232";
        } else if (200 < aqiValue && aqiValue <= 300) {
            color = "#970454";
        }
        return color;
    }

}
