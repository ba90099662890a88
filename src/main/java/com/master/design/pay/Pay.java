package com.master.design.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.master.design.wxapi.WXPayEntryActivity;

import java.util.Iterator;
import java.util.Map;

/**
 * 支付入口: 把服务器 (Wx/index, Alipay/index) 返回的支付信息放进 Bundle, 并给出打开支付组件
 * (WXPayEntryActivity) 的 Intent. 支付组件的结果经 startActivityForResult 回到调用的页面.
 */
public class Pay {

    public static final String PAY_WX = "PAY_WX";
    public static final String PAY_ALIPAY = "PAY_ALIPAY";
    /** The key of the pay mode (PayModeEnum's name) in the params bundle. */
    public static final String KEY_MODE = "payMode";

    private static final Pay INSTANCE = new Pay();

    public static Pay getInstance() {
        return INSTANCE;
    }

    /** Copies each field of the server's pay info into bundle as text, with the pay mode. */
    public Bundle createPayParams(Activity activity, String payMode, JsonNode info, Bundle bundle) {
        bundle.putString(KEY_MODE, modeOf(payMode).name());
        if (info != null) {
            Iterator<Map.Entry<String, JsonNode>> fields = info.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                bundle.putString(field.getKey(), field.getValue().asText());
            }
        }
        return bundle;
    }

    public Intent createPayComponentName(Activity activity, String payMode) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra(KEY_MODE, modeOf(payMode).name());
        return intent;
    }

    public static PayModeEnum modeOf(String payMode) {
        return PAY_ALIPAY.equals(payMode) ? PayModeEnum.ALIPAY : PayModeEnum.WX;
    }
}
