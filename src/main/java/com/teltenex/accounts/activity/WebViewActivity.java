/*
 * Shows a web page inside the app, and swaps in a no-network placeholder when there is no
 * connectivity or the main page fails to load. Callers start it through showUrl, which stores
 * checkWifi and strId in static fields and passes the URL and title as intent extras. onCreate
 * reads the extras and checks the network once; it calls initWeb only when a connection exists.
 * initWeb configures the WebView, registers the JsInterface bridge and installs clients. These
 * clients share isError, isSuccess and their own intercept flag to decide when to show the
 * placeholder, and they drive the progress bar and the header title.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;

public class WebViewActivity extends Activity implements View.OnClickListener {
    public WebView mWebView;
    public TextView titleText;
    public LinearLayout noNetLayout;
    /**
     * Holds the caller's title. When it is non-empty it fixes the header text, and onReceivedTitle
     * leaves the header alone; it is null if the intent carried no title extra.
     */
    public String titletext = "";
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_SHARE = "KEY_SHARE";
    public static final int REQUEST_BACK = 0;
    public static final int REQUEST_SUCCESS = 1;
    public static final int REQUEST_FAIL = 2;
    public ProgressBar mProgressBar;
    public View mViewTitle;

    /**
     * Set by either onReceivedError overload when the main page fails before the first finished
     * load, then read and cleared by onPageFinished so the next load starts without an error.
     */
    public boolean isError = false;
    public boolean isSuccess = true;

    /**
     * Static, so every launch through showUrl overwrites the values left by the previous launch
     * for all instances.
     */
    public static boolean checkWifi = false;
    public static int strId;

    /**
     * Uses checkWifi false, strId -1 and an empty title, so the header falls back to the page's
     * own title once it loads.
     */
    public static void showUrl(Context context, String url) {
        showUrl(context, url, false, -1, "");
    }


    public static void showUrl(Context context, String url, String title) {
        showUrl(context, url, false, -1, title);
    }

    public static void showUrl(Context context, String url, boolean checkWifi, int strId, String title) {
        WebViewActivity.checkWifi = checkWifi;
        WebViewActivity.strId = strId;
        Intent intent = new Intent(context, WebViewActivity.class);
        // A new-task flag is required when the context is not an Activity, for example an
        // application context; without it startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_webview_layout);

        String url = getIntent().getStringExtra(KEY_URL);
        titletext = getIntent().getStringExtra(KEY_TITLE);

        mViewTitle = findViewById(R.id.title_webview);
        mViewTitle.findViewById(R.id.web_back_bt).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        if (!StringUtil.isNullOrEmpty(titletext)) {
            titleText.setText(titletext);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mProgressBar.setIndeterminate(false);
        mWebView = (WebView) findViewById(R.id.web_view);
        noNetLayout = (LinearLayout) findViewById(R.id.lay_content);
        // The network is checked only here. When offline, initWeb never runs, so the WebView is
        // neither configured nor loaded and stays hidden behind the placeholder until the activity
        // is recreated.
        if (NetworkControl.getNetworkState(this)) {
            mWebView.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            initWeb(url);
        } else { // no network: show the placeholder layout
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initWeb(String url) {

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Mixed-content mode only exists from API 21; on older devices the WebView keeps its
        // default handling of HTTP resources on HTTPS pages.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Page scripts reach callAndroidAction as window.AndroidWebView.callAndroidAction(...);
        // only methods annotated with @JavascriptInterface are exposed.
        mWebView.addJavascriptInterface(new JsInterface(WebViewActivity.this), "AndroidWebView");
        // Removes the interfaces the platform may inject under these names, so the bridge added
        // above is the only Java object exposed by name here.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.setWebViewClient(new WebViewClient() {
            // Starts false and becomes true after the first onPageFinished. From then on, neither
            // error overload swaps in the placeholder, so only failures during the first load hide
            // the page.
            boolean intercept=false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including link clicks, is loaded in this same WebView;
                // returning true tells the WebView the host has handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the connection on any certificate error, so that page fails
                // to load instead of being shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load, so isError decides between
                // marking success and keeping the placeholder visible.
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
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // error code -1 (unknown) is ignored
                if (errorCode != -1) {
                    if (!intercept) {
                        isError = true;
                        isSuccess = false;
                        mWebView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        noNetLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored; only a
                // main-frame failure, or a callback with no request, can switch to the
                // placeholder.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                // on Android 6.0+ an unknown error (-1) is ignored
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error != null) {
                        if (error.getErrorCode() == -1) {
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
        });

        // Downloads are handed to whatever app handles ACTION_VIEW for the URL. Any exception,
        // such as no app being able to handle it, is swallowed, and the download is then silently
        // dropped.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title fills the header only when the caller supplied none, so an
                // explicit title survives every page load.
                if (StringUtil.isNullOrEmpty(titletext)) {
                    titleText.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress from 0 to 100, which matches the bar's max of 100 set
                // in onCreate.
                updateProgress(newProgress);
            }
        });

        mWebView.loadUrl(url);
    }

    // bridge called from the page's JavaScript
    public class JsInterface {
        public Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        /**
         * Dispatches on a code sent by page script. "0" closes the screen. "1" shows a success
         * toast, sets result code 2 (the same value as REQUEST_FAIL) and closes. "2" shows a
         * failure toast asking the user to check the network and stays open. Null, empty or any
         * other value is ignored.
         */
        @JavascriptInterface
        public void callAndroidAction(String string) {
            if (!StringUtil.isNullOrEmpty(string)) {
                if (string.equals("0")) {
                    finish();
                } else if (string.equals("1")) {  //  注销
                    Toast.makeText(mContext, "注销成功", Toast.LENGTH_LONG).show();
                    setResult(2);
                    finish();
                } else if (string.equals("2")) {
                    Toast.makeText(mContext, "注销失败，请检查网络状态", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void updateProgress(int progress) {
        // The bar is hidden at both ends of a load and shown only in between: 45 shows it at 45,
        // while 0 or 100 makes it INVISIBLE, which keeps its layout space so the page does not
        // jump.
        if (progress == mProgressBar.getMax() || progress == 0) {
            mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the header back button is registered with this listener, in onCreate.
        if (view.getId() == R.id.web_back_bt) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
