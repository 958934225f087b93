package com.taltedex.compass.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltedex.compass.MainActivity;

/**
 * The recommend tab: a web page of the URL the server gives (is_enter / enterurl).
 */
public class RecommendFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Opened after the server gave the page: load it now (setRemUrl reaches only an added tab).
        String url = ((MainActivity) getActivity()).enterUrl;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    public void setRemUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
