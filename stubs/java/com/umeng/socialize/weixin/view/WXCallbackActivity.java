/*
 * Stand-in for Umeng's WeChat callback screen (com.umeng.socialize.weixin.view); see UMShareAPI.
 * WeChat never calls back on this host, so the screen just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
