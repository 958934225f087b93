/*
 * Fills macro placeholders in a monitoring URL template with URL-encoded values. The map-based
 * buildMonitorUrl does literal replacement of every occurrence of each key. The positional
 * overload builds that map and skips empty values, except the OAID macro, which falls back to
 * DEFAULT_OAID. buildSimpleMonitorUrl and buildFullMonitorUrl pass null for the macros they do not
 * take, so those placeholders stay in the URL as written. The remaining static helpers supply
 * values for the UA, TIME and OS macros.
 */
package com.taltedex.compass.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HonorAdsMonitorUrlBuilder {

    public static final String MACRO_OS = "__OS__";
    public static final String MACRO_IP = "__IP__";
    public static final String MACRO_OAID = "__OAID__";
    public static final String MACRO_REQUEST_ID = "__REQUESTID__";
    public static final String MACRO_ADVERTISER_ID = "__ADVERTISER_ID__";
    public static final String MACRO_TRACK_ID = "__TRACK_ID__";
    public static final String MACRO_CREATIVE_ID = "__CREATIVE_ID__";
    public static final String MACRO_TIME = "__TIME__";
    public static final String MACRO_UA = "__UA__";
    public static final String MACRO_GROUP_ID = "__GROUPID__";
    public static final String MACRO_CAMPAIGN_ID = "__CAMPAIGNID__";

    /**
     * Used in place of an empty or null oaid, so the OAID macro is replaced in every URL built
     * through the positional overloads.
     */
    public static final String DEFAULT_OAID = "00000000000000000000000000000000";

    public static String buildMonitorUrl(String originalUrl, Map<String, String> monitorParams) {
        // A null or empty template is returned as is; otherwise monitorParams must be non-null,
        // since it is iterated directly.
        if (TextUtils.isEmpty(originalUrl)) {
            return originalUrl;
        }

        String monitorUrl = originalUrl;
        for (Map.Entry<String, String> entry : monitorParams.entrySet()) {
            String macro = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                // A null value removes the macro rather than inserting the text "null".
                value = "";
            }
            try {
                // Form encoding turns a space into "+": a UA of Mozilla/5.0 (Linux) becomes
                // Mozilla%2F5.0+%28Linux%29. UTF-8 support is required of every Java runtime, so
                // the empty catch is not expected to run; if it did, the raw value would be used.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            monitorUrl = monitorUrl.replace(macro, value);
        }

        return monitorUrl;
    }

    public static String buildMonitorUrl(
            String originalUrl,
            String os,
            String ip,
            String oaid,
            String requestId,
            String advertiserId,
            String trackId,
            String creativeId,
            String time,
            String userAgent,
            String groupId,
            String campaignId
    ) {
        // Macros skipped by putIfNotEmpty get no entry, so their placeholders remain literally in
        // the returned URL.
        Map<String, String> params = new HashMap<>();
        putIfNotEmpty(params, MACRO_OS, os);
        putIfNotEmpty(params, MACRO_IP, ip);
        params.put(MACRO_OAID, TextUtils.isEmpty(oaid) ? DEFAULT_OAID : oaid);
        putIfNotEmpty(params, MACRO_REQUEST_ID, requestId);
        putIfNotEmpty(params, MACRO_ADVERTISER_ID, advertiserId);
        putIfNotEmpty(params, MACRO_TRACK_ID, trackId);
        putIfNotEmpty(params, MACRO_CREATIVE_ID, creativeId);
        putIfNotEmpty(params, MACRO_TIME, time);
        putIfNotEmpty(params, MACRO_UA, userAgent);
        putIfNotEmpty(params, MACRO_GROUP_ID, groupId);
        putIfNotEmpty(params, MACRO_CAMPAIGN_ID, campaignId);

        return buildMonitorUrl(originalUrl, params);
    }

    public static String buildSimpleMonitorUrl(
            String originalUrl,
            String os,
            String ip,
            String oaid,
            String requestId,
            String creativeId,
            String time,
            String userAgent
    ) {
        // The advertiser, track, group and campaign macros are left unreplaced.
        return buildMonitorUrl(originalUrl, os, ip, oaid, requestId,
                null, null, creativeId, time, userAgent, null, null);
    }

    public static String buildFullMonitorUrl(
            String originalUrl,
            String os,
            String ip,
            String oaid,
            String requestId,
            String advertiserId,
            String trackId,
            String creativeId,
            String time,
            String userAgent
    ) {
        // Only the group and campaign macros are left unreplaced.
        return buildMonitorUrl(originalUrl, os, ip, oaid, requestId,
                advertiserId, trackId, creativeId, time, userAgent, null, null);
    }

    public static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public static String getUserAgent() {
        // The http.agent system property may be null, and putIfNotEmpty then drops it.
        return System.getProperty("http.agent");
    }

    public static String getCurrentTimeMillis() {
        // Milliseconds since the epoch, as decimal text.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getOS() {
        // A constant, the same value on every call.
        return "0";
    }
}
