/*
 * Shows one saved mark. It reads a MarkPoint from the intent, formats altitude and coordinates by
 * the units chosen in StrackPreferences, and fills the text views. It then drops a centred marker
 * on a Baidu map zoomed to that point. The activity's resume, pause and destroy are forwarded to
 * the MapView, and the marker bitmap is recycled on destroy.
 */
package com.taltedex.compass.track;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.track.bean.MarkPoint;
import com.taltedex.compass.utils.CompassUtils;
import com.taltedex.compass.utils.MyUtils;

import java.text.DecimalFormat;

/**
 * 足迹标记详情：在地图上显示extra "mark_data"中的标记点，以及它的名称、海拔、经纬度和地点
 */
public class MarkDetailActivity extends BaseActivity {

    public MapView mapView;
    public BaiduMap baiduMap;
    public BitmapDescriptor markIcon;
    /**
     * Up to two decimals with trailing zeros dropped: 12.0 shows "12" and 1234.567 shows
     * "1234.57".
     */
    public DecimalFormat dFormat = new DecimalFormat("0.##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏适配
        MyUtils.initWindows(this,
                SkinManager.getInstance().getColor("track_item_bg_color", R.color.track_item_bg_color));
        // 百度地图SDK初始化，须在加载含MapView的布局之前
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.mark_detail_layout);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mapView = findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        MarkPoint markPoint = (MarkPoint) getIntent().getSerializableExtra("mark_data");
        // Without a mark the map keeps its default view and the texts keep their layout values.
        // The lifecycle calls still work because mapView was already set.
        if (markPoint == null) {
            return;
        }
        StrackPreferences strackPreferences = new StrackPreferences(this);

        String markName = markPoint.getMarkName();
        ((TextView) findViewById(R.id.tv_mark_name)).setText(
                markName == null || markName.isEmpty() ? "足迹详情" : markName);

        // 海拔：0=米，其他=英尺
        String altStr;
        if (strackPreferences.getAltUnit() == 0) {
            altStr = dFormat.format(markPoint.getAltitude()) + "米";
        } else {
            // Feet per metre. For example, 100 m shows as 328.08.
            altStr = dFormat.format(markPoint.getAltitude() * 3.28084) + "英尺";
        }
        ((TextView) findViewById(R.id.tv_mark_alt)).setText(altStr);

        // 经纬度格式：0=十进制，1=度分秒
        boolean isDecimal = strackPreferences.getLatlngType() == 0;
        ((TextView) findViewById(R.id.tv_mark_lon)).setText(
                getString(markPoint.getLon() < 0 ? R.string.w_longitude : R.string.e_longitude) + "："
                        + CompassUtils.getLocationString(Math.abs(markPoint.getLon()), isDecimal));
        ((TextView) findViewById(R.id.tv_mark_lat)).setText(
                getString(markPoint.getLat() < 0 ? R.string.s_latitude : R.string.n_latitude) + "："
                        + CompassUtils.getLocationString(Math.abs(markPoint.getLat()), isDecimal));
        // Longitude and latitude above pick W/E and S/N by sign and format the absolute value. A
        // null address shows just the label.
        String address = markPoint.getAddress();
        ((TextView) findViewById(R.id.tv_mark_addr)).setText("地点：" + (address == null ? "" : address));

        // LatLng takes latitude first.
        LatLng ll = new LatLng(markPoint.getLat(), markPoint.getLon());
        markIcon = BitmapDescriptorFactory.fromResource(R.drawable.track_map_point_icon);
        // Anchor 0.5, 0.5 centres the icon on the point.
        baiduMap.addOverlay(new MarkerOptions()
                .position(ll)
                .icon(markIcon)
                .anchor(0.5f, 0.5f));
        // Zoom 18 is a close street-level view, reached by animation rather than a jump.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 18));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // markIcon stays null when no mark was passed, hence the check.
        if (markIcon != null) markIcon.recycle();
    }
}
