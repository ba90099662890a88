/*
 * Shows a web page in the WebView from BaseWebFragment, under a header titled 专业设计. On activity
 * creation it finds the WebView, sets up the header, initialises the WebView and loads
 * HairDesignFragment.xing_url. The header's share button loads HairDesignFragment.xu_url, and the
 * back button steps back through page history or leaves the screen. The setup runs in
 * onActivityCreated because it needs both mRootView from onRootViewCreated and the activity.
 */
package com.master.design.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.master.design.R;

/**
 * 专业设计界面
 */
public class ProfessionDesignFragment extends BaseWebFragment {

    private TabLayout tabLayout;
    private FrameLayout container;
    private String[] tabValues = {"整体设计" , "发型设计" ,"发色设计"};


    @Override
    protected void onRootViewCreated(View rootView, Bundle savedInstanceState) {
         mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_design ,null);
         addChild(mRootView);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The inherited webView field must be found before initWebView and the loads below use it.
        webView = mRootView.findViewById(R.id.webview);
        initHead();
        initWebView(getActivity());
        // runOnUiThread runs the load at once when already on the main thread, which
        // onActivityCreated is.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HairDesignFragment.xing_url);
            }
        });
        // The share button, labelled 定制需求 in initHead, switches the page to xu_url.
        getShareView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(HairDesignFragment.xu_url);
                    }
                });

            }
        });
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否能返回上一个界面
                if(webView.canGoBack()){
                    //是否处于首页
                    String title = currentTitle;
                    if("专业设计".equals(title)){
                        getActivity().finish(); //返回ACTIVITY
                    }else{
                        webView.goBack();
                    }
                }else{
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void initFragment() {
        getChildFragmentManager().beginTransaction().replace(R.id.container , new DesignTypeFragment() ,"type").commit();
    }


    private void initTabs() {
        // 为每个分类添加一个自定义标签
        for (int j = 0, n= tabValues.length; j < n; j++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.btn_hair_design, null);
            ((TextView) view.findViewById(R.id.item)).setText(tabValues[j]);
            TabLayout.Tab tab =  tabLayout.newTab().setCustomView(view);
            tabLayout.addTab(tab);
        }

    }

    private void initHead() {
        needHead(true);
        setBackBtn(R.mipmap.ic_back, true);
        setHeadTitle("专业设计");

        setShareBtn(R.mipmap.ic_back, false, "定制需求",true);
    }
}
