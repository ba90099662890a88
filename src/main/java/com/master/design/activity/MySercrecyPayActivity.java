/*
 * Shows an order that is being paid again and sends the payment through one of two server flows.
 * The order comes from the "data" intent extra and the flow choice from the "type" extra. setData
 * fills the screen from that order, and the label it writes into tv_pay_money is later parsed back
 * as the price to send. On submit, type 1 posts to signup_ret through getData. Any other type
 * posts to addorder through commitOrder; on success that chains into wechatPay or alipayPay,
 * chosen by payType, and those hand the server's "info" node to
 * OrderAccountFragment.formatPayParamsResponse.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.MySecrecyBean;
import com.master.design.data.SecrecyPayBeanRes;
import com.master.design.fragment.OrderAccountFragment;
import com.master.design.util.CacheUtil;
import com.master.design.util.HttpController;
import com.master.design.util.JacksonMapper;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;
import com.master.design.view.CircleImageView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class MySercrecyPayActivity extends CourseBaseActivty {
    private TextView tv_order_name, tv_teacher_name, tv_start_num, tv_start_num_pay, tv_goods_num, tv_all_pay_money, tv_pay_money;
    private ImageView iv_image, wechat_iv, alipay_iv;
    private CircleImageView iv_teacher_image;
    private Button bt_commit;
    private LinearLayout wechat_layout, alipay_layout;
    private Switch switch_is_pay;
    /**
     * Order being paid, read from the "data" extra. setData and the submit click both check it for
     * null, so a missing extra leaves the screen unfilled and the submit button doing nothing.
     */
    private MySecrecyBean.InfoBean infoBean;
    /**
     * Read from the "type" extra, defaulting to 1. Type 1 shows the balance amount and uses the
     * signup_ret request; any other value shows the deposit amount and uses the addorder payment
     * chain.
     */
    private int type;

    /**
     * Payment channel, changed only by the two layout clicks in onClick. Any value other than
     * "alipay" is sent as pay_type "2" and routed to wechatPay, so WeChat is the starting choice.
     */
    private String payType = "wechat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_secrecy);
        setShareVisibility(false);
        setActivityTitle("订单再次支付-报名");
        if (getIntent() != null) {
            infoBean = (MySecrecyBean.InfoBean) getIntent().getSerializableExtra("data");
            type = getIntent().getIntExtra("type", 1);
        } else {
            finish();
        }
        // initView ends by calling setData, so infoBean and type must already be read from the
        // intent at this point.
        initView();
    }

    private void initView() {
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_order_name = (TextView) findViewById(R.id.tv_order_name);
        iv_teacher_image = (CircleImageView) findViewById(R.id.iv_teacher_image);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_start_num = (TextView) findViewById(R.id.tv_start_num);
        tv_start_num_pay = (TextView) findViewById(R.id.tv_start_num_pay);
        switch_is_pay = (Switch) findViewById(R.id.switch_is_pay);
        tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
        tv_all_pay_money = (TextView) findViewById(R.id.tv_all_pay_money);
        wechat_layout = (LinearLayout) findViewById(R.id.wechat_layout);
        wechat_iv = (ImageView) findViewById(R.id.wechat_iv);
        alipay_layout = (LinearLayout) findViewById(R.id.alipay_layout);
        alipay_iv = (ImageView) findViewById(R.id.alipay_iv);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        //设置监听
        wechat_layout.setOnClickListener(this);
        alipay_layout.setOnClickListener(this);
        bt_commit.setOnClickListener(this);

        setData();
    }

    private void setData() {
        if (infoBean == null) {
            Toast.makeText(this, "数据异常，请勿支付", Toast.LENGTH_SHORT).show();
            return;
        }
        GlideApp.with(this).load(infoBean.getCur_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).into(iv_image);
        tv_order_name.setText(infoBean.getCur_title());
        GlideApp.with(this).load(infoBean.getTea_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).into(iv_teacher_image);
        tv_teacher_name.setText(infoBean.getTea_name());
        // Balance stored in preferences under "lcoins", shown as "0" when nothing is stored.
        String lcoins = SharedPreferencesUtils.getInstance().getValue("lcoins", "0");
        tv_start_num_pay.setText(lcoins + "星币");
        String deposit_type = infoBean.getDeposit_type();
        // The switch is display only: it is disabled so the user cannot flip it, and the branch
        // below checks it when deposit_type is "1".
        switch_is_pay.setChecked(false);
        switch_is_pay.setEnabled(false);
        tv_goods_num.setText("共" + infoBean.getChapter() + "件商品");
        String deposit_price = infoBean.getDeposit_price();
        String ret_price = infoBean.getRet_price();
        // Blank prices are replaced with "0" before parsing. For example, a deposit of "50" and a
        // blank balance give 50.0.
        String money = (CacheUtil.isBank(deposit_price) ? "0" : deposit_price);
        String money2 = (CacheUtil.isBank(ret_price) ? "0" : ret_price);
        double allPrice = Double.parseDouble(money) + Double.parseDouble(money2);
        // The int cast drops the fraction: "12.5" plus "0.6" gives 13.1, which is shown as "13".
        String totalPrice = (int) allPrice + "";

        // A deposit_type of "1" labels every amount with the 星币 suffix, and anything else uses 元.
        // commitOrder relies on exactly these suffixes when it strips the unit from the pay label.
        if (deposit_type.equals("1")) {
            switch_is_pay.setChecked(true);
            tv_start_num.setText(infoBean.getDeposit_price() + "星币");
            tv_all_pay_money.setText(totalPrice + "星币");
            // Type 1 pays the remaining ret_price and other types pay the deposit_price. The
            // resulting label is the only source of the price that commitOrder sends.
            if (type == 1) {
                tv_pay_money.setText(infoBean.getRet_price() + "星币");
            } else {
                tv_pay_money.setText(infoBean.getDeposit_price() + "星币");
            }
        } else {
            switch_is_pay.setChecked(false);
            tv_start_num.setText(infoBean.getDeposit_price() + "元");
            tv_all_pay_money.setText(totalPrice + "元");
            if (type == 1) {
                tv_pay_money.setText(infoBean.getRet_price() + "元");
            } else {
                tv_pay_money.setText(infoBean.getDeposit_price() + "元");
            }
        }
    }

    //支付订单
    private void commitOrder() {
        // First step of the non-type-1 flow: it asks the server to create a payment for the order.
        // The reply's order ids, price and product name then feed the channel-specific request.
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("u_id", MyApplication.getU_id());
        hashMap.put("o_id", infoBean.getO_id());
        hashMap.put("a_id", "");
        hashMap.put("pay_state", "1");
        hashMap.put("o_type", "1");
        // Only "alipay" maps to "1", and every other payType maps to "2".
        hashMap.put("pay_type", payType.equals("alipay") ? "1" : "2");
        String payText = tv_pay_money.getText().toString();
        // Removes the unit added by setData. For example, "30星币" loses two characters and "30元"
        // loses one, both leaving "30"; text with neither suffix is sent unchanged.
        if (payText.endsWith("星币")) {
            payText = payText.substring(0, payText.length() - 2);
        } else if (payText.endsWith("元")) {
            payText = payText.substring(0, payText.length() - 1);
        }
        hashMap.put("price", payText);

        // Both callbacks close this dialog. The follow-up wechatPay and alipayPay requests do not
        // reopen it, and their callbacks only call cancleProgressDialog again.
        showProgressDialog();
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/addorder", new OkHttpClientManager.ResultCallback<SecrecyPayBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MySercrecyPayActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(SecrecyPayBeanRes response) {
                cancleProgressDialog();
                // A null response or one with no info gives the user no feedback at all.
                if (response != null && response.getInfo() != null) {
                    if ("succ".equals(response.getResult())) {
                        if (payType.equals("alipay")) {
                            alipayPay(response.getInfo().getOrderids(), response.getInfo().getOrder_price(), response.getInfo().getProduct_name());
                        } else {
                            wechatPay(response.getInfo().getOrderids(), response.getInfo().getOrder_price(), response.getInfo().getProduct_name());
                        }
                    } else {
                        Toast.makeText(MySercrecyPayActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, hashMap);

    }

    /**
     * Type 1 flow: it posts only the order id to signup_ret. On "succ" the screen closes. On any
     * other result it opens MyOrderActivity with "pos" 1 and then closes.
     */
    private void getData() {
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("o_id", infoBean.getO_id());
        showProgressDialog();

        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/signup_ret", new OkHttpClientManager.ResultCallback<SecrecyPayBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MySercrecyPayActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(SecrecyPayBeanRes response) {
                cancleProgressDialog();
                if (response != null && response.getInfo() != null) {
                    if ("succ".equals(response.getResult())) {
                        Toast.makeText(MySercrecyPayActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(MySercrecyPayActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MySercrecyPayActivity.this, MyOrderActivity.class);
                        intent.putExtra("pos", 1);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, hashMap);

    }

    //微信支付
    private void wechatPay(final String orderids, String order_price, String product_name) {
        // Second step for WeChat. The server answers with raw JSON, and on "succ" its "info" node
        // goes to OrderAccountFragment.formatPayParamsResponse tagged "PAY_WX"; otherwise its
        // "msg" is shown.
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("orderids", orderids);
        hashMap.put("order_price", order_price);
        hashMap.put("product_name", product_name);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Wx/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MySercrecyPayActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                cancleProgressDialog();
                // An empty body ends the flow silently, with no message.
                if (response.equals("")) {
                    return;
                }
                try {
                    JsonNode jsonNode = JacksonMapper.getInstance().readTree(response);
                    if ("succ".equals(jsonNode.get("result").asText())) {
                        OrderAccountFragment.formatPayParamsResponse(MySercrecyPayActivity.this, "PAY_WX", jsonNode.get("info"));
                    } else {
                        Toast.makeText(MySercrecyPayActivity.this, jsonNode.get("msg").asText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }, hashMap);

    }

    //支付宝支付
    private void alipayPay(String orderids, String order_price, String product_name) {
        // Same as wechatPay, but it posts to the Alipay endpoint and tags the "info" node
        // "PAY_ALIPAY".
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("orderids", orderids);
        hashMap.put("order_price", order_price);
        hashMap.put("product_name", product_name);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Alipay/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MySercrecyPayActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                cancleProgressDialog();
                // An empty body ends the flow silently, just as in wechatPay.
                if (response.equals("")) {
                    return;
                }
                try {
                    JsonNode jsonNode = JacksonMapper.getInstance().readTree(response);
                    if ("succ".equals(jsonNode.get("result").asText())) {
                        OrderAccountFragment.formatPayParamsResponse(MySercrecyPayActivity.this, "PAY_ALIPAY", jsonNode.get("info"));
                    } else {
                        Toast.makeText(MySercrecyPayActivity.this, jsonNode.get("msg").asText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }, hashMap);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Registered in initView for the two payment layouts and the submit button.
        switch (v.getId()) {
            case R.id.wechat_layout:
                // The icons only mirror the choice; payType is what commitOrder reads when the
                // order is submitted.
                wechat_iv.setImageResource(R.mipmap.select);
                alipay_iv.setImageResource(R.mipmap.unselect);
                payType = "wechat";
                break;
            case R.id.alipay_layout:
                wechat_iv.setImageResource(R.mipmap.unselect);
                alipay_iv.setImageResource(R.mipmap.select);
                payType = "alipay";
                break;
            case R.id.bt_commit:
                if (infoBean == null) {
                    break;
                }
                // Choosing the request here must match the amount setData displayed for the same
                // type, because commitOrder reads that amount from the label.
                if (type == 1) {
                    getData();
                } else {
                    commitOrder();
                }
                break;
        }
    }
}
