/*
 * Holds references to the views of one inflated screen that has a map page and a compass page,
 * plus shared date, address, coordinate, sun, moon, weather, altitude and pressure views. The
 * constructor first lets ButterKnife fill every annotated field from the given root view. It then
 * looks up the bottom-bar buttons inside each page layout. The fields are public and plain, so
 * callers read and write the views directly, and one holder belongs to one root view.
 */
package com.taltedex.compass.track.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.taltedex.compass.R;
import com.taltedex.compass.view.CompassView;

public class GpsViewHolder {
    // ================= 根布局 =================
    @BindView(R.id.all_info_layout)
    public View allInfoLayout;

    /**
     * Each page container is the search root the constructor uses for that page's buttons, so both
     * must be bound before those lookups.
     */
    @BindView(R.id.layout_map)
    public View layoutMapPage;

    @BindView(R.id.layout_compass)
    public View layoutCompassPage;

    @BindView(R.id.group_layout)
    public View stubGroupContainer;

    // ================= Map =================
    @BindView(R.id.map_view)
    public MapView mMapView;

    @BindView(R.id.tv_map_normal)
    public TextView tvMapNormal;

    @BindView(R.id.tv_map_satellite)
    public TextView tvMapSatellite;

    // ================= Compass =================
    @BindView(R.id.compass_pointer)
    public CompassView compassView;

    @BindView(R.id.curr_speed)
    public TextView currSpeedText;

    @BindView(R.id.curr_magnetic)
    public TextView currMagneticText;

    // ================= 公共信息 =================
    @BindView(R.id.addrstr_text)
    public AlwaysMarqueeTextView addrStrText;

    @BindView(R.id.date_text)
    public TextView dateText;

    @BindView(R.id.week_text)
    public TextView weekText;

    // ================= Map底部 =================
    @BindView(R.id.map_accuracy_val)
    public TextView mapAccuracyVal;

    @BindView(R.id.map_latitude_val)
    public TextView mapLatitudeVal;

    @BindView(R.id.map_longitude_val)
    public TextView mapLongitudeVal;

    @BindView(R.id.map_altitude_text)
    public TextView mapAltitudeText;

    @BindView(R.id.map_pressure_val)
    public TextView mapPressureVal;

    @BindView(R.id.map_sunrise_val)
    public TextView mapSunriseVal;

    @BindView(R.id.map_sunset_val)
    public TextView mapSunsetVal;

    /**
     * The marquee subclass keeps long addresses scrolling; singleAddrStrText below is a plain
     * TextView and does not get that behaviour.
     */
    @BindView(R.id.map_addr_text)
    public AlwaysMarqueeTextView mapAddrText;

    // ================= Compass底部 =================
    @BindView(R.id.single_tv_humidity)
    public TextView singleHumidityText;

    @BindView(R.id.single_tv_body_temp)
    public TextView singleBodyTempText;

    @BindView(R.id.single_tv_wind)
    public TextView singleWindText;

    @BindView(R.id.single_tv_weather)
    public TextView singleWeatherText;

    @BindView(R.id.single_tv_temp)
    public TextView singleTempText;

    @BindView(R.id.single_tv_latitude_val)
    public TextView singleLatitudeVal;

    @BindView(R.id.single_tv_longitude_val)
    public TextView singleLongitudeVal;

    @BindView(R.id.single_tv_sunrise)
    public TextView singleSunrise;

    @BindView(R.id.single_tv_sunset)
    public TextView singleSunset;

    @BindView(R.id.single_tv_moonrise)
    public TextView singleMoonrise;

    @BindView(R.id.single_tv_moonset)
    public TextView singleMoonset;

    @BindView(R.id.single_moon_value_text)
    public TextView singleMoonValueText;

    @BindView(R.id.single_date_text)
    public TextView singleDateText;

    @BindView(R.id.single_week_text)
    public TextView singleWeekText;

