/*
 * Collects app-wide constants: request and message codes, splash display modes, broadcast and
 * download identifiers, server endpoints, and a few mutable share and contact strings that other
 * code fills in at run time. The codes are plain ints, so each one only needs to differ from the
 * others used in the same handler or request path.
 */
package com.taltedex.compass.entities;

public class Constant {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final int UNUSED_CODE = -1;

    //分享配置
    public static String wxOnline = "";
    /**
     * Unlike wxOnline and phoneNum, which start as empty strings, qqonline, qqgroupNum and qqKey
     * start as null until assigned, so readers must allow for null.
     */
    public static String qqonline;
    public static String qqgroupNum;
    public static String phoneNum = "";
    public static String ENTRY_GUIDE_URL = "";
    public static String qqKey;
    public static final int PAY_PERMISSION_REQUEST = 96;

    //开屏广告类型控制
    //首次启动应用开关控制
    public static final int SPLASH_FIRST_DISPLAY_NO_SHOW = 0;//不显示
    public static final int SPLASH_FIRST_DISPLAY_ONLY_SHOW_AD = 1;//只显示自有广告
    public static final int SPLASH_FIRST_DISPLAY_ONLY_SHOW_COMPLEMENT = 2;//仅显示第三方广告
    public static final int SPLASH_FIRST_DISPLAY_SHOW_AD_COMPLEMENT = 3;//先显示自有广告，没有再显示第三方广告
    /**
     * Shares the value 1 with SPLASH_FIRST_DISPLAY_ONLY_SHOW_AD, so the two compare equal.
     */
    public static final int SPLASH_DISPLAY_SELF_AD = 1;

    //用户同意隐私政策更新页面跳转标识
    public static final int PROTOCOL_FLAG_CHANGE = 75;


    //反馈结果广播意图
    //反馈结果广播意图反馈成功
    public static final int FEEDBACK_RESULT_SUCCESS = 130;
    //反馈结果广播意图反馈失败
    public static final int FEEDBACK_RESULT_FAIL = 131;

    public static final String FEEDBACK_URL = "http://www.vendor.example:8080/ddn_app/saveFeedBackInfo";
    public static final String RECOMMEND_URL = "http://www.vendor.example:8080/ddn_app/doWhat";
    /**
     * Always returns RECOMMEND_URL.
     */
    public static String getDoWhatUrl() {
        return RECOMMEND_URL;
    }

    public static final String DOWHAT_DEBUG_URL = "http://git.vendor.example/ddn_app/doWhat";

    /**
     * Payment result codes use the 242 to 248 range, separate from the splash and finish codes 237
     * to 239.
     */
    public static final int ALI_PAY_FLAG = 242;
    public static final int WX_PAY_FAIL_PAY = 243;
    public static final int ALI_PAY_FAIL_FLAG = 244;
    public static final int PAY_RESULT_SUCCESS = 246;
    public static final int PAY_FAIL_FLAG = 247;
    public static final int PAY_REQUEST = 248;
    public static final int ACTIVITY_FINISH = 238;
    public static final int SPLASH_OPEN = 237;
    public static final int SPLASH_HOME = 239;
    public static final int PERMISSION_REQUEST = 90;//申请权限
    public static final int PERMISSION_REQUEST_IMG = 97;//权限划分
    public static final int POLYMERIZATION_RANDOM = 98;//聚合随机
    public static final String APKNAME = "com.taltedex.compass";
    public static final int VIEW_PAGER_LING_TIME = 5000;
    /**
     * Declared long rather than int, so it can be passed straight to APIs that take a long.
     */
    public static final long SPLASH_LONG_TIME = 3000;
    //评论的dialog
    public static final int COMMENT_DIALOG = 69;
    //评论的弹框
    public static final int POPPRAISE_YES = 1;
    public static final String PRIVACY_POLICY_URL = "http://www.vendor.example/ddn/ddnPolicy.html";
    public static final String USER_PROTOCOL_URL = "http://www.vendor.example/ddn/ddnUserAgreement.html";
    //安全验证url
    public static final String OAID_URL = "https://www.vendor.example/refStc/oaid/app/com.taltedex.compass.cert.pem";

    /**
     * These are matched as exact strings, so sender and receiver must use the same constant.
     */
    public static final String DOWNLOAD_FAIL = "DOU_DOU_BIRD_DOWNLOADED_FAIL";
    public static final String DOWNLOAD_DYNAMIC = "DOU_DOU_BIRD_DOWNLOADING_DYNAMIC";
    public static final String DOWNLOAD_CANCEL = "DOWNLOAD_CANCELL.doudoucompress";
    //广告轮询标识
    public static final int SELF_DELAY_FINISH = 79;
    //广告轮询标识
    public static final int ALWAYS_SELF_AD = 78;
    //演示轮询标识
    public static final int DELAY_MARK = 77;
    //我的页面展示滚动标识
    public static final int MY_DISPLAY_ROLL = 91;
    //我的页面会员展示滚动标识
    public static final int MEMBER_NOTIFY_MARK = 92;
    //申请权限
    public static final int PERMISSION_CHECK = 80;
    /**
     * Location, permission check and camera requests use 80 to 82, distinct from
     * PERMISSION_REQUEST at 90.
     */
    public static final int REQUEST_ACCESS_FINE_LOCATION = 82;
    //申请相机权限
    public static final int CAMERA_PERMISSION = 81;

    //商品数据类型标识，隐藏、4g数据、Wi-Fi数据、所有数据
    public static final int TYPE_HIDE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_4G = 2;
    public static final int TYPE_ALL = 3;

}
