/*
 * Activity that inherits all callback handling unchanged from the Umeng WXCallbackActivity.
 */
package com.master.design.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
