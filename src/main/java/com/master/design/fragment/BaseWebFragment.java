/*
 * Base for WebView fragments. On start it registers itself with a host that implements
 * BackHandlerInterface, so the host can ask onBackPressed first. Subclasses must assign webView
 * before calling initWebView, which enables JavaScript and DOM storage, keeps link clicks inside
 * the view and records each page title in currentTitle.
 */
package com.master.design.fragment;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.master.design.interfaces.BackHandlerInterface;

/**
 * 网页页面的基类: 返回键先在网页历史里后退, 退到头再交给宿主
 */
public abstract class BaseWebFragment extends BaseFragment {
    protected WebView webView;
    /** 当前网页的标题 */
    protected String currentTitle;

    @Override
    public void onStart() {
        super.onStart();
        // Hosts that do not implement the interface are skipped, and their back key never reaches
        // this fragment.
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).setSelectedFragment(this);
        }
    }

    public void initWebView(Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading in the same view and returning true keeps navigation inside this
                // WebView, so its history can be walked back.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                currentTitle = title;
            }
        });
    }

    /**
     * @return true 表示已在网页里后退, false 表示没有可退的历史
     */
    public boolean onBackPressed() {
        // Returns false when there is no view or no history left, which lets the host handle back
        // itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
