/*
 * Shows an existing order again so it can be paid, and lets the user pay with coins or send it to
 * WeChat or Alipay. onCreate reads the order id, binds the views and calls getData, which loads
 * the order from the carorder endpoint. The reply goes to setData, which fills the screen, and is
 * stored in info. The coin switch and the payment rows set selecCoins, payType and the shown
 * amount. The commit button sends these to addorder. On success a coin order simply closes, and
 * any other order is passed to wechatPay or alipayPay, which fetch payment parameters and give
 * them to OrderAccountFragment.formatPayParamsResponse.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.CommitOrderResBean;
import com.master.design.data.SecrecyPayBeanRes;
import com.master.design.fragment.OrderAccountFragment;
import com.master.design.util.HttpController;
import com.master.design.util.JacksonMapper;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class MyOrderPayActivity extends CourseBaseActivty {

    private TextView tv_youhui;
    private TextView tv_youfei_title;
    private TextView tv_youfei;
    private LinearLayout ll_content;
    private TextView tv_start_num_pay;
    private Switch switch_is_pay;
    private TextView tv_goods_num;
    private TextView tv_all_pay_money;
    private LinearLayout wechat_layout;
    private ImageView wechat_iv;
    private LinearLayout alipay_layout;
    private ImageView alipay_iv;
    private TextView tv_pay_money;
    private Button bt_commit;
    /**
     * The order loaded by getData; it stays null until a reply with info arrives, and commitOrder
     * does nothing while it is null.
     */
    private CommitOrderResBean.InfoBean info;
    /**
     * Set only by the coin switch; when true, commitOrder sends pay_type 3 and ignores payType.
     */
    private boolean selecCoins;
    /**
     * Changed by tapping the WeChat or Alipay row; any value other than "alipay" is sent as
     * pay_type 2.
     */
    private String payType = "wechat";//默认微信支付
    private String o_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        // The order id passed in the Intent; it is sent with both the load and the submit request.
        o_id = getIntent().getStringExtra("o_id");
        setShareVisibility(false);
        setActivityTitle("订单再次支付");
        initView();
    }


    private void initView() {
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        tv_youfei_title = (TextView) findViewById(R.id.tv_youfei_title);
        tv_youfei = (TextView) findViewById(R.id.tv_youfei);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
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
        wechat_layout.setOnClickListener(this);
        alipay_layout.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        wechat_layout.setOnClickListener(this);
        alipay_layout.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        getData();
    }

    /**
     * Receives the order before the info field is set, so it works only from its parameter; the
     * switch listener captures that same object.
     */
    private void setData(final CommitOrderResBean.InfoBean info) {
        // The stored coin balance, read as a string with "0" when nothing is saved, and shown next
        // to the coin switch.
        String num = SharedPreferencesUtils.getInstance().getValue("lcoins", "0");
        tv_start_num_pay.setText(num + "星币");
        // Both values must parse as whole numbers. If the order costs more coins than the balance,
        // for example 500 against 300, the switch is turned off and locked so coins cannot be
        // chosen.
        if (Integer.parseInt(info.getAllcoins())>Integer.parseInt(num)) {
            switch_is_pay.setChecked(false);
            switch_is_pay.setEnabled(false);
        }
        // Counts distinct product rows, not quantities, and shows 0 when the list is null.
        tv_goods_num.setText("共" + (info.getP_list() == null ? 0 : info.getP_list().size()) + "件商品");
        tv_all_pay_money.setText(info.getAllprice() + "元");
        tv_pay_money.setText(info.getAllprice() + "元");
        tv_youhui.setText(info.getDisprice() + "元");
        // Switching swaps the shown amount between coins and money. commitOrder later reads the
        // price back from this text, so the suffix written here decides how it is parsed.
        switch_is_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_pay_money.setText(info.getAllcoins() + "星币");
                    selecCoins = true;
                } else {
                    // allprice already holds the postage
                    tv_pay_money.setText(info.getAllprice() + "元");
                    selecCoins = false;
                }
            }
        });

        // Clears earlier rows so that filling the screen again does not duplicate products; with
        // no product list the method stops here after the totals and listener are set.
        ll_content.removeAllViews();
        if (info.getP_list() == null) {
            return;
        }
        // Inflates one layout_order_pay row per product with its image, title, unit price and
        // quantity, and adds it to ll_content.
        for (CommitOrderResBean.InfoBean.PListBean pListBean : info.getP_list()) {
            View view = View.inflate(this, R.layout.layout_order_pay, null);
            ImageView image = (ImageView) view.findViewById(R.id.iv_image);
            TextView tv_order_name = (TextView) view.findViewById(R.id.tv_order_name);
            TextView tv_start_num = (TextView) view.findViewById(R.id.tv_start_num);
            TextView tv_this_goods_num = (TextView) view.findViewById(R.id.tv_this_goods_num);
            GlideApp.with(this).load(pListBean.getP_image()).
                    placeholder(R.mipmap.image_pre).
                    error(R.mipmap.image_pre).
                    into(image);
            tv_order_name.setText(pListBean.getP_title());
            tv_start_num.setText(pListBean.getPrice() + "元");
            tv_this_goods_num.setText(pListBean.getNums());
            ll_content.addView(view);
        }
    }

    /**
     * Asks for order o_id with o_type 2 and pay_state 1, showing a progress dialog until either
     * callback closes it.
     */
    private void getData() {
        Map<String, String> parmes = new HashMap<>();
        parmes.put("u_id", MyApplication.getU_id());
        parmes.put("o_id", o_id);
        parmes.put("o_type", "2");
        parmes.put("pay_state",  "1");
        showProgressDialog();
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/carorder", new OkHttpClientManager.ResultCallback<CommitOrderResBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyOrderPayActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(CommitOrderResBean response) {
                // The dialog is closed before the checks, so it also goes away when the reply is
                // empty.
                cancleProgressDialog();
                if (response != null && response.getInfo() != null) {
                    setData(response.getInfo());
                    info = response.getInfo();
                }
            }
        }, parmes);
    }


    /**
     * Builds the submit request from the loaded order and the current choices, then sends it to
     * addorder. The reply decides between finishing a coin purchase and starting a WeChat or
     * Alipay payment.
     */
    private void commitOrder() {
        if (info == null) {
            return;
        }
        Map<String, String> parmes = new HashMap<>();
        parmes.put("u_id", MyApplication.getU_id());
        parmes.put("o_id", o_id);
        parmes.put("a_id", info.getA_id());
        parmes.put("pay_state", "1");
        parmes.put("o_type", "2");
        if (selecCoins) {
            parmes.put("pay_type", "3");
        } else {
            // Alipay maps to 1 and everything else, including the default "wechat", maps to 2.
            parmes.put("pay_type", payType.equals("alipay") ? "1" : "2");
        }


        // The price is taken from the shown amount and its unit suffix is stripped: "300星币" loses
        // two characters to give "300", and "12.5元" loses one to give "12.5". Text with neither
        // suffix is sent unchanged.
        String tempString = tv_pay_money.getText().toString();
        if (tempString.endsWith("星币")) {
            parmes.put("price", tempString.substring(0, tempString.length() - 2));
        } else if (tempString.endsWith("元")) {
            parmes.put("price", tempString.substring(0, tempString.length() - 1));
        } else {
            parmes.put("price", tempString);
        }


        showProgressDialog();
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/addorder", new OkHttpClientManager.ResultCallback<SecrecyPayBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyOrderPayActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(SecrecyPayBeanRes response) {
                cancleProgressDialog();
                // A reply without info does nothing, not even a message; the checks below run only
                // when info is present.
                if (response != null && response.getInfo() != null) {
                    if ("succ".equals(response.getResult())) {
                        // A coin payment needs no outside step, so success only shows a message
                        // and closes the screen.
                        if (selecCoins) {
                            Toast.makeText(MyOrderPayActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (payType.equals("alipay")) {
                            alipayPay(response.getInfo().getOrderids(), response.getInfo().getOrder_price(), response.getInfo().getProduct_name());
                        } else {
                            wechatPay(response.getInfo().getOrderids(), response.getInfo().getOrder_price(), response.getInfo().getProduct_name());
                        }
                    } else {
                        // A failed coin payment opens MyOrderActivity with pos set to 1 and closes
                        // this screen; a failed money payment only shows the server message.
                        if (selecCoins) {
                            Toast.makeText(MyOrderPayActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MyOrderPayActivity.this,MyOrderActivity.class);
                            intent.putExtra("pos",1);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(MyOrderPayActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, parmes);
    }

    /**
     * Sends the order ids, price and product name returned by addorder to the WeChat endpoint. On
     * "succ" it hands the reply's info node to formatPayParamsResponse tagged PAY_WX; otherwise it
     * shows msg.
     */
    private void wechatPay(String orderIds, String order_price, String product_name) {
        Map<String, String> mValues = new HashMap<>();
        mValues.put("orderids", orderIds);
        mValues.put("order_price", order_price);
        mValues.put("product_name", product_name);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Wx/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyOrderPayActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                cancleProgressDialog();
                // An empty reply is skipped without a message, and a JSON parse failure is only
                // printed.
                if (!response.equals("")) {
                    try {
                        JsonNode json = JacksonMapper.getInstance().readTree(response);
                        if ("succ".equals(json.get("result").asText())) {
                            OrderAccountFragment.formatPayParamsResponse(MyOrderPayActivity.this, "PAY_WX", json.get("info"));
                        } else {
                            Toast.makeText(MyOrderPayActivity.this, json.get("msg").asText(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, mValues);
    }

    /**
     * Same flow as wechatPay, but with the Alipay endpoint and the PAY_ALIPAY tag.
     */
    private void alipayPay(String orderIds, String order_price, String product_name) {
        Map<String, String> mValues = new HashMap<>();
        mValues.put("orderids", orderIds);
        mValues.put("order_price", order_price);
        mValues.put("product_name", product_name);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Alipay/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyOrderPayActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                cancleProgressDialog();
                if (!response.equals("")) {
                    try {
                        JsonNode json = JacksonMapper.getInstance().readTree(response);
                        if ("succ".equals(json.get("result").asText())) {
                            OrderAccountFragment.formatPayParamsResponse(MyOrderPayActivity.this, "PAY_ALIPAY", json.get("info"));
                        } else {
                            Toast.makeText(MyOrderPayActivity.this, json.get("msg").asText(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, mValues);
    }

    @Override
    public void onClick(View v) {
        //处理共有的点击
        super.onClick(v);

        // The two payment rows act as a pair: choosing one marks its icon selected and clears the
        // other's, and then stores the choice in payType.
        switch (v.getId()) {
            case R.id.wechat_layout:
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
                commitOrder();
                break;
        }
    }

}
