package com.taltedex.compass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the in-app web page: shows the error view (which reloads on a tap) when the main
 * page fails, and hides it again when a page starts loading.
 */
public class InterceptEntryGuide extends WebViewClient {

    private Activity activity;
    private View errorView;

    public InterceptEntryGuide(Activity activity, View errorView, View.OnClickListener reloadListener) {
        this.activity = activity;
        this.errorView = errorView;
        errorView.setOnClickListener(reloadListener);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && !activity.isFinishing()) {
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