    @BindView(R.id.single_addrstr_text)
    public TextView singleAddrStrText;

    // ================= 底栏按钮 =================
    public ImageView mapChangeIcon;
    public ImageView mapSettingBt;
    public ImageView mapLocationBt;
    public ImageView mapTrackStartBt;
    public ImageView mapTrackRecordBt;

    public ImageView compassChangeIcon;
    public ImageView compassSettingBt;
    public ImageView compassLocationBt;
    public ImageView compassTrackStartBt;
    public ImageView compassTrackRecordBt;

    // ================= 轨迹记录 =================
    @BindView(R.id.track_record_bt)
    public ImageView trackRecordBt;

    // ================= 权限提示 =================
    @BindView(R.id.permission_dialog1)
    public LinearLayout permissionDialog;

    // 经纬度
    @BindView(R.id.tv_latitude)
    public TextView tvLatitude;
    @BindView(R.id.tv_latitude_val)
    public TextView tvLatitudeVal;

    @BindView(R.id.tv_longitude)
    public TextView tvLongitude;
    @BindView(R.id.tv_longitude_val)
    public TextView tvLongitudeVal;

    // 日出日落
    @BindView(R.id.tv_sunrise_val)
    public TextView tvSunrise;
    @BindView(R.id.tv_sunset_val)
    public TextView tvSunset;

    // ================= 月相布局 =================
    @BindView(R.id.moonphase_layout)
    public RelativeLayout moonphaseLayout; // 用于显示/隐藏

    @BindView(R.id.moon_value_text)
    public TextView moonValueText; // 月相描述

    @BindView(R.id.tv_moonrise_val)
    public TextView tvMoonrise;

    @BindView(R.id.tv_moonset_val)
    public TextView tvMoonset;

    // 海拔 / 气压
    @BindView(R.id.current_altitude_text)
    public TextView currentAltitudeText;
    @BindView(R.id.pressure_value_text)
    public TextView pressureValueText;
    @BindView(R.id.altitude_value_text)
    public TextView altitudeValueText;

    // ================= 分组布局 =================
    @BindView(R.id.date_addr_layout)
    public View dateAddrLayout;

    @BindView(R.id.latlng_layout)
    public View latlngLayout;

    @BindView(R.id.weather_layout)
    public View weatherLayout;

    @BindView(R.id.sun_moon_layout)
    public View sunmoonLayout;

    /**
     * The view passed in must be the inflated root that contains every bound id and both page
     * layouts.
     */
    public GpsViewHolder(View view) {
        // This must run first, because every @BindView field, including the two page containers
        // used below, is null until binding. ButterKnife throws if a required id is missing from
        // the view.
        ButterKnife.bind(this, view);

        // Searching inside each page separates views that share an id. A lookup from the root, as
        // ButterKnife does for trackRecordBt, returns only the first match in the tree. These
        // lookups return null when a page lacks the id.
        mapChangeIcon = layoutMapPage.findViewById(R.id.change_icon);
        mapSettingBt = layoutMapPage.findViewById(R.id.setting_bt);
        mapLocationBt = layoutMapPage.findViewById(R.id.location_bt);
        mapTrackStartBt = layoutMapPage.findViewById(R.id.track_start_bt);
        mapTrackRecordBt = layoutMapPage.findViewById(R.id.track_record_bt);

        // These use the same ids as the map page but are resolved under the compass page, so each
        // field refers to that page's own view.
        compassChangeIcon = layoutCompassPage.findViewById(R.id.change_icon);
        compassSettingBt = layoutCompassPage.findViewById(R.id.setting_bt);
        compassLocationBt = layoutCompassPage.findViewById(R.id.location_bt);
        compassTrackStartBt = layoutCompassPage.findViewById(R.id.track_start_bt);
        compassTrackRecordBt = layoutCompassPage.findViewById(R.id.track_record_bt);
    }
}
