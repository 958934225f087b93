/*
 * Static helpers for device identity, app information, window styling, permissions, update
 * packages and opening other apps. Several methods catch their own exceptions and fall back to an
 * empty string, false, a default value or no action, so callers get a value instead of a throw.
 * The vendor permission screens go through startOrDetail, which falls back to the app's standard
 * settings page. apkDir decides where toDeleteApk looks for downloaded packages, which are named
 * by version number.
 */
package com.taltedex.compass.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.taltedex.compass.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备、应用、窗口和权限的工具方法
 */
public class MyUtils {

    /**
     * 读取清单中 application 下的 meta-data，没有时返回空串
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required, otherwise info.metaData is left null. Values that are not
            // strings, such as numbers, are turned into text by String.valueOf.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 渠道名（清单中的 BaiduMobAd_CHANNEL）
     */
    public static String getAppChannel(Context context) {
        return getAppMetaData(context, "BaiduMobAd_CHANNEL");
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // loadLabel returns the label from the manifest as a CharSequence, which is converted to a
        // String here.
        return String.valueOf(context.getApplicationInfo().loadLabel(pm));
    }

    /**
     * 设备号：有电话权限时取 IMEI（Android 10 起系统不再提供），否则取 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = null;
        // The IMEI is read only below Android 10 and only when READ_PHONE_STATE is granted. Any
        // exception, null or empty result falls through to ANDROID_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = getAndroidID(context);
        }
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null setting becomes "", so getDeviceId never returns null.
        return id == null ? "" : id;
    }

    /**
     * wlan0 的 MAC 地址，取不到时为系统给应用的默认值
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0, in any letter case, is read; all other interfaces
            // are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // This uses break, not continue: if wlan0 has no hardware address, the search
                    // ends and the default value below is returned.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits followed by a colon, so bytes
                    // 0x0A, 0x1B give "0A:1B:" before the last colon is removed.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    // Removes the trailing colon; the length check protects a zero-length address.
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度（像素）
     */
    public static int statusBarHerght(Activity activity) {
        // Looks up the platform's own status_bar_height dimension by name. getIdentifier returns 0
        // when it is not found, and this method then returns 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 沉浸式状态栏：状态栏颜色为 color（0 为透明），内容延伸到状态栏下
     *
     * @param darkText 状态栏文字和图标是否用深色（浅色背景时）
     */
    public static void initWindows(Activity activity, int color, boolean darkText) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and
        // FLAG_TRANSLUCENT_STATUS is not set, which is why these two flags are changed first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        initWindows1(activity, color, darkText);
    }

    public static void initWindows(Activity activity, int color) {
        // Defaults to light status bar text and icons.
        initWindows(activity, color, false);
    }

    /**
     * 只切换状态栏文字颜色（切换页面时用），布局延伸到状态栏下
     */
    public static void initWindows1(Activity activity, int color, boolean darkText) {
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps insets
        // steady. The call below replaces the whole visibility value, so a light status bar set
        // earlier is cleared when darkText is false.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so darkText has no effect on
        // older devices.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static boolean isApkDebugable(Context context) {
        try {
            // Performs the same test as Debug.idDebug, but works from any Context and maps any
            // exception to false.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否安装了包名为 packageName 的应用
     */
    public static boolean isApplicationAvailable(Context context, String packageName) {
        // A null or empty package name returns false without asking the package manager.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // A package that is not installed throws NameNotFoundException, which the catch turns
            // into false.
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAvilible(Context context, String packageName) {
        return isApplicationAvailable(context, packageName);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Checks at most 100 running services and compares the exact class name of each.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 请求参数编码（放进表单 data= 后面）
     */
    public static String toEncode(String data) {
        try {
            // Form-style percent-encoding in UTF-8, so spaces become "+": "a b&c" becomes
            // "a+b%26c".
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return data;
        }
    }

    /**
     * 升级包目录：有外部存储时在应用的外部文件目录下，否则在内部文件目录下
     */
    private static File apkDir(Context context) {
        // getExternalFilesDir can return null even when storage is mounted, so both conditions
        // must hold before external storage is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && context.getExternalFilesDir(null) != null) {
            return new File(context.getExternalFilesDir(null) + "/apk");
        }
        return new File(context.getFilesDir() + "/apk");
    }

    /**
     * 删除已下载的旧版本升级包 apk/版本号.apk
     */
    public static void toDeleteApk(Context context, int version) {
        // The file name is the version number plus ".apk", so version 12 means apk/12.apk under
        // apkDir.
        File file = new File(apkDir(context), version + ".apk");
        if (file.exists()) {
            // A missing file is skipped, and the result of delete is not checked.
            file.delete();
        }
    }

    /**
     * 打开系统安装界面安装 path 处的 apk
     */
    public static void toInstallApk(Context context, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            // The read grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收起通知栏
     */
    @SuppressLint("WrongConstant")
    public static void collapseStatusBar(Context context) {
        try {
            // "statusbar" is a system service that has no public API here, so collapsePanels is
            // found by reflection. Any failure, such as a missing method or a security error, is
            // logged and ignored.
            Object statusBarManager = context.getSystemService("statusbar");
            if (statusBarManager != null) {
                Method collapse = statusBarManager.getClass().getMethod("collapsePanels");
                collapse.invoke(statusBarManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请应用要用的权限（存储、定位）；都已授予时执行 granted
     */
    public static void initPermission(Activity activity, Runnable granted) {
        // Only these two permissions are checked, and only the ones not yet granted are requested.
        String[] wanted = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missing = new ArrayList<String>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // granted runs only when nothing was missing. After a request, the user's answer arrives
        // in the activity's onRequestPermissionsResult, not here.
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.run();
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 97);
        }
    }

    /**
     * 应用详情页（系统设置里的权限入口）
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI picks this app's detail page in system settings.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static void startOrDetail(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // If the given intent cannot start, the app's standard detail page opens instead. An
            // exception from this second start goes to the caller.
            activity.startActivity(getAppDetailSettingIntent(activity));
        }
    }

    public static void gotoMiuiPermission(Activity activity) {
        // This action and component exist only on some vendor builds; on other devices
        // startOrDetail falls back.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
        intent.putExtra("extra_pkgname", activity.getPackageName());
        startOrDetail(activity, intent);
    }

    public static void gotoMeizuPermission(Activity activity) {
        // Another vendor-specific screen, identified only by action and category, with the package
        // passed as an extra.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", activity.getPackageName());
        startOrDetail(activity, intent);
    }

    public static void gotoHuaweiPermission(Activity activity) {
        Intent intent = new Intent();
        // Names an explicit vendor component; devices without it fall back to the detail page.
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        startOrDetail(activity, intent);
    }

    /**
     * 打开微信天气小程序；没有安装微信时提示
     */
    public static void wxMiniPro(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // The installation check comes first, so no request is sent when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_WX_MINI_PROGRAM_ID";
        // Opens the release build of the mini program, not a test or preview build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
