/*
 * Sets a result from the "params" bundle and finishes during creation, so no screen of its own is
 * shown. Subclasses only supply getAppId.
 */
package com.master.design.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.master.design.activity.PayResultActivity;

/**
 * 支付组件: 收到 Pay 给的支付信息 ("params"). 服务器已确认支付 (state 为 "paid") 时返回 98 并打开
 * 支付结果页; 否则按未支付 (RESULT_CANCELED) 返回.
 */
public abstract class WXPayBaseActivity extends FragmentActivity {

    /**
     * Result code the calling page checks for a confirmed payment.
     */
    public static final int RESULT_PAID = 98;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getBundleExtra("params");
        // A missing bundle or any state other than "paid" counts as not paid.
        if (params != null && "paid".equals(params.getString("state"))) {
            setResult(RESULT_PAID);
            startActivity(new Intent(this, PayResultActivity.class));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** @return 返回当前appId */
    protected abstract String getAppId();
}
