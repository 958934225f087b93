/*
 * Connects a GpsViewHolder's widget fields to the views inside an inflated root, then releases
 * them again, through ButterKnife's Unbinder contract. The constructor looks up each resource id
 * under source and writes the result into the matching public field of target, so every field is
 * usable as soon as construction returns. unbind reverses this by dropping its own target
 * reference and then setting each field it filled back to null. The two calls must come in that
 * order and only once each, because a second unbind throws instead of being ignored.
 */
package com.taltedex.compass.track.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.taltedex.compass.R;
import com.taltedex.compass.view.CompassView;

public class GpsViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields get filled in; it is null once unbind has run, and unbind uses that
   * null to detect a repeated call.
   */
  public GpsViewHolder target;

  @UiThread
  public GpsViewHolder_ViewBinding(GpsViewHolder target, View source) {
    // The target is stored before any lookup, so unbind always knows which holder to clear.
    this.target = target;

    // Untyped lookups only need the id to exist under source. If the id is absent, ButterKnife
    // throws with the quoted field description in the message, so the layout must contain every id
    // listed here.
    target.layoutMapPage = Utils.findRequiredView(source, R.id.layout_map, "field 'layoutMapPage'");
    target.layoutCompassPage = Utils.findRequiredView(source, R.id.layout_compass, "field 'layoutCompassPage'");
    target.allInfoLayout = Utils.findRequiredView(source, R.id.all_info_layout, "field 'allInfoLayout'");
    // Typed lookups also cast the found view to the given class. A view with the right id but
    // another widget type throws, and the description string names the failing field.
    target.pressureValueText = Utils.findRequiredViewAsType(source, R.id.pressure_value_text, "field 'pressureValueText'", TextView.class);
    target.altitudeValueText = Utils.findRequiredViewAsType(source, R.id.altitude_value_text, "field 'altitudeValueText'", TextView.class);
    target.moonphaseLayout = Utils.findRequiredViewAsType(source, R.id.moonphase_layout, "field 'moonphaseLayout'", RelativeLayout.class);
    target.moonValueText = Utils.findRequiredViewAsType(source, R.id.moon_value_text, "field 'moonValueText'", TextView.class);
    target.currentAltitudeText = Utils.findRequiredViewAsType(source, R.id.current_altitude_text, "field 'currentAltitudeText'", TextView.class);
    target.currSpeedText = Utils.findRequiredViewAsType(source, R.id.curr_speed, "field 'currSpeedText'", TextView.class);
    target.currMagneticText = Utils.findRequiredViewAsType(source, R.id.curr_magnetic, "field 'currMagneticText'", TextView.class);
    target.tvLongitude = Utils.findRequiredViewAsType(source, R.id.tv_longitude, "field 'tvLongitude'", TextView.class);
    target.tvLongitudeVal = Utils.findRequiredViewAsType(source, R.id.tv_longitude_val, "field 'tvLongitudeVal'", TextView.class);
    target.tvLatitudeVal = Utils.findRequiredViewAsType(source, R.id.tv_latitude_val, "field 'tvLatitudeVal'", TextView.class);
    target.tvLatitude = Utils.findRequiredViewAsType(source, R.id.tv_latitude, "field 'tvLatitude'", TextView.class);
    target.tvSunrise = Utils.findRequiredViewAsType(source, R.id.tv_sunrise_val, "field 'tvSunrise'", TextView.class);
    target.tvSunset = Utils.findRequiredViewAsType(source, R.id.tv_sunset_val, "field 'tvSunset'", TextView.class);
    target.tvMoonrise = Utils.findRequiredViewAsType(source, R.id.tv_moonrise_val, "field 'tvMoonrise'", TextView.class);
    target.tvMoonset = Utils.findRequiredViewAsType(source, R.id.tv_moonset_val, "field 'tvMoonset'", TextView.class);
    // The compass widget is bound by type, so the layout element with this id must be a
    // CompassView or a subclass of it.
    target.compassView = Utils.findRequiredViewAsType(source, R.id.compass_pointer, "field 'compassView'", CompassView.class);
    // Both address fields at this line and the map one below require an AlwaysMarqueeTextView. The
    // single_ address field further down only needs a plain TextView.
    target.addrStrText = Utils.findRequiredViewAsType(source, R.id.addrstr_text, "field 'addrStrText'", AlwaysMarqueeTextView.class);
    // Bound as a LinearLayout, so wrapping the permission content in another layout type breaks
    // the cast at bind time.
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog1, "field 'permissionDialog'", LinearLayout.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
    target.trackRecordBt = Utils.findRequiredViewAsType(source, R.id.track_record_bt, "field 'trackRecordBt'", ImageView.class);
    // The map is found and stored like any other view. Nothing here drives its own lifecycle
    // calls; only the reference is assigned.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    // The map_ ids from here on are views distinct from the tv_ ones above. Writing a value into
    // one field leaves the matching view in the other group unchanged.
    target.tvMapNormal = Utils.findRequiredViewAsType(source, R.id.tv_map_normal, "field 'tvMapNormal'", TextView.class);
    target.tvMapSatellite = Utils.findRequiredViewAsType(source, R.id.tv_map_satellite, "field 'tvMapSatellite'", TextView.class);
    target.mapAltitudeText = Utils.findRequiredViewAsType(source, R.id.map_altitude_text, "field 'mapAltitudeText'", TextView.class);
    target.mapAddrText = Utils.findRequiredViewAsType(source, R.id.map_addr_text, "field 'mapAddrText'", AlwaysMarqueeTextView.class);
    target.mapLongitudeVal = Utils.findRequiredViewAsType(source, R.id.map_longitude_val, "field 'mapLongitudeVal'", TextView.class);
    target.mapLatitudeVal = Utils.findRequiredViewAsType(source, R.id.map_latitude_val, "field 'mapLatitudeVal'", TextView.class);
    target.mapSunriseVal = Utils.findRequiredViewAsType(source, R.id.map_sunrise_val, "field 'mapSunriseVal'", TextView.class);
    target.mapSunsetVal = Utils.findRequiredViewAsType(source, R.id.map_sunset_val, "field 'mapSunsetVal'", TextView.class);
    target.mapPressureVal = Utils.findRequiredViewAsType(source, R.id.map_pressure_val, "field 'mapPressureVal'", TextView.class);
    target.mapAccuracyVal = Utils.findRequiredViewAsType(source, R.id.map_accuracy_val, "field 'mapAccuracyVal'", TextView.class);
    // These five container fields come from untyped lookups, so only the View API is available on
    // them without a cast.
    target.stubGroupContainer = Utils.findRequiredView(source, R.id.group_layout, "field 'stubGroupContainer'");
    target.latlngLayout = Utils.findRequiredView(source, R.id.latlng_layout, "field 'latlngLayout'");
    target.weatherLayout = Utils.findRequiredView(source, R.id.weather_layout, "field 'weatherLayout'");
    target.dateAddrLayout = Utils.findRequiredView(source, R.id.date_addr_layout, "field 'dateAddrLayout'");
    target.sunmoonLayout = Utils.findRequiredView(source, R.id.sun_moon_layout, "field 'sunmoonLayout'");
    // The single_ ids form a third group of views, again distinct from the tv_ and map_ groups.
    // Each must be present in the layout, or binding fails here.
    target.singleLongitudeVal = Utils.findRequiredViewAsType(source, R.id.single_tv_longitude_val, "field 'singleLongitudeVal'", TextView.class);
    target.singleLatitudeVal = Utils.findRequiredViewAsType(source, R.id.single_tv_latitude_val, "field 'singleLatitudeVal'", TextView.class);
    target.singleSunrise = Utils.findRequiredViewAsType(source, R.id.single_tv_sunrise, "field 'singleSunrise'", TextView.class);
    target.singleSunset = Utils.findRequiredViewAsType(source, R.id.single_tv_sunset, "field 'singleSunset'", TextView.class);
    target.singleMoonrise = Utils.findRequiredViewAsType(source, R.id.single_tv_moonrise, "field 'singleMoonrise'", TextView.class);
    target.singleMoonset = Utils.findRequiredViewAsType(source, R.id.single_tv_moonset, "field 'singleMoonset'", TextView.class);
    target.singleMoonValueText = Utils.findRequiredViewAsType(source, R.id.single_moon_value_text, "field 'singleMoonValueText'", TextView.class);
    target.singleAddrStrText = Utils.findRequiredViewAsType(source, R.id.single_addrstr_text, "field 'singleAddrStrText'", TextView.class);
    target.singleDateText = Utils.findRequiredViewAsType(source, R.id.single_date_text, "field 'singleDateText'", TextView.class);
    target.singleWeekText = Utils.findRequiredViewAsType(source, R.id.single_week_text, "field 'singleWeekText'", TextView.class);
    target.singleWindText = Utils.findRequiredViewAsType(source, R.id.single_tv_wind, "field 'singleWindText'", TextView.class);
    target.singleHumidityText = Utils.findRequiredViewAsType(source, R.id.single_tv_humidity, "field 'singleHumidityText'", TextView.class);
    target.singleBodyTempText = Utils.findRequiredViewAsType(source, R.id.single_tv_body_temp, "field 'singleBodyTempText'", TextView.class);
    target.singleWeatherText = Utils.findRequiredViewAsType(source, R.id.single_tv_weather, "field 'singleWeatherText'", TextView.class);
    target.singleTempText = Utils.findRequiredViewAsType(source, R.id.single_tv_temp, "field 'singleTempText'", TextView.class);
  }

  /**
   * Marked CallSuper, so a subclass that overrides unbind must still call this version, or the
   * holder keeps every reference.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first, so the fields can still be cleared after the instance
    // field is nulled.
    GpsViewHolder target = this.target;
    // A second unbind, or one after a cleared binding, throws IllegalStateException rather than
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the field resets means a failure part-way still counts as
    // unbound.
    this.target = null;

    // Each field set in the constructor is reset here in the same order. A field added to the
    // binding needs a matching line in this list, or it outlives unbind.
    target.layoutMapPage = null;
    target.layoutCompassPage = null;
    target.allInfoLayout = null;
    target.pressureValueText = null;
    target.altitudeValueText = null;
    target.moonphaseLayout = null;
    target.moonValueText = null;
    target.currentAltitudeText = null;
    target.currSpeedText = null;
    target.currMagneticText = null;
    target.tvLongitude = null;
    target.tvLongitudeVal = null;
    target.tvLatitudeVal = null;
    target.tvLatitude = null;
    target.tvSunrise = null;
    target.tvSunset = null;
    target.tvMoonrise = null;
    target.tvMoonset = null;
    target.compassView = null;
    target.addrStrText = null;
    target.permissionDialog = null;
    target.dateText = null;
    target.weekText = null;
    target.trackRecordBt = null;
    // After this the holder no longer references the map view through this field.
    target.mMapView = null;
    target.tvMapNormal = null;
    target.tvMapSatellite = null;
    target.mapAltitudeText = null;
    target.mapAddrText = null;
    target.mapLongitudeVal = null;
    target.mapLatitudeVal = null;
    target.mapSunriseVal = null;
    target.mapSunsetVal = null;
    target.mapPressureVal = null;
    target.mapAccuracyVal = null;
    // From here to the end the container and single_ fields are released, matching the last block
    // of lookups.
    target.stubGroupContainer = null;
    target.latlngLayout = null;
    target.weatherLayout = null;
    target.dateAddrLayout = null;
    target.sunmoonLayout = null;
    target.singleLongitudeVal = null;
    target.singleLatitudeVal = null;
    target.singleSunrise = null;
    target.singleSunset = null;
    target.singleMoonrise = null;
    target.singleMoonset = null;
    target.singleMoonValueText = null;
    target.singleAddrStrText = null;
    target.singleDateText = null;
    target.singleWeekText = null;
    target.singleWindText = null;
    target.singleHumidityText = null;
    target.singleBodyTempText = null;
    target.singleWeatherText = null;
    target.singleTempText = null;
  }
}
