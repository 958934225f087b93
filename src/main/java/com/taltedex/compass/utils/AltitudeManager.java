/*
 * Keeps the latest altitude from up to five sources: a fixed city value, a Baidu location, an
 * Android Location, an NMEA GGA value and a barometric reading. Each source sits in its own field,
 * with NaN meaning no data. Every feed or setter call overwrites one source and reruns the
 * selection, which takes the highest-priority non-NaN source and smooths it with a low-pass
 * filter. It then synchronously calls every registered callback with the smoothed value and the
 * source code. One shared instance comes from getInstance or init. destroy empties it and clears
 * the static reference, so the next getInstance builds a fresh one.
 */
package com.taltedex.compass.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.taltedex.compass.App;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 海拔数据中心
 * <p>
 * 汇总多种海拔源，按优先级选优并低通滤波后通知所有订阅者
 */
public class AltitudeManager {

    public static final String TAG = "AltitudeManager";
    /**
     * Created lazily with double-checked locking. destroy sets it back to null.
     */
    public static AltitudeManager sInstance;

    // 海拔数据来源
    public static final int ALT_SOURCE_NONE       = 0;
    public static final int ALT_SOURCE_DEFAULT_CITY = 1;
    public static final int ALT_SOURCE_BAIDU_GPS   = 2;
    public static final int ALT_SOURCE_RAW_GPS     = 3;
    public static final int ALT_SOURCE_NMEA_GNGGA  = 4; // 外置北斗海拔
    /**
     * A larger code means a higher priority in selectBestAltitude, though the selection is written
     * as an explicit if-chain, not a numeric comparison.
     */
    public static final int ALT_SOURCE_BAROMETER   = 5; // 气压计海拔（最高优先级）

    // 默认海平面气压 hPa
    public static final float DEFAULT_SEA_LEVEL_PRESSURE = 1013.25f;
    // 低通滤波系数
    public static final float FILTER_RATIO = 0.12f;

    /**
     * The reference pressure passed to SensorManager.getAltitude. Changing it shifts every
     * barometric altitude computed afterwards.
     */
    public float mSeaLevelPressure = DEFAULT_SEA_LEVEL_PRESSURE;
    /**
     * The per-source readings start as NaN, which selectBestAltitude treats as no value for that
     * source.
     */
    public float mAltCity     = Float.NaN;
    public float mAltBaiduGps = Float.NaN;
    public float mAltRawGps   = Float.NaN;
    public float mAltNmea     = Float.NaN;
    public float mAltBarometer = Float.NaN;

    // NaN表示尚无滤波值，首个数据直接采用
    public float mFilterAltitude = Float.NaN;
    /**
     * Updated on every selection, and set to ALT_SOURCE_NONE when all sources are NaN.
     */
    public int   mBestSource     = ALT_SOURCE_NONE;

    // 回调列表（多订阅者）
    public final CopyOnWriteArrayList<AltitudeCallback> mCallbackList = new CopyOnWriteArrayList<>();

    /**
     * Called on whatever thread made the feed or setter call, inside selectBestAltitude.
     */
    public interface AltitudeCallback {
        void onAltitudeUpdate(float altitudeMeter, int sourceType);
    }

    // ============================================================
    // 单例：未显式init时自动从App.getContext()初始化
    // ============================================================

    public AltitudeManager(Context context) {
        // 初始化无需特殊操作
    }

    /** 获取单例（自动初始化，App上下文不可用时返回null） */
    public static AltitudeManager getInstance() {
        // Returns null when App.getContext() is null, so callers must check the result before use.
        if (sInstance == null) {
            synchronized (AltitudeManager.class) {
                if (sInstance == null) {
                    Context ctx = App.getContext();
                    if (ctx != null) {
                        sInstance = new AltitudeManager(ctx.getApplicationContext());
                    }
                }
            }
        }
        return sInstance;
    }

