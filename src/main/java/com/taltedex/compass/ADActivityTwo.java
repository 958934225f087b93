/*
 * Shows a web page in a WebView, chosen from the intent: the "url" extra if it is a non-empty
 * network URL, otherwise Constant.ENTRY_GUIDE_URL. When the SHARE_FLAG extra is set, a toolbar is
 * shown with the title from the extras, later replaced by each page title, and its share menu
 * passes the current page title and URL to WebViewShareActivity. Otherwise the toolbar is hidden
 * and the top margins are zeroed. Downloads started by the page run on App.threadPoolExecutor:
 * DownLoadManagerService is started first if App.isAlive is false, then the URL is broadcast.
 * Pause, resume and destroy are forwarded to the WebView, which is nulled after destroy, so no
 * WebView call may follow onDestroy.
 */
package com.taltedex.compass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.taltedex.compass.Recommend_zz.services.DownLoadManagerService;
import com.taltedex.compass.activity.CommonShareActivity;
import com.taltedex.compass.activity.WebViewShareActivity;
import com.taltedex.compass.entities.Constant;
import com.taltedex.compass.utils.ActivityUtil;
import com.teltenex.accounts.utils.NetworkControl;

public class ADActivityTwo extends AppCompatActivity implements
        DownloadListener,
        View.OnClickListener {

    public WebView webView;
    public ProgressBar bar;

    /**
     * Read only once, in onCreate, and used only to pick the cache mode in initWeb; it does not
     * follow later network changes.
     */
    public boolean mIsHavaNet = true;

    /**
     * Set from the SHARE_FLAG extra; it decides whether the toolbar is shown and whether page
     * titles replace the toolbar title.
     */
    public boolean shareFlag;
    public String title;
    public String content;
    public String logoUrl;

    public View webErrorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad);

        webView = findViewById(R.id.web_view);
        webErrorView = findViewById(R.id.reload);
        bar = findViewById(R.id.progressBar);
        // Must be set before initWeb runs, because initWeb picks the cache mode from it.
        mIsHavaNet = NetworkControl.getNetworkState(this);

        initWeb();

    }

    @Override
    public void onPause() {
        super.onPause();

        webView.onPause();
        webView.pauseTimers();

    }

    @Override
    public void onResume() {
        super.onResume();

        webView.onResume();
        webView.resumeTimers();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after destroy, so any later use of webView in this activity would
        // throw.
        webView.destroy();
        webView = null;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWeb() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        Intent intent = getIntent();
        shareFlag = intent.getBooleanExtra(CommonShareActivity.SHARE_FLAG, false);
        if (shareFlag) {
            title = intent.getStringExtra(CommonShareActivity.EXTRA_TITLE);
            content = intent.getStringExtra(CommonShareActivity.EXTRA_CONTENT);
            logoUrl = intent.getStringExtra(CommonShareActivity.EXTRA_LOGO_URL);
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(0xFF3B3B3B);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            toolbar.setVisibility(View.GONE);
            // With the toolbar gone, the top margins of the web view, error view and progress bar
            // are set to 0 so all three start at the top edge.
            FrameLayout.LayoutParams webParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
            webParams.topMargin = 0;
            FrameLayout.LayoutParams errorParams = (FrameLayout.LayoutParams) webErrorView.getLayoutParams();
            errorParams.topMargin = 0;
            FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) bar.getLayoutParams();
            progressParams.topMargin = 0;
        }

        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 不支持缩放
        settings.setSupportZoom(false);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 无网络状态下优先取缓存加载
        if (mIsHavaNet) {
            // Online, normal HTTP caching applies; offline, LOAD_CACHE_ELSE_NETWORK serves cached
            // copies even when they are stale.
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 兼容模式加载混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        // 图片延后加载
        settings.setBlockNetworkImage(true);
        // 启用JS
        settings.setJavaScriptEnabled(true);

        // 允许文件访问
        settings.setAllowFileAccess(true);

        webView.setDownloadListener(this);

        //禁止WebView中的辅助功能
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // A value of 100 hides the bar; any other value shows it again if it was hidden
                // and sets that value, e.g. 40 shows the bar at 40.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String serverTitle) {
                super.onReceivedTitle(view, serverTitle);
                if (shareFlag) {
                    // Only in share mode does the page title replace the title taken from the
                    // extras.
                    toolbar.setTitle(serverTitle);
                }
            }
        });
        // Page loading is handled by InterceptEntryGuide, which gets the error view together with
        // this activity.
        webView.setWebViewClient(new InterceptEntryGuide(ADActivityTwo.this, webErrorView, ADActivityTwo.this));

        String url = intent.getStringExtra("url");
        // The URL must be present, non-empty and http or https, so for example a file: URL falls
        // back to the entry guide page.
        if (intent.hasExtra("url") && !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(Constant.ENTRY_GUIDE_URL);
        }

    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The work runs on the pool because it may sleep; the toast below shows at once on the
        // calling thread.
        App.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The service is started only while App.isAlive is false. On Android O and later
                // it must be started as a foreground service.
                if (!App.isAlive) {
                    Intent intent = new Intent(ADActivityTwo.this, DownLoadManagerService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    try {
                        // Waits 700 ms after starting the service before setting App.isAlive and
                        // broadcasting; if interrupted, the trace is printed and the broadcast is
                        // still sent.
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    App.isAlive = true;
                }
                // Sent for every download, carrying the URL and new="yes".
                Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.compass");
                intent.putExtra("downloadUrl", url);
                intent.putExtra("new", "yes");
                sendBroadcast(intent);

            }
        });
        Toast.makeText(ADActivityTwo.this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload) {
            Toast.makeText(ADActivityTwo.this, "正在努力刷新中...", Toast.LENGTH_SHORT).show();
            // Reloads whatever URL the WebView reports now, which may differ from the one it was
            // opened with.
            webView.loadUrl(webView.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity with the custom animation; it never steps back through
        // the WebView's history.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.web_share);
        // Converts 22 dp to pixels for a square icon, e.g. 66 px at density 3.0 after rounding.
        int newSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        Bitmap bitmap = ActivityUtil.getNewBitmap(rawBitmap, newSize, newSize);
        MenuItem shareMenu = menu.findItem(R.id.action_share);
        shareMenu.setIcon(new BitmapDrawable(getResources(), bitmap));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            Intent intent = new Intent();
            intent.setClass(this, WebViewShareActivity.class);
            // Shares the title and URL of the page currently shown, not the extras the activity
            // was opened with; the logo is given as "local".
            intent.putExtra(CommonShareActivity.EXTRA_TITLE, webView.getTitle());
            intent.putExtra(CommonShareActivity.EXTRA_CONTENT, "我正在看【" + webView.getTitle() + "】，分享给你，一起看吧！");
            intent.putExtra(CommonShareActivity.EXTRA_LOGO_URL, "local");
            intent.putExtra(CommonShareActivity.EXTRA_WEB_URL, webView.getUrl());
            startActivity(intent);
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        // Every item, including the handled ones, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
