/*
 * Shows a web page under a header with a back button and one extra header button, loading
 * HairDesignFragment.se_url first and xu_url when that button is tapped. Each received page title
 * decides the header text and the button's last setShareBtn flag, and back walks the web history
 * before leaving the activity.
 */
package com.master.design.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.master.design.R;

public class StyleFragment extends BaseWebFragment {


    @Override
    protected void onRootViewCreated(View rootView, Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_design, null);
        addChild(mRootView);
    }

    private void initHead() {
        needHead(true);
        setBackBtn(R.mipmap.ic_back, true);
        setHeadTitle("专业设计");
        setShareBtn(R.mipmap.ic_back, false, "定制需求", true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView = (WebView) mRootView.findViewById(R.id.webview);
        initHead();
        initWebView(getActivity());
        // Loads the page after initWebView has set up the WebView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HairDesignFragment.se_url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header's own title keeps it and passes true as the last setShareBtn flag;
                // any other title sets the header to the button label and passes false.
                if ("专业设计".equals(title)) {
                    setHeadTitle(title);
                    setShareBtn(R.mipmap.ic_back, false, "定制需求", true);
                } else {
                    setHeadTitle("定制需求");
                    setShareBtn(R.mipmap.ic_back, false, "定制需求", false);
                }
                // A new click listener is set on every received title, replacing the one before.
                getShareView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(HairDesignFragment.xu_url);
                    }
                });
                super.onReceivedTitle(view, title);
            }

        });
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the WebView's history first and hands over to the activity
                // only when none is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
    }
}
