/*
 * Collects static helpers used by the app's activities: network and device queries, feedback
 * upload, permission checks, the first-run agreement dialog, token-expiry handling and bitmap
 * scaling. buildParams assembles a form body, and toFeedBack posts that body on a new thread,
 * reporting back through Handler messages 130 or 131. initUserProtocol writes the agreement and
 * new-user flags to the doudou_privacy preferences that getProtocolSharepreference and getNerUser
 * read, and then either calls its listener or sends message 75. getLackedAllPermission and
 * getLackedAllPermissionDes check the same two permissions in the same order, so their list and
 * their text line up.
 */
package com.taltedex.compass.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.view.CustomDialog;
import com.taltedex.compass.R;
import com.taltedex.compass.StartActivity;
import com.taltedex.compass.entities.Constant;
import com.taltedex.compass.preferences.CompassPreferences;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean hasNetworkConnected(Context context) {
        // Returns true only when a context is given, the connectivity service exists and the
        // active network reports isAvailable. Every other path falls through to false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();//获取当前网络连接的信息
                if (networkInfo != null && networkInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 启动页动画的距离  73dp
     *
     * @param activity
     * @return
     */
    public static float getAnimatorHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Converts 73dp to pixels and divides by the screen height, giving a fraction of the
        // screen. With density 3 and height 2340 the result is 219 / 2340, about 0.094.
        return (dm.density * 73) / dm.heightPixels;
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package manager cannot find the app's own package.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 加入QQ群跳转方法
     */
    public static void joinQQGroup(Activity activity) {
        Intent intent = new Intent();
        // The group key from Constant.qqKey is appended after an already URL-encoded query. If no
        // installed app handles this scheme, startActivity throws and a toast is shown instead.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + Constant.qqKey));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.feed_qq_check), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取运营商代码
     *
     * @param context
     * @return
     */
    public static String getOperator(Context context) {
        // Returns an empty string when READ_PHONE_STATE is not granted. It returns "unknown" when
        // the telephony service is missing, the SIM operator is empty or the lookup throws, so
        // callers see two different fallbacks.
        String operator = "";
        int type = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (type != PackageManager.PERMISSION_GRANTED) {
            return operator;
        }
        try {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                operator = telManager.getSimOperator();
                if (!TextUtils.isEmpty(operator)) {
                    return operator;
                } else {
                    return "unknown";
                }
            }
        } catch (Exception e) {
        }
        return "unknown";
    }

    /**
     * 获取手机分辨率
     *
     * @param context
     * @return
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, so a 1080 by 2340 screen gives "1080*2340".
        String resolution = dm.widthPixels + "*" + dm.heightPixels;
        return resolution;
    }

    /**
     * 获取当前网络类型
     *
     * @param context
     * @return
     */
    public static String getNetType(Context context) {
        String netType = "";
        int type = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (type != PackageManager.PERMISSION_GRANTED) {
            return netType;
        }
        try {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                // netType is the decimal form of the integer network type, so 0 becomes "0". A
                // missing permission gives an empty string, while a missing service or an
                // exception gives "unknown".
                int networkType = telManager.getNetworkType();
                netType = String.valueOf(networkType);
                if (!TextUtils.isEmpty(netType)) {
                    return netType;
                } else {
                    return "unknown";
                }
            }
        } catch (Exception e) {
        }
        return "unknown";
    }

    /**
     * 反馈拼装的上传信息
     *
     * @param content
     * @param contact
     * @param androidVersion
     * @param apkName
     * @param model
     * @param operator
     * @param appversion
     * @param resolution
     * @param netType
     * @return
     */
    public static String buildParams(String content, String contact, String androidVersion,
                                     String apkName, String model, String operator, String appversion,
                                     String resolution, String netType) {
        try {
            // Only content and contact are URL-encoded, and each becomes the literal unknown when
            // empty; the other seven values are appended as given. For content "a b" and an empty
            // contact, the string starts content=a+b&contact=unknown.
            String url = "";
            if (!TextUtils.isEmpty(content)) {
                content = URLEncoder.encode(content, "UTF-8");
                url += "content=" + content;
            } else {
                url += "content=unknown";
            }

            if (!TextUtils.isEmpty(contact)) {
                contact = URLEncoder.encode(contact, "UTF-8");
                url += "&contact=" + contact;
            } else {
                url += "&contact=unknown";
            }

            url += "&androidVersion=" + androidVersion + "&apkname=" + apkName + "&model=" + model
                    + "&operator=" + operator + "&appversion=" + appversion
                    + "&resolution=" + resolution + "&netType=" + netType;
            return url;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Fallback when UTF-8 encoding throws. If the failure came on contact, content is
            // already encoded at this point.
            return "content=" + content + "&contact=" + contact
                    + "&androidVersion=" + androidVersion + "&apkname=" + apkName
                    + "&model=" + model + "&operator=" + operator + "&appversion=" + appversion
                    + "&resolution=" + resolution + "&netType=" + netType;
        }
    }

    /**
     * 反馈方法
     */
    public static void toFeedBack(final Handler h, final String info) {

        // Runs on a new thread because the request blocks. Results go back only through h, so the
        // caller's Handler receives them on its own thread.
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection urlConn = null;
                try {
                    // The base address comes from the app.server system property, with the shown
                    // default when the property is unset.
                    URL url = new URL(System.getProperty("app.server", "https://service.example") + "/app/saveFeedBackInfo");
                    urlConn = (HttpURLConnection) url.openConnection();
                    //设置超时的时间
                    urlConn.setConnectTimeout(60 * 1000);
                    urlConn.setReadTimeout(60 * 1000);
                    //设置链接输出流为true,默认false
                    urlConn.setDoOutput(true);
                    //设置链接输入流为true
                    urlConn.setDoInput(true);
                    //设置不用缓存
                    urlConn.setUseCaches(false);
                    //设置请求方式为POST
                    urlConn.setRequestMethod("POST");
                    //跟随重定向
                    urlConn.setInstanceFollowRedirects(true);
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    // Content-Length is set from the char count of info. writeBytes below writes
                    // one byte per char, the low eight bits of each.
                    urlConn.setRequestProperty("Content-Length", String.valueOf(info.length()));
                    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConn.connect();
                    //发送数据
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    dos.writeBytes(info);
                    dos.flush();
                    dos.close();
                    //根据ResponseCode判断连接是否成功
                    int responseCode = urlConn.getResponseCode();
                    //返回的数据
                    String result = "";
                    // Message 130 is sent only for status 200 with a body exactly equal to "true".
                    // Any other status, any other body or any exception sends 131, so each call
                    // ends in exactly one message.
                    if (responseCode == 200) {
                        InputStream is = urlConn.getInputStream();
                        byte[] buffer = new byte[1024];
                        StringBuilder baos = new StringBuilder();
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            baos.append(new String(buffer, 0, len));
                        }
                        result = baos.toString();
                        is.close();
                        if ("true".equals(result)) {
                            h.sendEmptyMessage(130);
                        } else {
                            h.sendEmptyMessage(131);
                        }
                    } else {
                        h.sendEmptyMessage(131);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    h.sendEmptyMessage(131);
                } finally {
                    // disconnect runs on every path, including failures before the connection is
                    // made.
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * 用来设置activity的是否可用
     */
    public static void initActivity(Activity activity) {
        // Debug builds skip the check. Otherwise the activity finishes whenever the running
        // package name differs from com.taltedex.compass.
        if (Debug.idDebug(activity)) {
            return;
        }
        if (!"com.taltedex.compass".equals(activity.getPackageName())) {
            activity.finish();
        }
    }

    /**
     * 同步会员信息
     *
     * @param context
     */
    public static void toSyncVipInfo(final Context context) {
        // Without a stored account nothing is requested. Success and ordinary failure are ignored,
        // and only an expired token shows a dialog.
        if (!MyAccountManager.hasAccount(context)) {
            return;
        }
        final MyAccountManager account = new MyAccountManager(context);
        account.getUserInfo(new MenberInfoResultListener() {
            @Override
            public void onSuccess(AccountEntity userInfo) {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onTokenExpired() {
                // An outside touch cannot dismiss the dialog. Both buttons log out and broadcast
                // the logout action, and only the positive button also opens LoginActivity.
                new CustomDialog.Builder(context).setTitle("提示")
                        .setMessage(context.getResources().getString(R.string.relogin)).setCanceledOnTouchOutside(false)
                        .setPositiveButton(R.string.alert_dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        account.logoutAccount();
                                        context.sendBroadcast(new Intent(
                                                "doudou.action.account.logout"));
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    }
                                }).setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                account.logoutAccount();
                                context.sendBroadcast(new Intent(
                                        "doudou.action.account.logout"));
                            }
                        }).create().show();
            }
        });

    }

    /**
     * 获取所有需要的权限
     */
    public static List<String> getLackedAllPermission(Activity activity) {
        // Checks storage write, then fine location, and returns whichever are missing in that
        // order. The list is empty when both are granted.
        List<String> lackedPermission = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return lackedPermission;
    }

    /**
     * 返回用户需要开启权限描述
     */
    public static String getLackedAllPermissionDes(Activity activity) {
        StringBuilder permissions = new StringBuilder();
        // Numbers the lines from 1 in the order found, and the final newline is cut, so with both
        // missing the text is "1. …\n2. …". With none missing the builder stays empty and an empty
        // string is returned.
        int index = 1;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.append(index++).append(". ").append("存储权限，存储应用文件\n");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.append(index++).append(". ").append("定位权限，获取城市区域\n");
        }
        if (permissions.length()>1) {
            permissions.deleteCharAt(permissions.length() - 1);
        }
        return permissions.toString();
    }


    /**
     * 多权限一次申请
     */
    public static void initPermission(Activity activity, List<String> permissions) {
        // Request code 97 is the value the activity's permission-result callback receives for this
        // request.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]),97);
    }


    /**
     * 用户协议文件显示
     */
    public static void initUserProtocol(final Activity activity,final Handler handler, final StartActivity.UserProtocolListener listener){
        // Built as non-cancelable, so the back key cannot close it and the user must agree or
        // decline.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(activity, R.style.alertDialog).create();
        mAlertDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.user_protocol, null);
        contentView.findViewById(R.id.privacy_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy address gets the channel value read from the app metadata key
                // BaiduMobAd_CHANNEL, plus a fixed aidx parameter.
                String url = GlobalAttributes.getPrivacyUrl() + "source=" + MyUtils.getAppMetaData(activity, "BaiduMobAd_CHANNEL")+"&aidx=9";
                System.out.println("@@@@@@@ url is " + url);
                WebViewActivity.showUrl(activity, url,"隐私政策");
                activity.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
        contentView.findViewById(R.id.service_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.showUrl(activity, "http://service.example/app/userAgreement.html","用户协议");
                activity.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });
        TextView third_party_text = (TextView) contentView.findViewById(R.id.third_party_text);
        third_party_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channelId = MyUtils.getAppMetaData(activity, "BaiduMobAd_CHANNEL");
                String url = GlobalAttributes.getThirdPartyInfoUrl() + "source=" + channelId+"&aidx=9";
                WebViewActivity.showUrl(activity, url);
            }
        });

        contentView.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are written (agreed, so no longer a visitor) before the dialog closes and the app continues. The
                // listener takes precedence; the handler only gets message 75 when no listener is
                // given.
                setNewUser(activity,false);
                setProtocolSharepreference(activity);
                new CompassPreferences(activity).setVisitorMode(false);
                mAlertDialog.dismiss();
                if (listener != null) {
                    listener.onEnterApp();
                } else {
                    handler.sendEmptyMessage(75);
                }
            }
        });
        // Declining closes this dialog and passes the same listener to
        // AgreementUtils.showVisitorModeDialog. No preference flags are written on this path.
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                AgreementUtils.showVisitorModeDialog(activity,listener);
            }
        });
        mAlertDialog.setView(contentView);
        mAlertDialog.show();
        // The width is set after show(), to 86% of the screen width, so 1080 pixels gives 928.8,
        // rounded to 929.
        WindowManager.LayoutParams layoutParams = null;
        if (mAlertDialog.getWindow() != null) {
            layoutParams = mAlertDialog.getWindow().getAttributes();
            layoutParams.width = Math.round(activity.getResources()
                    .getDisplayMetrics().widthPixels * 0.86f);
            mAlertDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 设置应用是第一次使用
     */
    public static void setNewUser(Activity activity,boolean first){
        // Uses the same doudou_privacy preferences file as the protocol flag. apply writes to disk
        // asynchronously, but reads in this process see the new value at once.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("userNewFlag", first);
        editor.apply();
    }


    /**
     * 获取应用是否是第一次使用
     */
    public static boolean getNerUser(Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
        // Returns false when the flag was never written, and also after the agree button stores
        // false.
        return sharedPreferences.getBoolean("userNewFlag", false);
    }

    /**
     * 记录用户同意协议
     */
    public static void setProtocolSharepreference(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only ever writes true; nothing in these helpers clears the flag.
        editor.putBoolean("protocolFlag", true);
        editor.apply();
    }


    /**
     * 获取用户协议状态
     */
    public static boolean getProtocolSharepreference(Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
        // Stays false until setProtocolSharepreference has run, which the agree button in
        // initUserProtocol does.
        return sharedPreferences.getBoolean("protocolFlag", false);
    }

    /**
     * 修改图片的大小
     *
     * @param bm     传入图片
     * @param newWidth  新宽度
     * @param newHeght   新高度
     * @return 新的bitmap
     */
    public static Bitmap getNewBitmap(Bitmap bm, int newWidth, int newHeght) {

        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeght) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // The source bitmap is recycled unless it is returned as is, so callers must not use bm
        // after this call.
        if (newBitmap != bm) {
            bm.recycle();
        }
        return newBitmap;
    }

}
