package com.taltedex.compass.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.teltenex.accounts.utils.StringUtil;

public class MarketJumpUtil {
    /**
     * Read once at class load. The dispatch below uses exact equality, while getPackageNameByMark
     * uses contains.
     */
    public static final String MARK = Build.MANUFACTURER.toLowerCase();


    // ====================== 对外统一调用入口 ======================
    public static void goToCommentMarket(Context context) {
        goToCommentMarket(context, context.getPackageName());
    }


    // ====================== 按品牌分发 ======================
    public static void goToCommentMarket(Context context, String packageName) {
        if (MARK.equals("samsung")) {
            goToSamsungsMarket(context, packageName);
        } else if (MARK.equals("huawei")) {
            goToHuaweiMarket(context, packageName, "com.huawei.appmarket", "com.huawei.appmarket.intent.action.AppDetail");
        } else if (MARK.equals("honor")) {
            goToHonorMarket(context, packageName);
        } else {
            // Exact huawei and honor values are handled above, so their mapping entries here only
            // apply to manufacturer strings that contain but do not equal those words.
            String marketPackage = getPackageNameByMark();
            toMarket(context, packageName, marketPackage);
        }
    }


    // ====================== 华为 ======================
    public static void goToHuaweiMarket(Context context, String packageName,
                                         String marketPackageName, String actionName) {
        try {
            Intent intent = new Intent(actionName);
            intent.setPackage(marketPackageName);
            intent.putExtra("APP_PACKAGENAME", packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as the store app missing, falls back to the unrestricted market
            // link.
            goToAllMarket(context, packageName);
        }
    }


    // ====================== 荣耀 ======================
    public static void goToHonorMarket(Context context, String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Uri uri;
                // A missing store or Android below P makes getHonorMarketVersionCode return 0,
                // which takes the search URI branch.
                if (getHonorMarketVersionCode(context) >= 160036301) {
                    // 新版荣耀市场：跳评论页
                    uri = Uri.parse("market://comment?id=" + packageName);
                } else {
                    // 跳搜索页
                    uri = Uri.parse("honormarket://search?id=" + packageName);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // 低版本荣耀：跳搜索页即可
                Uri uri = Uri.parse("honormarket://search?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 兜底：系统通用市场
            goToAllMarket(context, packageName);
        }
    }


    public static long getHonorMarketVersionCode(Context context) {
        long versionCode = 0L;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // If the store is not installed, NameNotFoundException is caught and 0 is
                // returned.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.hihonor.appmarket", 0);
                versionCode = packageInfo.getLongVersionCode();
            }
        } catch (Exception e) {}
        return versionCode;
    }


    // ====================== 其他厂商 ======================
    public static boolean toMarket(Context context, String packageName, String marketPkg) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Returns true only when the intent limited to the store package started. An empty
            // mapping, or any failure, goes through goToAllMarket and returns false even if that
            // opened a store.
            if (!StringUtil.isNullOrEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
                context.startActivity(intent);
                return true;
            } else {
                goToAllMarket(context, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            goToAllMarket(context, packageName);
        }
        return false;
    }

    public static void goToAllMarket(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ====================== 三星 ======================
    public static final String SAMSUNG_STORE_PKG = "com.sec.android.app.samsungapps";
    public static void goToSamsungsMarket(Context context, String packageName) {
        // The success flag from jumpToSamsungStore is dropped.
        jumpToSamsungStore(context, packageName);
    }

    public static boolean jumpToSamsungStore(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("samsungapps://ProductDetail/" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(SAMSUNG_STORE_PKG);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return jumpToSamsungStoreWebFallback(context, packageName);
        }
    }

    public static boolean jumpToSamsungStoreWebFallback(Context context, String packageName) {
        try {
            // The web URL is still limited to the Samsung store package, so this fails and returns
            // false if that app cannot handle it.
            Uri uri = Uri.parse("https://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(SAMSUNG_STORE_PKG);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    // ====================== 厂商包名映射 ======================
    public static String getPackageNameByMark() {
        // Checked in this order. The first substring match wins, and an unknown manufacturer
        // yields "", which toMarket treats as no restriction.
        if (MARK.contains("huawei")) return "com.huawei.appmarket";
        if (MARK.contains("xiaomi")) return "com.xiaomi.market";
        if (MARK.contains("oppo"))   return "com.heytap.market";
        if (MARK.contains("vivo"))   return "com.bbk.appstore";
        if (MARK.contains("meizu"))  return "com.meizu.mstore";
        if (MARK.contains("honor")) return "com.hihonor.appmarket";
        return "";
    }
}