    /** 显式初始化（可选） */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (AltitudeManager.class) {
                if (sInstance == null) {
                    // Uses the given context's application context. A null context throws
                    // NullPointerException here whenever no instance exists yet.
                    sInstance = new AltitudeManager(context.getApplicationContext());
                }
            }
        }
    }

    // ============================================================
    // 气压配置
    // ============================================================

    public void setSeaLevelPressure(float pressureHpa) {
        // The stored barometer altitude is not recomputed here. The new pressure only enters
        // through later feedBarometerPressure calls, and this only reruns selection if a barometer
        // value already exists.
        mSeaLevelPressure = pressureHpa;
        if (!Float.isNaN(mAltBarometer)) {
            selectBestAltitude();
        }
    }

    public float getSeaLevelPressure() { return mSeaLevelPressure; }

    // ============================================================
    // 回调注册：支持多订阅者
    // ============================================================

    /**
     * 注册海拔更新回调（多订阅者，不会互相覆盖）
     */
    public void registerCallback(AltitudeCallback callback) {
        // Duplicates are skipped by equals. A listener registered twice is still called once per
        // update.
        if (!mCallbackList.contains(callback)) {
            mCallbackList.add(callback);
        }
    }

    /**
     * 取消注册回调
     */
    public void unregisterCallback(AltitudeCallback callback) {
        if (mCallbackList != null) mCallbackList.remove(callback);
    }

    // ============================================================
    // 数据喂入接口
    // ============================================================

    public void setCityAltitude(float altitude) {
        // Passing NaN removes the city value as a fallback source.
        mAltCity = altitude;
        selectBestAltitude();
    }

    public void feedBaiduLocation(BDLocation location) {
        if (location == null) return;
        // Any altitude the Baidu location reports is taken, including 0.
        mAltBaiduGps = (float) location.getAltitude();
        selectBestAltitude();
    }

    public void feedRawLocation(Location location) {
        // A null location, or one without altitude, clears the raw GPS source, so selection can
        // fall back to a lower-priority one.
        if (location == null || !location.hasAltitude()) {
            mAltRawGps = Float.NaN;
            selectBestAltitude();
            return;
        }
        double alt = location.getAltitude();
        // An altitude of exactly 0.0 is treated as missing, not as sea level.
        mAltRawGps = (alt != 0.0) ? (float) alt : Float.NaN;
        selectBestAltitude();
    }

    /**
     * 喂入外置北斗海拔
     */
    public void feedNmeaAltitude(float altMeter) {
        // NaN is accepted and clears this source, so a failed parseGgaAltitude result can be fed
        // straight in.
        mAltNmea = altMeter;
        selectBestAltitude();
    }

    /**
     * 从NMEA GGA语句解析海拔字段
     * 格式：$GNGGA,时间,纬度,N/S,经度,E/W,定位质量,卫星数,HDOP,海拔,M,...
     *
     * @param ggaSentence GNGGA或GPGGA语句
     * @return 海拔（米），解析失败返回NaN
     */
    public float parseGgaAltitude(String ggaSentence) {
        if (ggaSentence == null) return Float.NaN;
        if (!ggaSentence.startsWith("$GNGGA") && !ggaSentence.startsWith("$GPGGA")) {
            return Float.NaN;
        }
        try {
            // Example: "$GNGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M" splits into eleven
            // parts. parts[6] is "1" and parts[9] is "545.4", so the result is 545.4. Any checksum
            // is not verified here.
            String[] parts = ggaSentence.split(",");
            // 最少需要10个字段，海拔在索引9
            if (parts.length < 10) return Float.NaN;
            // 定位质量为0时数据无效
            if ("0".equals(parts[6])) return Float.NaN;
            String altStr = parts[9];
            if (altStr.isEmpty()) return Float.NaN;
            // Unparseable text throws NumberFormatException, which the catch turns into NaN.
            return Float.parseFloat(altStr);
        } catch (Exception e) {
            return Float.NaN;
        }
    }

    public void feedBarometerPressure(float currentPressureHpa) {
        // Zero or negative pressure clears the barometer source instead of producing an altitude.
        if (currentPressureHpa <= 0f) {
            mAltBarometer = Float.NaN;
            selectBestAltitude();
            return;
        }
        mAltBarometer = (float) calculateAltitudeByPressure(currentPressureHpa);
        selectBestAltitude();
    }

    public double calculateAltitudeByPressure(float currentPressureHpa) {
        // Equal current and reference pressure gives 0 m. A lower current pressure gives a
        // positive altitude.
        return SensorManager.getAltitude(mSeaLevelPressure, currentPressureHpa);
    }

    // ============================================================
    // 核心选优
    // ============================================================

    private void selectBestAltitude() {
        float rawAlt;

        // 海拔优先级：气压计 > 外置NMEA > 原生GPS > 百度GPS > 城市
        if (!Float.isNaN(mAltBarometer)) {
            // The first non-NaN source in barometer, NMEA, raw GPS, Baidu, city order wins, even
            // if it was fed long ago and a lower source is newer.
            rawAlt = mAltBarometer;
            mBestSource = ALT_SOURCE_BAROMETER;
        } else if (!Float.isNaN(mAltNmea)) {
            rawAlt = mAltNmea;
            mBestSource = ALT_SOURCE_NMEA_GNGGA;
        } else if (!Float.isNaN(mAltRawGps)) {
            rawAlt = mAltRawGps;
            mBestSource = ALT_SOURCE_RAW_GPS;
        } else if (!Float.isNaN(mAltBaiduGps)) {
            rawAlt = mAltBaiduGps;
            mBestSource = ALT_SOURCE_BAIDU_GPS;
        } else if (!Float.isNaN(mAltCity)) {
            rawAlt = mAltCity;
            mBestSource = ALT_SOURCE_DEFAULT_CITY;
        } else {
            // With every source NaN the filter state is wiped and no callback fires, so listeners
            // keep their last value.
            mFilterAltitude = Float.NaN;
            mBestSource = ALT_SOURCE_NONE;
            return;
        }

        // 低通滤波
        mFilterAltitude = Float.isNaN(mFilterAltitude)
                ? rawAlt
                : mFilterAltitude * 0.88f + rawAlt * FILTER_RATIO;

        // 通知所有注册方
        for (AltitudeCallback cb : mCallbackList) {
            // CopyOnWriteArrayList iterates over a snapshot, so a callback that registers or
            // unregisters does not disturb this loop. The change applies from the next update.
            cb.onAltitudeUpdate(mFilterAltitude, mBestSource);
        }
    }

    // ============================================================
    // 外部查询
    // ============================================================

    public float getAltitude() {
        // Reports 0 when nothing is known, which matches sea level. Use getSourceType equal to
        // ALT_SOURCE_NONE to tell the two apart.
        return Float.isNaN(mFilterAltitude) ? 0f : mFilterAltitude;
    }

    public int getSourceType() { return mBestSource; }

    public String getSourceName() {
        switch (mBestSource) {
            case ALT_SOURCE_BAROMETER:     return "气压传感器";
            case ALT_SOURCE_NMEA_GNGGA:    return "外置GNSS";
            case ALT_SOURCE_RAW_GPS:       return "原生GPS";
            case ALT_SOURCE_BAIDU_GPS:     return "百度GPS";
            case ALT_SOURCE_DEFAULT_CITY:  return "城市静态海拔";
            default:                       return "无数据";
        }
    }

    // ============================================================
    // 资源清理
    // ============================================================

    public void resetCache() {
        // Registered callbacks and the sea-level pressure are kept, and no callback is notified of
        // the reset.
        mAltCity      = Float.NaN;
        mAltBaiduGps  = Float.NaN;
        mAltRawGps    = Float.NaN;
        mAltNmea      = Float.NaN;
        mAltBarometer = Float.NaN;
        mFilterAltitude = Float.NaN;
        mBestSource     = ALT_SOURCE_NONE;
    }

    public void destroy() {
        if (mCallbackList != null) mCallbackList.clear();
        resetCache();
        // Only the static reference is cleared. Holders of the old instance keep an object with no
        // callbacks and empty readings.
        sInstance = null;
    }
}
