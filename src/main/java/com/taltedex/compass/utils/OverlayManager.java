/*
 * Abstract base that owns one group of map overlays. A subclass supplies OverlayOptions; addToMap
 * replaces the previous group with them and records the Overlay objects the map returns;
 * zoomToSpan fits the map to the markers among them. The class declares the marker and polyline
 * click interfaces, so a concrete subclass must implement both callbacks.
 */
package com.taltedex.compass.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖物管理：把 getOverlayOptions() 给出的一组覆盖物加到地图上，并能把地图移到能看到全部标注的位置
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    public BaiduMap mBaiduMap = null;
    /**
     * Holds the overlays from the last addToMap. zoomToSpan reads only this list, so addToMap must
     * run first.
     */
    public List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 要加到地图上的覆盖物
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 先移除本管理器上次加的覆盖物，再加入当前的一组
     */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        for (Overlay overlay : mOverlayList) {
            // Removing the old overlays before adding new ones keeps repeated addToMap calls from
            // stacking duplicates on the map.
            overlay.remove();
        }
        mOverlayList.clear();
        List<OverlayOptions> overlayOptions = getOverlayOptions();
        if (overlayOptions != null) {
            // If getOverlayOptions returns null, the old overlays are gone and nothing replaces
            // them.
            mOverlayList.addAll(mBaiduMap.addOverlays(overlayOptions));
        }
    }

    /**
     * 移到包含全部标注的范围；没有标注时地图不动
     */
    public void zoomToSpan() {
        if (mBaiduMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasMarker = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                // Only markers count toward the bounds; polylines and other overlays are ignored.
                builder.include(((Marker) overlay).getPosition());
                hasMarker = true;
            }
        }
        if (hasMarker) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
