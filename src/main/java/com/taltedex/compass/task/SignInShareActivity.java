/*
 * Renders either a sign-in summary card or a task card from intent extras and the stored account.
 * It snapshots the visible card into a white-backed bitmap, caches it to a file, and hands it to
 * the WeChat or QQ share APIs. onCreate binds views, then initData and initTaskData fill both
 * cards, and initSDK creates the Tencent and WeChat clients that the share paths use. A button
 * click sets mode and calls shareByMode, which builds shareImg and mImgPath before share
 * dispatches on mode. onActivityResult reads mode again to route QQ login results. For task cards,
 * sysIntegral reports the task once a share request is issued.
 */
package com.taltedex.compass.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.R;
import com.taltedex.compass.step.ImageUtils;
import com.taltedex.compass.task.entities.TaskManager;
import com.teltenex.accounts.utils.NetworkControl;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 分享界面
 *
 */

public class SignInShareActivity extends Activity {

    public static final String EXTRA_WEIBO_CONTENT = "weibo_content";

    /**
     * Values stored in mode by onClick; share switches on them and onActivityResult checks only
     * SHARE_QQ.
     */
    public static final int SHARE_SINA = 0;
    public static final int SHARE_WX = 1;
    public static final int SHARE_WX_CIRCLE = 2;
    public static final int SHARE_QQ = 3;
    public static final int GET_SHARE_IMG_SUCCESS = 5;

    @BindView(R.id.head_portrait)
    public ImageView headPortrait;
    @BindView(R.id.vip_decorate)
    public ImageView vipDecorate;
    @BindView(R.id.account_name)
    public TextView nickName;
    @BindView(R.id.sign_in_text)
    public TextView signInText;
    @BindView(R.id.day_num)
    public TextView dayNum;
    @BindView(R.id.accumulate_day_num)
    public TextView accumulateDayNum;
    /**
     * Sign-in card, shown and captured as the share image when shareType is 0.
     */
    @BindView(R.id.share_layout)
    public LinearLayout shareLayout;

    /**
     * Task card, shown and captured for any nonzero shareType.
     */
    @BindView(R.id.task_share_layout)
    public LinearLayout taskShareLayout;
    @BindView(R.id.task_head_portrait)
    public ImageView taskHeadPortrait;
    @BindView(R.id.task_account_name)
    public TextView taskNickName;
    @BindView(R.id.desc)
    public TextView taskDesc;

    public int conSignIn;//连续签到天数
    public int totalSignIn;//总的签到天数

    public TaskPreferences preferences;

    public IWXAPI api;
    public String shareImgPath;
    /**
     * Last captured card, already composited on white by shareByMode; sendWeixin will not send if
     * it is null or recycled.
     */
    public Bitmap shareImg;

    public Dialog progressDialog;

    /**
     * File path returned by ImageUtils.cachePic for shareImg; QQ shares the image by this local
     * path, so shareByMode must run before sendToQQ.
     */
    public String mImgPath;
    /**
     * Title and text for WeChat messages; both start empty.
     */
    public String mTitle = "";
    public String mContent = "";
    /**
     * Current share target, -1 until a share button is clicked; kept as a field so
     * onActivityResult can recognise a QQ login result.
     */
    public int mode = -1;
    /**
     * When true, chat (non-timeline) WeChat messages are sent without a title.
     */
    public boolean showTitle = false;

    /**
     * Optional transaction prefix; when non-empty, buildTransaction uses it instead of the media
     * type.
     */
    public String purpose;

    public AccountEntity mAccount;
    public MyAccountManager mAccountManager;

    public Tencent mTencent;

