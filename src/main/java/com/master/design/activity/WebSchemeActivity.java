/*
 * Shows a web page whose address comes from the intent's "url" extra, keeping http and https
 * navigation inside the same WebView and copying the page title and load progress into the
 * activity. Each time loading reaches 100, a script is injected that reports every img src to the
 * Java bridge registered as "imagelistner" and gives each image a click handler. The bridge
 * collects those sources in the shared images list. A click removes repeats from that list and
 * opens LookPicActivity at the clicked image's index. The back key walks WebView history before
 * leaving the activity.
 */
package com.master.design.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.master.design.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 打开acheme链接的webview
 *
 */
public class WebSchemeActivity extends CourseBaseActivty implements View.OnClickListener {

    private String url;

    private WebView wb;
    private ProgressBar wb_pg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        setShareVisibility(false);

        initView();

        setListener();
    }

    private void initView() {

        // A missing key gives an empty string, which is then passed to loadUrl at the end of this
        // method.
        url = getIntent().getExtras().getString("url", "");

        wb = findViewById(R.id.wb);
        wb_pg = findViewById(R.id.wb_pg);

        // http/https 链接在当前 WebView 内加载
        wb.setWebViewClient(new WebViewClient() {

            // Returning true after loading here keeps http and https links inside this WebView;
            // any other scheme, or a null url, returns false and is left to the WebView's own
            // handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    wb.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        // Wide viewport plus overview mode fit the page to the screen width; JavaScript must be on
        // for the injected image script and the bridge calls.
        WebSettings setting = wb.getSettings();
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setJavaScriptEnabled(true);

        // The name must match window.imagelistner used by the script in addImageClickListner.
        wb.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        wb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setActivityTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The script runs on every report of 100, so the same src values can be added to
                // images more than once; addImages removes those repeats.
                if (newProgress == 100) {
                    wb_pg.setVisibility(View.GONE);
                    addImageClickListner();
                } else {
                    wb_pg.setVisibility(View.VISIBLE);
                    wb_pg.setProgress(newProgress);
                }
            }
        });

        wb.loadUrl(url);
    }


    private ArrayList<String> images = new ArrayList<>();

    /**
     * With a javascript: address, loadUrl runs the script in the current page.
     */
    private void addImageClickListner() {
        //(RelativeLayout,a,li,TextView) 某些节点不是img节点的可以需要添加判断方法
        wb.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{"
                + "window.imagelistner.readImageUrl(objs[i].src);" +
                "   objs[i].onclick=function()  " +
                " {   "
                + "window.imagelistner.openImage(this.src);" +
    /*这里的代码是上述方法的精髓，通过为图片添加点击监听，
    * 监听的方法中我们调用了我们定义的有参的js方法，
    * 这样就解决了无法通过点击事件获取图片的src的尴尬问题*/
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * 获取文章中的图片集合，并去除重复项
     */
    private ArrayList<String> addImages() {
        //因为每次执行一次上面那个方法，都会遍历一边所有的img，所以就会有重复的情况出现，这里我们去除重复项
        ArrayList<String> tempArray = new ArrayList<>();

        // The set records values already seen, so only the first occurrence of each url is kept,
        // in its original order: [a, b, a, c] becomes [a, b, c].
        Set<String> listImageUrl = new HashSet<>();
        Iterator<String> iter = images.iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            if (listImageUrl.add(item)) {
                tempArray.add(item);
            }
        }

        return tempArray;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; otherwise the activity's
        // normal back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wb.canGoBack()) {
            wb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setListener() {

    }


    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void readImageUrl(String imageUrl) {
            //这里获取到一个监听的img的src时会触发的方法
            images.add(imageUrl);
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            //这个方法是我定义的点击后要触发的方法，这样就可以获取到image的值了
            ArrayList<String> newImage = addImages();
            // Stays 0 when the clicked src is not in the list. Because the list has no repeats at
            // most one item matches; clicking c in [a, b, c] gives index 2.
            int cuttentIndex = 0;
            //这里还要获取图片集合中被点击的角标
            for (String item : newImage) {
                if (item.equals(img)) {
                    cuttentIndex = newImage.indexOf(img);
                }
            }
            //这里打开LookPicActivity显示被点击的图片
            Intent intent = new Intent();
            intent.putStringArrayListExtra("list_image", newImage);
            //图片角标
            intent.putExtra("index", cuttentIndex);
            intent.setClass(context, LookPicActivity.class);
            context.startActivity(intent);
        }
    }
}
