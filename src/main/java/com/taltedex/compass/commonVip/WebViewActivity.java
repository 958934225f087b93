/*
 * Shows a web page inside the app. Static showUrl helpers pack a URL, an optional title and share
 * text into an intent. onCreate reads them back and, only when the network is up, passes the URL
 * to initWeb, which configures the WebView, its clients and a JavaScript bridge, then loads either
 * inline HTML content or the URL. Load errors, progress and page titles come back through the
 * WebViewClient and WebChromeClient, which update shared fields (isError, isSuccess, netTitle,
 * shareTitle, shareContent) and toggle the title, progress bar and no-network layout. Back
 * navigation walks the WebView history first and closes the activity only when none is left.
 */
package com.taltedex.compass.commonVip;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.taltedex.compass.utils.MyUtils;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.App;
import com.taltedex.compass.R;
import com.taltedex.compass.Recommend_zz.services.DownLoadManagerService;
import com.taltedex.compass.activity.CommonShareActivity;
import com.taltedex.compass.activity.FeedBackActivity;
import com.taltedex.compass.activity.WebViewShareActivity;
import com.taltedex.compass.share.ShareActivity;
import com.taltedex.compass.utils.ActivityUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title-bar right button and the page's invitation callback both lead to the share screen
 * through showShare, while the menu share item opens WebViewShareActivity instead.
 */
public class WebViewActivity extends CommonShareActivity implements View.OnClickListener {

    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_SHARE_TITLE = "share_title";
    public static final String KEY_SHARE_CONTENT = "share_content";
    public static final String KEY_SHARE_LOGO = "share_logo";
    public static final String KEY_SHARE = "KEY_SHARE";
    /**
     * Set by the WebViewClient when the main page fails, read and then cleared in onPageFinished,
     * so it only describes the load in progress.
     */
    public boolean isError = false;
    public boolean isSuccess = true;
    public boolean isShare = false;
    // 是否显示右边按钮
    public static final String KEY_SHOW_RIGHT_BT = "KEY_SHOW_RIGHT_BT";

    public WebView mWebView;
    public ProgressBar mProgressBar;
    /**
     * Static, so every showUrl call overwrites the values for all instances, not just the activity
     * it starts.
     */
    public static int strId;
    public static boolean checkWifi;
    public static String param;
    public ImageView rightBt;
    public LinearLayout noNetLayout;
    public float scale;

    public View mViewTitle;
    public TextView titleText;
    /**
     * Wall-clock time in milliseconds when onCreate ran; back handling compares it with effectTime
     * to decide whether to set result 11.
     */
    public long openTime=0;
    /**
     * Seconds the page must stay open before closing it sets result 11; 3 unless the intent
     * carries an "effectTime" extra.
     */
    public int effectTime = 3;

    /**
     * Forwarded unchanged to ShareActivity as "task_id"; stays empty when the intent has no
     * "task_id" extra.
     */
    public String taskId = "";


    public boolean isHelp = false;
    /**
     * Title passed in by the caller; when non-empty it takes priority over the page's own title in
     * the title bar.
     */
    public String titletext = "";
    /**
     * Title currently shown in the bar, either titletext or the page title; used as the share
     * title when none was supplied.
     */
    public String netTitle = "";
    public String url = "";
    /**
     * Only ever written here, set to false when the return button steps back in history.
     */
    public boolean otherpage = false;
    public String content = "";

    /**
     * Records checkWifi and strId in the static fields, then starts the activity;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application start it.
     */
    public static void showUrl(Context context, String url, String title, boolean checkWifi, int strId,
                               boolean isShare, String title2, String content, String logoUrl) {

        WebViewActivity.checkWifi = checkWifi;
        WebViewActivity.strId = strId;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        // With sharing on, the share flag and the three share strings travel as extras; otherwise
        // only CommonShareActivity.SHARE_FLAG is set to false and no share strings are sent.
        if (isShare) {
            intent.putExtra(WebViewActivity.KEY_SHARE, true);
            intent.putExtra(KEY_SHARE_TITLE, title2);
            intent.putExtra(KEY_SHARE_CONTENT, content);
            intent.putExtra(KEY_SHARE_LOGO, logoUrl);
        } else {
            intent.putExtra(CommonShareActivity.SHARE_FLAG, false);
        }
        context.startActivity(intent);
    }

