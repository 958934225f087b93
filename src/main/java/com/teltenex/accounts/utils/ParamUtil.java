package com.teltenex.accounts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltedex.compass.utils.MyUtils;

import java.util.UUID;

public class ParamUtil {

    /**
     * Builds a query fragment that starts with "&", e.g. "&v=101&uuid=abc&idType=androidId", for
     * appending to a URL.
     */
    public static String getPublicParam(Context context) {
        String[] param = getMarkAndName(context);
        // getMarkAndName always returns two filled elements, so this branch is always taken.
        if (param != null && param.length > 1) {
            return "&v=101" + "&uuid=" + param[1] + "&idType=" + param[0];
        }
        return "&v=101";
    }

    public static String getDoWhatParam(Context context, String otherParam) {
        String allParam = "";
        String[] param = getMarkAndName(context);
        if (param != null && param.length > 1) {
            allParam = "&uuid=" + param[1] + "&idType=" + param[0];
        }
        return allParam + otherParam;
    }

    /**
     * The device ID is preferred. An empty ID or "0" falls back to the Android ID. If that is
     * empty too, the UUID stored in "share_imei" is used. A non-empty device ID other than "0" is
     * first written to that store, replacing what was there.
     */
    public static String[] getMarkAndName(Context context) {
        String imei = MyUtils.getDeviceId(context);
        String[] idInfo = new String[2];
        if (!StringUtil.isNullOrEmpty(imei) && !imei.equals("0")) {
            SharedPreferences shareData = context.getSharedPreferences("share_imei",
                    Context.MODE_MULTI_PROCESS);
            shareData.edit().putString("uuid", imei).apply();
            idInfo[0] = "imei";
        }

        if (StringUtil.isNullOrEmpty(imei) || imei.equals("0")) {
            imei = MyUtils.getAndroidID(context);
            idInfo[0] = "androidId";
        }
        if (TextUtils.isEmpty(imei)
                ) {
            SharedPreferences shareData = context.getSharedPreferences("share_imei",
                    Context.MODE_MULTI_PROCESS);
            imei = shareData.getString("uuid", "");
            if (TextUtils.isEmpty(imei)) {
                // Generated once and saved, so later calls reuse the same 32 hex chars.
                imei = UUID.randomUUID().toString().replaceAll("-","");
                shareData.edit().putString("uuid", imei).apply();
            }
            idInfo[0] = "uuid";
        }
        idInfo[1] = imei;
        return idInfo;
    }
}