    /**
     * 0 selects the sign-in card; any other value selects the task card and also enables task
     * reporting in sysIntegral.
     */
    public int shareType;
    /**
     * Task reported by sysIntegral; stays empty unless the intent carries a taskId extra.
     */
    public String taskId = "";

    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The title feature must be requested before setContentView. Views
        // must be bound before initData touches them. initData must precede initTaskData because
        // it loads the mAccount that initTaskData reads.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageUtils.initCacheFile();
        setContentView(R.layout.task_sign_in_share_layout);
        ButterKnife.bind(this);
        initData();
        initTaskData();
        // 初始化分享平台
        initSDK();
    }

    /**
     * Reads the counters, taskId and share_type from the launching intent, defaulting missing
     * counters to 0. It shows one card and hides the other, then fills the sign-in card's avatar,
     * VIP badge and name.
     */
    private void initData() {
        preferences = new TaskPreferences(SignInShareActivity.this);
        Intent intent = getIntent();
        conSignIn = intent.getIntExtra("conSignIn", 0);
        totalSignIn = intent.getIntExtra("totalSignIn", 0);

        if (intent.hasExtra("taskId")) {
            taskId = intent.getStringExtra("taskId");
        }

        shareType = intent.getIntExtra("share_type", 0);
        if (shareType == 0) {
            shareLayout.setVisibility(View.VISIBLE);
            taskShareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.GONE);
            taskShareLayout.setVisibility(View.VISIBLE);
        }

        // Concatenating with an empty string makes TextView display the number instead of treating
        // the int as a string resource id.
        dayNum.setText("" + conSignIn);
        accumulateDayNum.setText("" + totalSignIn);

        mAccountManager = new MyAccountManager(this);
        mAccount = mAccountManager.getAccount();
        // Avatar rules: a value containing "http" is loaded from the network as a circular image.
        // Any other non-empty value is looked up by reflection as a drawable field name. An empty
        // value, or a name that cannot be resolved, falls back to account_head_portrait5.
        if (!StringUtil.isNullOrEmpty(mAccount.getIconUrl())) {
            if (mAccount.getIconUrl().contains("http")) {
                Glide.with(this).load(mAccount.getIconUrl())
                        .transform(new GlideCircleTransform(this))
                        .placeholder(headPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(headPortrait);
            } else {
                try {
                    String iconName = mAccount.getIconUrl();
                    // Any failure in this reflective lookup, such as an unknown field name, throws
                    // and lands in the catch fallback.
                    Class aclass = Class.forName("com.teltenex.accounts.R$drawable");
                    Field field = aclass.getField(iconName);
                    int drawableid = field.getInt(field);
                    headPortrait.setImageResource(drawableid);
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }

        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        // The badge shows only when an account exists and its VIP deadline, compared in
        // milliseconds, is still in the future; INVISIBLE keeps the badge's layout space.
        if (MyAccountManager.hasAccount(this)) {
            if (mAccount.getVipDeadLine() > System.currentTimeMillis()) {
                vipDecorate.setVisibility(View.VISIBLE);
            } else {
                vipDecorate.setVisibility(View.INVISIBLE);
            }
        } else {
            vipDecorate.setVisibility(View.INVISIBLE);
        }

        // Falls back to the member name when no nickname is set.
        if (!StringUtil.isNullOrEmpty(mAccount.getNickname())) {
            nickName.setText(mAccount.getNickname());
        } else {
            String memberName = mAccount.getMemberName();
            nickName.setText(memberName);
        }

    }

    /**
     * Fills the task card with the same avatar and name rules as initData. It adds a description
     * from task_share_desc with the app name inserted and rendered as HTML. It depends on mAccount
     * already being loaded.
     */
    private void initTaskData() {
        if (!StringUtil.isNullOrEmpty(mAccount.getIconUrl())) {
            if (mAccount.getIconUrl().contains("http")) {
                Glide.with(this).load(mAccount.getIconUrl())
                        .transform(new GlideCircleTransform(this))
                        .placeholder(taskHeadPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(taskHeadPortrait);
            } else {
                try {
                    String iconName = mAccount.getIconUrl();
                    Class aclass = Class.forName("com.teltenex.accounts.R$drawable");
                    Field field = aclass.getField(iconName);
                    int drawableid = field.getInt(field);
                    taskHeadPortrait.setImageResource(drawableid);
                } catch (Exception e) {
                    taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }

        } else {
            taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        if (!StringUtil.isNullOrEmpty(mAccount.getNickname())) {
            taskNickName.setText(mAccount.getNickname());
        } else {
            String memberName = mAccount.getMemberName();
            taskNickName.setText(memberName);
        }

        String appName = getString(R.string.app_name);
        taskDesc.setText(Html.fromHtml(getString(R.string.task_share_desc, appName)));

    }

    /**
     * Each share button records its target in mode before calling shareByMode, so later callbacks
     * see the same target; back closes with the same transition as the back key.
     */
    @OnClick({R.id.back_bt, R.id.share_wx, R.id.share_wx_circle, R.id.share_qq, R.id.share_sina})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.share_wx:
                mode = SHARE_WX;
                shareByMode();
                break;
            case R.id.share_wx_circle:
                mode = SHARE_WX_CIRCLE;
                shareByMode();
                break;
            case R.id.share_qq:
                mode = SHARE_QQ;
                shareByMode();
                break;
            case R.id.back_bt:
                this.finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.share_sina:
                mode = SHARE_SINA;
                shareByMode();
                break;
            default:
                break;
        }

    }

    /**
     * Creates the QQ client with the app's file provider authority, plus the WeChat API object;
     * the share paths dereference mTencent and api, so this must run before any click is handled.
     */
    private void initSDK() {
        Tencent.setIsPermissionGranted(true);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", SignInShareActivity.this, "com.taltedex.compass.fileProvider");
        api = WXAPIFactory.createWXAPI(SignInShareActivity.this, "YOUR_WX_APP_ID");
    }

    /**
     * 先获取图片
     *
     */
    private void shareByMode() {
        // Captures the visible card by rendering it into the drawing cache. createBitmap copies
        // that cache, so the image survives when the cache is disabled right after.
        if (shareType == 0) {
            shareLayout.setDrawingCacheEnabled(true);
            shareLayout.buildDrawingCache();
            shareImg = Bitmap.createBitmap(shareLayout.getDrawingCache());
            shareLayout.setDrawingCacheEnabled(false);
        } else {
            taskShareLayout.setDrawingCacheEnabled(true);
            taskShareLayout.buildDrawingCache();
            shareImg = Bitmap.createBitmap(taskShareLayout.getDrawingCache());
            taskShareLayout.setDrawingCacheEnabled(false);
        }

        if (shareImg != null) {
            // Redrawing over solid white turns transparent areas white; the result is then written
            // to a cache file because QQ shares by file path.
            shareImg = drawBgBitmap(Color.WHITE, shareImg);
            mImgPath = ImageUtils.cachePic(SignInShareActivity.this, shareImg);
            share(mode);
        } else {
            Toast.makeText(SignInShareActivity.this, "获取分享图片失败", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 开始分享
     *
     * @param mode 分享方式
     */
    private void share(int mode) {

        // Without a network, share stops here with a toast, before any send or task report.
        if (!NetworkControl.getNetworkState(SignInShareActivity.this)) {
            Toast.makeText(SignInShareActivity.this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }

        String template = mContent;
        switch (mode) {
            case SHARE_SINA:
                break;
            case SHARE_WX:
                sendWeixin(template, false);
                // A statistics event per target is logged after the send call returns.
                StatService.onEvent(SignInShareActivity.this, "SignInShareActivity", "微信好友分享", 1);
                break;
            case SHARE_WX_CIRCLE:
                sendWeixin(template, true);
                StatService.onEvent(SignInShareActivity.this, "SignInShareActivity", "朋友圈分享", 1);
                break;
            case SHARE_QQ:
                // QQ goes through onQQClickListener so that a login happens first when the session
                // is not valid.
                onQQClickListener.onClick(null);
                StatService.onEvent(SignInShareActivity.this, "SignInShareActivity", "QQ分享", 1);
                break;

        }
    }

    /**
     * 发送到微信
     *
     */
    private void sendWeixin(String content, boolean circle) {
        // Sends only when WeChat is installed and a usable bitmap exists; otherwise the activity
        // closes, after supportedWeixin has shown its toast if WeChat is missing.
        if (supportedWeixin() && null != shareImg && !shareImg.isRecycled()) {
            sendByWX(content, shareImg, circle);
        } else {
            SignInShareActivity.this.finish();
            return;
        }
    }

    /**
     * 检查是否安装了微信
     */
    private boolean supportedWeixin() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(SignInShareActivity.this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds an image message, or plain text when bitmap is null. It goes to the timeline when
     * circle is true and to a chat otherwise. The title is set in every case except a chat share
     * with showTitle true.
     */
    private void sendByWX(String template, Bitmap bitmap, boolean circle) {
        WXMediaMessage msg = new WXMediaMessage();
        if (circle) {
            msg.title = mTitle;
            msg.description = template;
        } else if (showTitle) {
            msg.description = template;
        } else {
            msg.title = mTitle;
            msg.description = template;
        }

        if (bitmap != null) {
            WXImageObject imgObj = new WXImageObject(bitmap);
            msg.mediaObject = imgObj;
            // The thumbnail bytes come from prepareWeixinThumb, which keeps them under its
            // 32000-byte threshold where the quality steps allow.
            msg.thumbData = prepareWeixinThumb(bitmap);
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = template;
            msg.mediaObject = textObj;
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(bitmap != null ? "img" : "text");
        req.message = msg;
        req.scene = circle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        api.sendReq(req);
        // The task is reported as soon as the request is handed to WeChat; no share result is
        // awaited here.
        sysIntegral();
    }

    /**
     * Returns a prefix followed by the current time in milliseconds. The prefix is purpose when
     * set, otherwise type, otherwise nothing; e.g. type "img" at 1000 ms gives "img1000".
     */
    private String buildTransaction(final String type) {
        if (!StringUtil.isNullOrEmpty(purpose)) {
            return purpose + System.currentTimeMillis();
        }
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 发送到QQ
     *
     */
    private void sendToQQ() {
        // Shares the cached file at mImgPath as an image-only QQ message, toasting on completion
        // or error; a cancel is silent.
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, mImgPath);
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
        QQToken qqToken = mTencent.getQQToken();
        QQShare qqShare = new QQShare(this, qqToken);
        qqShare.shareToQQ(this, bundle, new BaseUiListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(Object arg0) {
                Toast.makeText(SignInShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError arg0) {
                Toast.makeText(SignInShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Login results from mTencent.login arrive here. They are forwarded to mQQUiListener only
        // when mode is SHARE_QQ, and its completion then sends the share.
        switch (mode) {
            case SHARE_QQ:
                Tencent.onActivityResultData(arg0, arg1, arg2, mQQUiListener);
                break;
        }
    }

    /**
     * Scales the image to 150 px wide, keeping the aspect ratio. It then JPEG-encodes at quality
     * 90, 80 and so on down to 10, stopping at the first result under 32000 bytes. If none fits,
     * the quality-10 bytes are returned.
     */
    private byte[] prepareWeixinThumb(Bitmap src) {
        int bitmapSize = 32;
        byte[] result = null;
        int thumWidth = 150;
        // Integer arithmetic: a 600x900 source gives 150*900/600 = 225 px high.
        int thumHeight = thumWidth * src.getHeight() / src.getWidth();
        Bitmap thu = Bitmap.createScaledBitmap(src, thumWidth, thumHeight, true);
        for (int i = 9; i > 0; i--) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            thu.compress(Bitmap.CompressFormat.JPEG, i * 10, bos); // 文件大小不能大于32K
            result = bos.toByteArray();
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result.length < bitmapSize * 1000) {
                break;
            }
        }

        // createScaledBitmap can return the source itself when no scaling is needed, so only a
        // distinct copy is recycled.
        if (thu != src) {
            thu.recycle();
        }
        return result;
    }

    /**
     * Returns a new bitmap with the source's size and config, filled with backgroundColor with the
     * source drawn on top, so transparent pixels take the background colour; the source bitmap is
     * not modified.
     */
    public static Bitmap drawBgBitmap(int backgroundColor, Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas c = new Canvas(b);
        c.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        c.drawBitmap(bitmap, 0, 0, paint);
        return b;
    }

    /**
     * Receives QQ login completion through onActivityResult and then performs the actual share.
     */
    public BaseUiListener mQQUiListener = new BaseUiListener() {
        @Override
        public void doComplete(JSONObject values) {
            sendToQQ();
        }
    };

    /**
     * Logs in with the listed scopes when the session is not valid, deferring sendToQQ to
     * mQQUiListener; otherwise it shares at once. The view argument is unused, so share passes
     * null.
     */
    public View.OnClickListener onQQClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!mTencent.isSessionValid()) {
                mTencent.login(SignInShareActivity.this,
                        "get_user_info," + "get_simple_userinfo," + "get_user_profile," + "get_app_friends,"
                                + "add_share," + "add_topic," + "list_album," + "upload_pic," + "add_album,"
                                + "set_user_face," + "get_vip_info," + "get_vip_rich_info,"
                                + "get_intimate_friends_weibo," + "match_nick_tips_weibo", mQQUiListener);
            } else {
                sendToQQ();
            }
            // The task is reported on both branches, before login or sharing completes.
            sysIntegral();
        }

        ;
    };

    /**
     * No-op IUiListener whose onComplete casts the response to JSONObject and forwards it to
     * doComplete, so subclasses override only the callbacks they need; a response of another type
     * throws ClassCastException.
     */
    public class BaseUiListener implements IUiListener {

        private BaseUiListener() {
        }

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        public void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int arg0) {

        }
    }

    /**
     * 系统给积分
     */
    private void sysIntegral() {
        // Sign-in shares (shareType 0) report nothing. Task shares ask TaskManager to apply taskId
        // and broadcast the task-finish action on success; failure is ignored.
        if (shareType == 0) {
            return;
        }
        TaskManager taskManager = new TaskManager(SignInShareActivity.this);
        taskManager.applyMemberTask(taskId, new ResultListener() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent("com.taltedex.compass.action.task.finish");
                SignInShareActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the custom exit transition plays; super is not called for this
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SignInShareActivity.this.finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