    public static void showUrl(Context context, String url, boolean isShare, String title,
                               String content, String logoUrl) {
        // Empty title, checkWifi false and strId -1 are the defaults every shorter overload feeds
        // into the full version.
        showUrl(context, url, "", false, -1, isShare, title, content, logoUrl);
    }

    public static void showUrl(Context context, String url) {
        showUrl(context, url, false, "", "", "");
    }

    public static void showUrl(Context context, String url, String title) {
        showUrl(context, url, title, false, -1, false, "", "", "");
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window setup through MyUtils runs before setContentView, so it applies before the layout
        // is inflated.
        MyUtils.initWindows(this, -1, true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Must run before any WebView is created so the whole document, not just the visible
            // part, can later be drawn into a Picture by captureWebView.
            WebView.enableSlowWholeDocumentDraw();
        }

        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        // Taken before the page starts loading, so the effectTime check counts the time spent
        // loading too.
        openTime = System.currentTimeMillis();
        url = getIntent().getStringExtra(KEY_URL);

        if (getIntent().hasExtra(KEY_TITLE)) {
            titletext = getIntent().getStringExtra(KEY_TITLE);
        }

        // Each optional extra only replaces its field's default when present, so a missing extra
        // keeps effectTime 3, an empty taskId or content, and isHelp false.
        if (getIntent().hasExtra("effectTime")) {
            effectTime = getIntent().getIntExtra("effectTime", 3);
        }

        if (getIntent().hasExtra("task_id")) {
            taskId = getIntent().getStringExtra("task_id");
        }
        if (getIntent().hasExtra("isHelp")) {
            isHelp = getIntent().getBooleanExtra("isHelp", false);
        }
        if (getIntent().hasExtra("content")) {
            content = getIntent().getStringExtra("content");
        }

        if (getIntent().hasExtra(KEY_SHARE)) {
            isShare = getIntent().getBooleanExtra(KEY_SHARE, false);
        }
        if (getIntent().hasExtra(KEY_SHARE_TITLE)) {
            shareTitle = getIntent().getStringExtra(KEY_SHARE_TITLE);
        }
        if (getIntent().hasExtra(KEY_SHARE_CONTENT)) {
            shareContent = getIntent().getStringExtra(KEY_SHARE_CONTENT);
        }
        if (getIntent().hasExtra(KEY_SHARE_LOGO)) {
            shareLogo = getIntent().getStringExtra(KEY_SHARE_LOGO);
        }

        rightBt = (ImageView) findViewById(R.id.img_title_right);
        if (isShare) {
            rightBt.setBackgroundResource(R.drawable.task_gray_share_bt);
            rightBt.setVisibility(View.VISIBLE);
            rightBt.setOnClickListener(this);
        } else {
            rightBt.setVisibility(View.GONE);
        }

        // Runs after the share setup, so when both flags are set the help icon replaces the share
        // icon, and onClick also checks isHelp first and opens feedback.
        if (isHelp) {
            rightBt.setOnClickListener(this);
            rightBt.setVisibility(View.VISIBLE);
            rightBt.setBackgroundResource(R.drawable.web_help_icon);
        }


        mViewTitle = findViewById(R.id.title_webview);
        mViewTitle.findViewById(R.id.return_btn).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        // A caller-supplied title is shown at once; with none, onReceivedTitle fills the bar once
        // the page reports its title.
        if(!StringUtil.isNullOrEmpty(titletext)) {
            netTitle = titletext;
            titleText.setText(netTitle);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mProgressBar.setIndeterminate(false);

        mWebView = (WebView) findViewById(R.id.web_view);

        noNetLayout = (LinearLayout) findViewById(R.id.lay_content);

        // initWeb is reached only in this branch, so offline the WebView is never configured or
        // loaded and stays hidden behind noNetLayout.
        if (NetworkControl.getNetworkState(this)) {
            mWebView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            initWeb(url);
        } else {
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }

    }



    /**
     * 初始化WebView
     *
     * @param url 要加载的地址
     */
    private void initWeb(final String url) {
        // 获取webView的设置
        WebSettings settings = mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(false);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 自动打开windows
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持Javascript
        settings.setJavaScriptEnabled(true);
        // 支持缩放
        settings.setSupportZoom(true);
        // 设置显示缩放按钮
        settings.setBuiltInZoomControls(true);
        // 设置显示比例
        settings.setUseWideViewPort(true);
        // 设置图片适配手机屏幕
        settings.setLoadWithOverviewMode(true);
        // 关闭webview中缓存
        settings.setAppCacheEnabled(false);
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        // 设置自读取图片
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 设置混合内容模式
        }
        // 设置javascrip与java交互时接口 参数一：java类 参数二：暴露给javascript的api，如果与js约定了，那么理应是固定的
        mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        // Removes any JavaScript objects registered under these three names, leaving
        // AndroidWebView as the bridge this code adds for page scripts.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        (mWebView).setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
                // Returning true at the end means the WebView never follows a link by itself: .apk
                // and http(s) links are reloaded in this WebView explicitly, and any other scheme
                // goes to the system as a browsable VIEW intent.
                if (arg1.endsWith(".apk")) {
                    arg0.loadUrl(arg1);
                } else if (arg1.startsWith("http://")
                        || arg1.startsWith("https://")) {
                    arg0.loadUrl(arg1);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(arg1));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves the intent implicit, so the system
                    // resolves the scheme only through apps that declare it browsable.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // WeChat pay and Alipay links differ from other schemes only in the toast
                    // shown when no app can take the intent; other schemes fail silently after the
                    // stack trace.
                    if (arg1.startsWith("weixin://wap/pay?")) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else if (arg1.startsWith("alipays:")
                            || arg1.startsWith("alipay")) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity.this, "请安装支付宝客户端",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView abort the load on any certificate error, and the
                // failure is then reported like other load errors.
                handler.cancel();
            }

