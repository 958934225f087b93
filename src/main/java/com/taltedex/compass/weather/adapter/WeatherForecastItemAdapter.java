/*
 * Shows a city's forecast as a RecyclerView list with one plain white TextView row per forecast
 * day, built in code rather than from a layout. onCreateViewHolder makes an empty row, and
 * onBindViewHolder fills it from the WeatherSet's forecast list at the same position. getItemCount
 * reads that same list, so the list counted and the list bound must stay one object.
 */
package com.taltedex.compass.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.compass.weather.entities.WeatherForecastCondition;
import com.taltedex.compass.weather.entities.WeatherSet;

/**
 * The forecast list: one row per day with its date, condition and night / day temperature.
 * minNightTemp and maxDayTemp are the lowest and highest temperatures of the whole list.
 */
public class WeatherForecastItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public WeatherSet weatherSet;
    public int minNightTemp;
    public int maxDayTemp;

    public WeatherForecastItemAdapter(Context context, WeatherSet weatherSet, int minNightTemp, int maxDayTemp) {
        this.context = context;
        this.weatherSet = weatherSet;
        this.minNightTemp = minNightTemp;
        this.maxDayTemp = maxDayTemp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(Color.WHITE);
        // Converts 8 dp to pixels; at a density of 2.0 the padding is 16 px on every side.
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; it adds
        // nothing of its own.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A day with night "12" and day "20" shows its date, its day condition and then "12° ~
        // 20°".
        WeatherForecastCondition condition = weatherSet.getWeatherForecastConditions().get(position);
        ((TextView) holder.itemView).setText(condition.getDate() + "  " + condition.getConditionDay()
                + "  " + condition.getTempNight() + "° ~ " + condition.getTempDay() + "°");
    }

    @Override
    public int getItemCount() {
        // With a null weatherSet the list is empty, so onBindViewHolder is never called and never
        // reads a null set.
        return weatherSet == null ? 0 : weatherSet.getWeatherForecastConditions().size();
    }
}
