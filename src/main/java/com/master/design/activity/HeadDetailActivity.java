/*
 * Shows a web page, whose address comes from the "n_url" intent extra, in a WebView inside the
 * CourseBaseActivty frame. Links open in the same view, and the page's own title replaces the
 * fixed 详情 title once it arrives. The back key steps back through the WebView history before it
 * closes the activity.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.master.design.R;

/**
 * 网页详情
 */
public class HeadDetailActivity extends CourseBaseActivty {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_detail_layout);
        setActivityTitle("详情");
        setShareVisibility(false);
        Intent intent = getIntent();
        mWebView = (WebView) bFindViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        mWebView.setScrollContainer(false);
        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an https page may also load http content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        if (intent != null) {
            intent.getStringExtra("n_id");
            String n_url = intent.getStringExtra("n_url");
            mWebView.loadUrl(n_url);

        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The bar title changes only when the page reports a non-null title.
                if (title != null) {
                    setActivityTitle(title);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page; otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {   //页面是否可以后退
            mWebView.goBack();                                               //网页后退
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources when the activity ends.
        mWebView.destroy();
    }

}