            // Becomes true after the first onPageFinished and is never reset in this client, so
            // errors arriving after the first completed page no longer switch to the no-network
            // layout.
            boolean intercept = false;
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A load that raised isError leaves the no-network layout showing; either way
                // isError is cleared so the next navigation starts clean.
                if (!isError) {
                    isSuccess = true;
                } else {
                    mWebView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
                isError = false;
                intercept = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Legacy callback used on older platforms; errors with code -1 are ignored, and
                // any other code before the first finished page hides the WebView and progress
                // bar.
                if (errorCode != -1 && !intercept) {
                    isError = true;
                    isSuccess = false;
                    mWebView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only the main
                // frame can switch the screen to the error layout.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                // On API 23 and up the error object carries the code, so code -1 is skipped here,
                // matching the check in the legacy callback.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (error != null) {
                        if(error.getErrorCode() == -1) {
                            return;
                        }
                    }
                }
                if (!intercept) {
                    isError = true;
                    isSuccess = false;
                    mWebView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                // Keeps the latest zoom factor reported by the WebView in the scale field.
                scale = newScale;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Work runs on the app's shared thread pool, so the 700 ms wait below does not
                // block the UI thread; the toast after it is shown at once from the UI thread.
                App.threadPoolExecutor.execute(new Runnable() {
                    public void run() {
                        // The download service is started only when App.isAlive is false; after
                        // the 700 ms pause the flag is set, so later downloads skip straight to
                        // the broadcast.
                        if(!App.isAlive) {
                            Intent startIntent = new Intent(WebViewActivity.this, DownLoadManagerService.class);
                            // From API 26, a service started from the background must go through
                            // startForegroundService.
                            if (android.os.Build.VERSION.SDK_INT >= 26) {
                                startForegroundService(startIntent);
                            } else {
                                startService(startIntent);
                            }
                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            App.isAlive = true;
                        }

                        // The download URL reaches DownLoadManagerService only through this
                        // broadcast action, with "new" set to "yes".
                        Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.compass");
                        intent.putExtra("downloadUrl", url);
                        intent.putExtra("new", "yes");
                        sendBroadcast(intent);
                    }
                });
                Toast.makeText(WebViewActivity.this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
            }
        });
        (mWebView).setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page title fills in the share text only when sharing is on and neither share
                // title nor share content was passed in; e.g. title "News" gives share content
                // "我正在看【News】，分享给你，一起看吧！".
                if (isShare && StringUtil.isNullOrEmpty(shareContent) && StringUtil.isNullOrEmpty(shareTitle)) {
                    shareTitle = title;
                    shareContent = "我正在看【" + title + "】，分享给你，一起看吧！";
                }

                // The page title updates the bar only when the caller gave no title, and is kept
                // in netTitle for the share fallback in onClick.
                if(StringUtil.isNullOrEmpty(titletext)) {
                    netTitle = title;
                    titleText.setText(title);
                }
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });
        // Inline content wins over the URL: when both are present only the content is shown. It is
        // wrapped in CSS that stretches images to full width and sets 15px margins and a 37px
        // font, and loaded with a null base URL.
        if (!StringUtil.isNullOrEmpty(content)) {
            String pinjjie = "<html><header><style type=\"text/css\"> img {width:100%;height:auto;}body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:37px;}</style></header>" + content + "</body></html>";
            mWebView.loadDataWithBaseURL(null, pinjjie, "text/html", "UTF-8", null);
        } else if (!StringUtil.isNullOrEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Steps back in WebView history when possible; otherwise it closes, first setting
            // result 11 if open longer than effectTime seconds, e.g. with effectTime 3, closing
            // after 4500 ms sets it and after 2000 ms does not.
            case R.id.return_btn:
                if (mWebView.canGoBack()) {
                    otherpage = false;
                    mWebView.goBack();
                } else {
                    if (System.currentTimeMillis() - openTime > effectTime * 1000) {
                        setResult(11);
                    }
                    finish();
                }
                break;
            case R.id.img_title_right:
                if (isHelp) {
                    startActivity(new Intent(WebViewActivity.this,FeedBackActivity.class));
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    // A missing share title falls back to the displayed title, which is either the
                    // caller's or the page's.
                    if (StringUtil.isNullOrEmpty(shareTitle)) {
                        shareTitle = netTitle;
                    }
                    showShare(shareTitle, shareContent, shareLogo, url, 1);
                }
                break;
        }
    }

    /**
     * Hides the bar at 0 and at the maximum of 100 and shows it for anything between, e.g. 45
     * keeps it visible at 45%.
     */
    public void updateProgress(int progress) {
        if (progress == mProgressBar.getMax() || progress == 0) {
            mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        // pauseTimers is process-wide, stopping JavaScript timers for every WebView, and
        // onResume's resumeTimers restarts them.
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy, and the field is nulled so the view is no longer
        // referenced by the activity.
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Inner (non-static) class, so its methods can call the activity's showShare and getResources
     * directly.
     */
    public class JsInterface {
        public Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void invitationCallback(String args) {
            if (!StringUtil.isNullOrEmpty(args)) {
                try {
                    JSONObject obj = new JSONObject(args);
                    if (obj.has("inviteCode") && obj.has("link")) {
                        String inviteCode = obj.getString("inviteCode");
                        String link = obj.getString("link");
                        String title = getResources().getString(R.string.app_name);
                        String content = inviteCode;
                        String image = "";
                        String url = link;
                        showShare(title, content, image, url, 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void callAndroidAction(String args) {

        }
    }

    /**
     * Packs the share data into extras for ShareActivity; the Weibo text is the content, three
     * spaces, "点击链接" and then the URL.
     */
    private void showShare(String title, String content, String image,
                           String url, int type) {
        Intent intent  = new Intent();
        intent.putExtra("task_id", taskId);
        intent.putExtra("image", image);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("weibo_content", content + "   点击链接" + url);
        //缩略图
        intent.putExtra("thumbnail", false);
        //qq分享时仅分享图片
        intent.putExtra("qq_only_share_pic", false);
        intent.setClass(this, ShareActivity.class);
        startActivity(intent);
    }

    private Bitmap captureWebView(WebView webView) {
        // Draws the captured Picture into a new bitmap; a page with zero width or height yields
        // null instead of a bitmap.
        Picture snapShot = webView.capturePicture();
        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }

        // RGB_565 uses 2 bytes per pixel without alpha, e.g. a 1080 x 5000 page needs 10,800,000
        // bytes.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, whether from back handling or the return button, applies the same exit
        // animation pair.
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key entirely, walking history like the return button, but without
        // resetting otherpage.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (System.currentTimeMillis() - openTime > effectTime * 1000) {
                    setResult(11);
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no lacking permissions it opens the URL with default options; otherwise it only shows a
     * dialog, and the URL is not opened from this call even after the user grants permissions.
     */
    public static void showUrlWithPermission(final Activity activity, String url, String permission) {
        List<String> lackedPermission = ActivityUtil.getLackedAllPermission(activity);
        if (lackedPermission.size() == 0) {
            WebViewActivity.showUrl(activity, url, "", false, -1, false, "", "", "");
        } else {
            final List<String> finalLackedPermission = lackedPermission;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialog);
            final View dialogView = activity.getLayoutInflater().inflate(R.layout.delete_layout_4, null);
            dialogView.setBackgroundResource(R.drawable.white_circle);
            TextView deleteText = (TextView) dialogView.findViewById(R.id.text);
            deleteText.setText("为保证本次活动的公平公正\n请先授予足够的权限才能参与本次活动");
            builder.setView(dialogView);
            AlertDialog quitDialog = builder.create();
            TextView ok = (TextView) dialogView.findViewById(R.id.positive);
            ok.setText("确定");
            TextView cancle = (TextView) dialogView.findViewById(R.id.negative);
            final AlertDialog finalQuitDialog = quitDialog;
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Permission requests go through ActivityUtil with the list computed when the
                    // dialog was built, then the dialog closes.
                    ActivityUtil.initPermission(activity, finalLackedPermission);
                    finalQuitDialog.dismiss();
                }
            });
            final AlertDialog finalQuitDialog1 = quitDialog;
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalQuitDialog1.dismiss();
                }
            });
            // Width is set after show() so the dialog window exists, e.g. a 1080 px wide screen
            // gives 929 px (1080 x 0.86 = 928.8, rounded).
            quitDialog.show();
            Window mBkdyBar = quitDialog.getWindow();
            if (mBkdyBar != null) {
                WindowManager.LayoutParams lp = mBkdyBar.getAttributes();
                DisplayMetrics m = activity.getResources().getDisplayMetrics();
                lp.width = Math.round(m.widthPixels * 0.86f);
                mBkdyBar.setAttributes(lp);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);


        // 动态修改顶部分享图标的大小
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.web_share);
        // 22 dp converted to pixels for the current density, e.g. 66 px at density 3.0, and used
        // for both sides of the scaled icon.
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
                this.getResources().getDisplayMetrics()));
        BitmapDrawable bd = new BitmapDrawable(getResources(),
                ActivityUtil.getNewBitmap(bitmap, size, size));

        MenuItem item = menu.findItem(R.id.action_share);
        item.setIcon(bd);
        return true;
    }


    /**
     * 菜单点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_share:
                Intent intent = new Intent();
                intent.setClass(WebViewActivity.this, WebViewShareActivity.class);
                intent.putExtra(CommonShareActivity.EXTRA_TITLE, shareTitle);
                intent.putExtra(CommonShareActivity.EXTRA_CONTENT, shareContent);
                intent.putExtra(CommonShareActivity.EXTRA_LOGO_URL, shareLogo);
                // Shares the WebView's current URL, which may differ from the starting url after
                // navigation.
                intent.putExtra(CommonShareActivity.EXTRA_WEB_URL, mWebView.getUrl());
                startActivity(intent);
                WebViewActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case android.R.id.home:
                // Toolbar home goes through onBackPressed, which does not pass through the
                // onKeyDown override that walks WebView history.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
