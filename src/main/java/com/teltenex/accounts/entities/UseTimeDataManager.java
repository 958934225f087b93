/*
 * Keeps a per-day tally of app usage time in AccountPreferences, as a JSON object mapping a
 * yyyy-MM-dd string to a Usages record. Each operation reads the whole map through getUseTimeData,
 * changes it, then writes it back through saveUseTimeData. sysUseTimeData exports earlier days
 * while saveTodayUseTime prunes storage to today.
 */
package com.teltenex.accounts.entities;

import android.content.Context;

import com.teltenex.accounts.preferences.AccountPreferences;
import com.teltenex.accounts.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户使用app的情况管理类
 */

public class UseTimeDataManager {

    public Context mContext;
    public AccountPreferences preferences;
    /**
     * Keys come from the default time zone, so usage is grouped by local calendar day.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public UseTimeDataManager(Context context) {
        this.mContext= context;
        preferences=new AccountPreferences(mContext);
    }


    /**
     * Adds to today's stored total rather than replacing it: an entry holding 30 plus a time of 15
     * saves 45; with no entry the count starts at zero.
     */
    public void setTodayUseTime(int time) {
        String date = formatter.format(new Date());
        int count = 0;
        Map<String,Usages> map = getUseTimeData();
        if(map != null && map.containsKey(date)) {
            if(map.get(date) != null) {
                count = map.get(date).time;
            }
        }
        count = count+time;
        Usages useages = new Usages();
        useages.date = date;
        useages.time = count;
        map.put(date,useages);
        saveUseTimeData(map);
    }

    //只保留当天的数据
    public void saveTodayUseTime(){
        String date = formatter.format(new Date());
        Map<String,Usages> map = getUseTimeData();

        Map<String,Usages> save = new HashMap<>();
        if(map != null && map.containsKey(date)){
            save.put(date,map.get(date));
        }
        saveUseTimeData(save);
    }



    public void saveUseTimeData(Map<String, Usages> values) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String result = gson.toJson(values);
        preferences.setUseTimeDate(result);
    }


    public Map<String, Usages> getUseTimeData() {
        String values = preferences.getUseTimeDate();
        // A null or empty stored string yields a new empty map, so callers can add to it directly.
        if(StringUtil.isNullOrEmpty(values)) {
            return new HashMap<String, Usages>();
        } else {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            Type type = new TypeToken<Map<String, Usages>>(){}.getType();
            Map<String, Usages> map = gson.fromJson(values, type);
            return map;
        }
    }


    /**
     * Today is removed only from the in-memory copy, so storage keeps it; returns an empty string
     * when no earlier days exist.
     */
    public String sysUseTimeData() {
        String today = formatter.format(new Date());
        Map<String,Usages> map = getUseTimeData();

        if (map != null && map.containsKey(today)) {
            map.remove(today);
        }

        if (map != null && map.size() > 0) {
            List<Usages> usages = new ArrayList<>(map.values());
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            String result = gson.toJson(usages);
            return result;
        }
        return "";
    }

    public class Usages {

        @SerializedName("date")
        public String date;

        @SerializedName("time")
        public int time;

    }
}
