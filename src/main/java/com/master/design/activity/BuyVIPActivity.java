/*
 * Confirms a VIP purchase described by the launching Intent and pays for it through WeChat or
 * Alipay. onCreate reads price, title and m_id from the Intent, shows them, and wires the two
 * payment rows and the buy button to onClick. Tapping a row swaps the select icons and sets
 * buyType, and the buy button calls requesAddVip, which posts the user id, m_id, price and buyType
 * to create an order. The order ids, price and product name in that response are forwarded to
 * alipayPay or wechatPay according to buyType. Each of those hands the returned info node to
 * OrderAccountFragment.formatPayParamsResponse.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.SecrecyPayBeanRes;
import com.master.design.fragment.OrderAccountFragment;
import com.master.design.util.HttpController;
import com.master.design.util.JacksonMapper;
import com.master.design.util.OkHttpClientManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class BuyVIPActivity extends CourseBaseActivty {

    /**
     * 微信
     */
    private View wechatLayout;
    /**
     * 支付宝
     */
    private View alipayLayout;

    private ImageView wechat_iv;

    private ImageView alipay_iv;

    /**
     * 支付类型 1 支付宝支付 2是微信支付
     */
    private int buyType = 2;

    /**
     * Price text from the Intent; it is shown with a 元 suffix and sent unchanged as the order
     * price.
     */
    private String price;

    private String titleDes;

    /**
     * Item id from the Intent, sent as m_id when the order is created.
     */
    private String m_id;
    
    public TextView title_des;
    public TextView price_tv;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.wechat_layout:

            wechat_iv.setImageResource(R.mipmap.select);
            alipay_iv.setImageResource(R.mipmap.unselect);

            // A value of 2 selects WeChat; requesAddVip sends it as pay_type and later branches on
            // it.
            buyType = 2;

            break;

        case R.id.alipay_layout:

            wechat_iv.setImageResource(R.mipmap.unselect);
            alipay_iv.setImageResource(R.mipmap.select);
            // A value of 1 selects Alipay, which sends the order to alipayPay once it is created.
            buyType = 1;

            break;
        case R.id.buy_tv:

            requesAddVip();

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip_layout);
        setActivityTitle("确认支付");
        setShareVisibility(false);
        title_des = ((TextView) findViewById(R.id.title_des));
        price_tv = ((TextView) findViewById(R.id.price));
        // buy is declared further down but is assigned here, before its listener is set at the end
        // of onCreate.
        buy = ((TextView) findViewById(R.id.buy_tv));

        Intent intent=getIntent();
        // Each missing extra reads as null; for example, with no price extra, price_tv shows
        // "null元" and the order is posted with a null price.
        if (intent != null) {
            price = getIntent().getStringExtra("price");
            titleDes = getIntent().getStringExtra("title");
            m_id = getIntent().getStringExtra("m_id");
            title_des.setText(titleDes);
            price_tv.setText(price+"元");
        } else {
            // finish only schedules the close, so the view lookups below still run on this path.
            finish();
        }

        alipay_iv = (ImageView) bFindViewById(R.id.alipay_iv);
        wechat_iv = (ImageView) bFindViewById(R.id.wechat_iv);

        wechatLayout = bFindViewById(R.id.wechat_layout);
        alipayLayout = bFindViewById(R.id.alipay_layout);

        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        buy.setOnClickListener(this);

    }

    public TextView buy;

    /**
     * Requests WeChat payment parameters for an order created by requesAddVip; the raw string
     * response is parsed with Jackson.
     */
    private void wechatPay(String orderIds, String orderPrice, String productName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderids", orderIds);
        params.put("order_price", orderPrice);
        params.put("product_name", productName);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Wx/index", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(BuyVIPActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String result) {
                cancleProgressDialog();
                // An empty body ends handling right after the progress dialog is dismissed.
                if (result.equals("") || result == "")
                    return;
                try {
                    JsonNode rootNode = JacksonMapper.getInstance().readTree(result);
                    String resultCode = rootNode.get("result").asText();
                    // On "succ" the info node goes to formatPayParamsResponse tagged PAY_WX; any
                    // other result code toasts the server's msg field.
                    if ("succ".equals(resultCode)) {
                        OrderAccountFragment.formatPayParamsResponse(BuyVIPActivity.this, "PAY_WX", rootNode.get("info"));
                    } else {
                        Toast.makeText(BuyVIPActivity.this, rootNode.get("msg").asText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }, params);
    }

    /**
     * Follows the same flow as wechatPay but uses the Alipay endpoint and the PAY_ALIPAY tag, so
     * the two methods have to change together.
     */
    private void alipayPay(String orderIds, String orderPrice, String productName) {

        HashMap<String, String> params = new HashMap<>();
        params.put("orderids", orderIds);
        params.put("order_price", orderPrice);
        params.put("product_name", productName);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Alipay/index", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(BuyVIPActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String result) {
                cancleProgressDialog();
                if (result.equals("") || result == "")
                    return;
                try {
                    JsonNode rootNode = JacksonMapper.getInstance().readTree(result);

                    String resultCode = rootNode.get("result").asText();
                    if ("succ".equals(resultCode)) {
                        OrderAccountFragment.formatPayParamsResponse(BuyVIPActivity.this, "PAY_ALIPAY", rootNode.get("info"));
                    } else {

                        Toast.makeText(BuyVIPActivity.this, rootNode.get("msg").asText(), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }, params);

    }

    /**
     * Creates the order on the server, then chains to the payment call for the current buyType;
     * the user id comes from MyApplication.
     */
    public void requesAddVip() {
        HashMap<String, String> requestParamsMap = new HashMap<>();

        requestParamsMap.put("u_id", MyApplication.getU_id());
        requestParamsMap.put("m_id", m_id);
        requestParamsMap.put("price",price);
        // buyType+"" turns the int into its decimal text, so 1 is sent as "1".
        requestParamsMap.put("pay_type", buyType+"");
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/add_vip", new OkHttpClientManager.ResultCallback<SecrecyPayBeanRes>() {

            @Override
            public void onResponse(SecrecyPayBeanRes response) {
                // With no info there are no order ids to pay, so a null response or a null info
                // stops the chain here.
                if (response != null && response.getInfo() != null) {
                    // buyType is read when the response arrives, not when the button was pressed,
                    // so a row tapped in between decides the payment channel.
                    if (buyType == 1) {
                        alipayPay(response.getInfo().getOrderids(), response.getInfo().getOrder_price(), response.getInfo().getProduct_name());
                    } else {
                        wechatPay(response.getInfo().getOrderids(), response.getInfo().getOrder_price(), response.getInfo().getProduct_name());
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        }, requestParamsMap);
    }
}
