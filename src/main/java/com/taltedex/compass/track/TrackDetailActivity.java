/*
 * Shows one saved track on a Baidu map with its summary figures. onCreate reads a track id from
 * the launching intent and loads the record through TrackDao. drawSegmentTrackPolyline then splits
 * the record's points into separate polylines at segment-start points and marks the first and last
 * point. calcAndFillData fills the distance, duration, average speed and highest altitude texts. A
 * button toggles between normal and satellite map types, and the lifecycle callbacks forward to
 * the MapView and recycle the marker bitmaps.
 */
package com.taltedex.compass.track;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.track.bean.TrackPoint;
import com.taltedex.compass.track.bean.TrackRecord;
import com.taltedex.compass.track.db.TrackDao;
import com.taltedex.compass.utils.MyUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrackDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.mapView)
    public MapView mapView;

    @BindView(R.id.tvDis)
    public TextView tvDis;
    @BindView(R.id.tvTime)
    public TextView tvTime;
    @BindView(R.id.tvSpeed)
    public TextView tvSpeed;
    @BindView(R.id.tvAlt)
    public TextView tvAlt;

    public BaiduMap baiduMap;
    /**
     * Formats with at most two decimals and no trailing zeros, e.g. 1.5 prints "1.5" and 2.0
     * prints "2".
     */
    public DecimalFormat df2 = new DecimalFormat("0.##");
    /**
     * Records which type clickLocationSelf applied last; it starts false to match the normal type
     * set in onCreate.
     */
    public boolean isSatelliteMap = false;
    /**
     * Null until onCreate loads it; both the drawing method and the summary method assume it is
     * set.
     */
    public TrackRecord trackRecord;
    public TrackDao trackDao;
    public BitmapDescriptor startMarker, endMarker, segmentDotIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏适配
        MyUtils.initWindows(this,
                SkinManager.getInstance().getColor("track_item_bg_color", R.color.track_item_bg_color));
        // 百度地图SDK初始化
        SDKInitializer.initialize(getApplicationContext());
        // The SDK is initialized before this line so that the MapView inflated from the layout can
        // start.
        setContentView(R.layout.track_detail_layout);
        ButterKnife.bind(this);

        baiduMap = mapView.getMap();
        // 默认地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.clear();

        // 初始化起点/终点标记
        startMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_dot_1);
        // Start and end markers use the same drawable, so the two ends differ only in their
        // position.
        endMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_dot_1);
        // 分段点标记（复用起点样式）
        segmentDotIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_dot_1);

        trackDao = new TrackDao(this);
        // A missing extra yields -1. In that case, and also for an id with no record (null),
        // nothing is drawn and the text views keep their layout contents.
        int trackId = getIntent().getIntExtra("track_id", -1);
        if (trackId != -1) {
            trackRecord = trackDao.getTrackById(trackId);
            if (trackRecord != null) {
                drawSegmentTrackPolyline();
                calcAndFillData();
            }
        }
    }

    // 绘制分段轨迹核心方法
    private void drawSegmentTrackPolyline() {
        List<TrackPoint> pointList = trackRecord.getPointList();
        // Fewer than two points cannot form a line, so the map stays empty and unmarked.
        if (pointList == null || pointList.size() < 2) return;

        // 1. 按分段拆分轨迹点
        List<List<LatLng>> segmentPointGroups = new ArrayList<>();
        List<LatLng> currentSegment = new ArrayList<>();

        // Each point flagged as a segment start closes the group built so far, unless that group
        // is empty, so a flag on the very first point splits nothing. Example: A(start), B,
        // C(start), D gives [A,B] and [C,D].
        for (TrackPoint point : pointList) {
            LatLng latLng = point.getLatLng();
            if (point.isSegmentStart() && currentSegment.size() > 0) {
                segmentPointGroups.add(currentSegment);
                currentSegment = new ArrayList<>();
            }
            currentSegment.add(latLng);
        }
        // Only the final group has a two-point minimum here. A, B, C(start) gives just [A,B], and
        // the end marker then lands on B.
        if (currentSegment.size() >= 2) {
            segmentPointGroups.add(currentSegment);
        }

        if (segmentPointGroups.isEmpty()) return;

        // 2. 绘制每段轨迹（分开添加）
        for (List<LatLng> segment : segmentPointGroups) {
            // Each group becomes its own 8-pixel green polyline, so no line joins the end of one
            // segment to the start of the next.
            PolylineOptions polylineOptions = new PolylineOptions()
                    .points(segment)
                    .width(8)
                    .color(0xFF56D25E);
            baiduMap.addOverlay(polylineOptions);
        }

        // 3. 绘制起点/终点标记
        LatLng startPoint = segmentPointGroups.get(0).get(0);
        // Start is the first point of the first kept group and end is the last point of the last
        // kept group, not the raw list's ends.
        LatLng endPoint = segmentPointGroups.get(segmentPointGroups.size()-1)
                .get(segmentPointGroups.get(segmentPointGroups.size()-1).size()-1);

        // 添加起点标记
        MarkerOptions startOptions = new MarkerOptions()
                .position(startPoint)
                .icon(startMarker)
                .anchor(0.5f, 0.5f);
        // The 0.5, 0.5 anchor centres each dot on its coordinate.
        baiduMap.addOverlay(startOptions);

        // 添加终点标记
        MarkerOptions endOptions = new MarkerOptions()
                .position(endPoint)
                .icon(endMarker)
                .anchor(0.5f, 0.5f);
        baiduMap.addOverlay(endOptions);

        // 释放地图范围限制
        baiduMap.setMapStatusLimits(null);

        // 移动地图中心到起点与终点的中点
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(midLatLng(startPoint, endPoint), 16));
    }

    /**
     * 全局包围盒方案：适配所有分段的整体视口调整
     */
    private void fitAllSegmentsViewport(List<List<LatLng>> segmentPointGroups) {
        // 构建包含所有分段所有点的LatLngBounds.Builder
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (List<LatLng> segment : segmentPointGroups) {
            for (LatLng point : segment) {
                boundsBuilder.include(point);
            }
        }
        LatLngBounds allSegmentsBounds = boundsBuilder.build();
        // 平滑过渡到能容纳所有点的视口
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(allSegmentsBounds, 18, 18));
    }

    // 计算并填充距离、时长、速度、海拔数据
    private void calcAndFillData() {
        // The total distance is treated as metres. Under 1000 it prints as metres, e.g. 523.456
        // gives "523.46m"; otherwise it prints as kilometres, e.g. 2500 gives "2.5km".
        double disKm = trackRecord.getTotalDistance() / 1000.0;
        if (trackRecord.getTotalDistance() < 1000) {
            tvDis.setText(df2.format(trackRecord.getTotalDistance()) + "m");
        } else {
            tvDis.setText(df2.format(disKm) + "km");
        }
        // Duration is end minus start in milliseconds, and formatTimeHMS turns it into hh:mm:ss.
        long time = trackRecord.getEndTime() - trackRecord.getStartTime();
        String timeStr = formatTimeHMS(time);
        tvTime.setText(timeStr);
        double speed = 0;
        // Average speed is kilometres over hours, e.g. 3000 m in 1,800,000 ms is 3 / 0.5 = 6 km/h.
        // A zero or negative duration leaves the speed at 0 instead of dividing.
        double hour = time / 1000.0 / 60.0 / 60.0;
        if (hour > 0) {
            speed = disKm / hour;
        }
        tvSpeed.setText(df2.format(speed) + "km/h");
        // Because the maximum starts at 0, a track whose altitudes are all negative shows 0m. The
        // int cast truncates the result, e.g. 87.9 shows as 87m.
        float maxAltitude = 0;
        for (TrackPoint point : trackRecord.getPointList()) {
            if (point.getAltitude() > maxAltitude) {
                maxAltitude = point.getAltitude();
            }
        }
        tvAlt.setText((int) maxAltitude + "m");
    }

    /**
     * Takes the plain average of latitude and longitude, e.g. (30, 120) and (32, 122) give (31,
     * 121). drawSegmentTrackPolyline centres the map there at a fixed zoom of 16.
     */
    private LatLng midLatLng(LatLng point1, LatLng point2) {
        double midLat = (point1.latitude + point2.latitude) / 2;
        double midLng = (point1.longitude + point2.longitude) / 2;
        return new LatLng(midLat, midLng);
    }

    /**
     * Counts whole seconds only, and hours do not wrap at 24: 3,725,000 ms gives 01:02:05, and
     * 90,000,000 ms gives 25:00:00.
     */
    private String formatTimeHMS(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Each click flips isSatelliteMap, applies the matching map type, then shows a toast naming
     * the new type.
     */
    @OnClick(R.id.wsdt_bt)
    public void clickLocationSelf() {
        // 切换地图类型
        isSatelliteMap = !isSatelliteMap;
        if (isSatelliteMap) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE); // 卫星地图
            Toast.makeText(this, "已切换卫星地图", Toast.LENGTH_SHORT).show();
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 普通地图
            Toast.makeText(this, "已切换普通地图", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        finish();
    }

    // 生命周期适配（百度地图必须处理）
    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs these lifecycle calls forwarded to resume and pause its rendering.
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
        // Descriptors are recycled after the map is destroyed; the null checks skip any descriptor
        // that was never created.
        mapView.onDestroy();
        // 释放资源
        if (startMarker != null) startMarker.recycle();
        if (endMarker != null) endMarker.recycle();
        if (segmentDotIcon != null) segmentDotIcon.recycle();
    }
}
