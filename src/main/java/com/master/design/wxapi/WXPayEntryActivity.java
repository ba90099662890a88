/*
 * Payment entry activity that keeps its base class behaviour, adding only a no-op pointer capture
 * handler and the app id returned by getAppId.
 */
package com.master.design.wxapi;

import android.os.Bundle;

import com.master.design.pay.WXPayBaseActivity;

public class WXPayEntryActivity extends WXPayBaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
  }

  /** @return 返回当前appId */
  @Override
  protected String getAppId() {
    return "YOUR_WECHAT_APP_ID";
  }
}
