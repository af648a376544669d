/*
 * Shows a single web page in the X5 WebView, with JavaScript switched on.
 */
package com.qualario.munsic.ui;

import com.qualario.munsic.R;
import com.qualario.munsic.base.BaseActivity;
import com.qualario.munsic.core.ConstantsApi;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The main screen: ConstantsApi.WEBURL in the X5 WebView, with links kept inside it.
 */
public class WebActivityJ extends BaseActivity {
    private WebView webView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        // JavaScript is off by default in a WebView, so it is switched on before the page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient is what makes clicked links load in this view instead of being
        // handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        webView.loadUrl(ConstantsApi.WEBURL);
    }
}
