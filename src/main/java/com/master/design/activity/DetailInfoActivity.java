/*
 * Collects a course sign-up's extra details and turns them into a payment. onCreate reads the
 * course and buyer data passed in the Intent and binds the form. A click on submit copies the text
 * fields into instance fields, checks that none is empty and calls requestSignUp, which posts
 * everything to the sign-up endpoint. That reply carries an order id, price and product name,
 * which go to alipayPay when pay_type is 1 and to wechatPay otherwise; each of those posts the
 * order to its own endpoint and hands the returned "info" node to
 * OrderAccountFragment.formatPayParamsResponse.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import java.util.Map;

import okhttp3.Request;

public class DetailInfoActivity extends CourseBaseActivty{

    private TextView submit;

    private EditText wechat_ET, year_ET, dian_ET, dian_address_ET, address_ET;

    /**
     * Filled from the form in onClick and read later by requestSignUp, so they must be assigned
     * before that call.
     */
    private String wcode, b_name, b_ress, b_address;

    /**
     * Values carried over from the previous screen through the Intent; price_type is "1" for every
     * sign-up sent from here.
     */
    private String cur_id, name, phone, d_price, ret_price, v_id, price_type = "1";

    private CheckBox check_box_1, check_box_2;
    /**
     * Payment channel taken from the "buyType" extra: 1 routes to Alipay, and any other value,
     * including the default 0 when the extra is absent, routes to WeChat Pay.
     */
    private int pay_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);
        setActivityTitle("填写详细资料");
        setShareVisibility(false);

        Intent intent = getIntent();
        // Missing extras leave cur_id, name, phone and d_price null and pay_type at 0.
        if (intent != null) {
            pay_type = intent.getIntExtra("buyType", 0);
            cur_id = intent.getStringExtra("cur_id");
            name = intent.getStringExtra("name");
            phone = intent.getStringExtra("phone");
            d_price = intent.getStringExtra("d_price");
            price_type = "1";
        }

        submit = (TextView) bFindViewById(R.id.submit);
        // Only the submit view gets this activity as its listener; the other views are just read
        // when submit is clicked.
        submit.setOnClickListener(this);
        wechat_ET = (EditText) bFindViewById(R.id.wechat_ET);
        year_ET = (EditText) bFindViewById(R.id.year_ET);
        dian_ET = (EditText) bFindViewById(R.id.dian_ET);
        dian_address_ET = (EditText) bFindViewById(R.id.dian_address_ET);
        address_ET = (EditText) bFindViewById(R.id.address_ET);

        // Sent in requestSignUp as "1" or "0" flags: check_box_1 as job_work and check_box_2 as
        // monitor.
        check_box_1 = (CheckBox) bFindViewById(R.id.check_box_1);
        check_box_2 = (CheckBox) bFindViewById(R.id.check_box_2);

    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; only the submit id is handled below.
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.submit) {
            // Kept in fields rather than passed as arguments because requestSignUp reads them from
            // there.
            wcode = wechat_ET.getText().toString();
            String s_year = year_ET.getText().toString();
            b_name = dian_ET.getText().toString();
            b_ress = dian_address_ET.getText().toString();
            b_address = address_ET.getText().toString();

            // All five inputs, the year included, must be non-empty; TextUtils.isEmpty treats null
            // and "" as empty, so one blank field shows a toast and nothing is sent.
            if (TextUtils.isEmpty(wcode) || TextUtils.isEmpty(s_year) || TextUtils.isEmpty(b_name)
                    || TextUtils.isEmpty(b_ress) || TextUtils.isEmpty(b_address)) {
                Toast.makeText(this, "请输入完整", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.e("AAAAA", "check1:" + check_box_1.isChecked());

            requestSignUp();
        }
    }

    /**
     * 微信支付
     *
     * @param orderids     订单号
     * @param order_price  支付总金额
     * @param product_name 商品名称
     */
    private void wechatPay(String orderids, String order_price, String product_name) {
        // The three values come straight from the sign-up reply and are posted unchanged.
        final Map<String, String> params = new HashMap<>();
        params.put("orderids", orderids);
        params.put("order_price", order_price);
        params.put("product_name", product_name);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Wx/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(DetailInfoActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                // The progress dialog is dismissed before the body is inspected; an empty response
                // string ends here with no message.
                cancleProgressDialog();
                if (!response.equals("")) {
                    try {
                        // Expects a JSON object with "result"; only the exact value "succ" counts
                        // as success, and then "info" holds the payment parameters passed on under
                        // the "PAY_WX" tag, while any other result shows "msg" as a toast.
                        JsonNode node = JacksonMapper.getInstance().readTree(response);
                        String status = node.get("result").asText();
                        if ("succ".equals(status)) {
                            OrderAccountFragment.formatPayParamsResponse(DetailInfoActivity.this, "PAY_WX", node.get("info"));
                        } else {
                            Toast.makeText(DetailInfoActivity.this, node.get("msg").asText(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        // A body that is not valid JSON only prints the stack trace; the user sees
                        // no message.
                        e.printStackTrace();
                    }
                }
            }
        }, params);
    }

    /**
     * Works like wechatPay, but posts to the Alipay endpoint and tags the "info" node "PAY_ALIPAY"
     * for OrderAccountFragment.formatPayParamsResponse.
     */
    private void alipayPay(String orderids, String order_price, String product_name) {
        final Map<String, String> params = new HashMap<>();
        params.put("orderids", orderids);
        params.put("order_price", order_price);
        params.put("product_name", product_name);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Alipay/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(DetailInfoActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                cancleProgressDialog();
                if (!response.equals("")) {
                    try {
                        JsonNode node = JacksonMapper.getInstance().readTree(response);
                        String status = node.get("result").asText();
                        if ("succ".equals(status)) {
                            OrderAccountFragment.formatPayParamsResponse(DetailInfoActivity.this, "PAY_ALIPAY", node.get("info"));
                        } else {
                            Toast.makeText(DetailInfoActivity.this, node.get("msg").asText(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, params);
    }

    /**
     * 课程报名接口数据
     */
    private void requestSignUp() {
        // Mixes Intent values, the user id from MyApplication and the form fields stored by
        // onClick; ret_price is always "0" and pay_type is sent as text, so 1 becomes "1".
        final Map<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("cur_id", cur_id);
        params.put("name", name);
        params.put("tel", phone);
        params.put("price", d_price);
        params.put("price_type", price_type);
        params.put("pay_type", pay_type + "");
        params.put("wcode", wcode);
        params.put("ret_price", "0");
        params.put("b_name", b_name);
        params.put("b_ress", b_ress);
        params.put("b_address", b_address);
        params.put("job_work", check_box_1.isChecked() ? "1" : "0");//在职
        params.put("monitor", check_box_2.isChecked() ? "1" : "0");//监工

        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/signup", new OkHttpClientManager.ResultCallback<SecrecyPayBeanRes>() {
            @Override
            public void onResponse(SecrecyPayBeanRes beanRes) {
                // A null reply or one without info ends the flow silently; otherwise buyType 1
                // calls alipayPay, while buyType 0 or 2 calls wechatPay.
                if ((beanRes != null && beanRes.getInfo() != null)) {
                    if (pay_type == 1) {
                        alipayPay(beanRes.getInfo().getOrderids(), beanRes.getInfo().getOrder_price(), beanRes.getInfo().getProduct_name());
                    } else {
                        wechatPay(beanRes.getInfo().getOrderids(), beanRes.getInfo().getOrder_price(), beanRes.getInfo().getProduct_name());
                    }
                }
            }

            // Network failures end here with no toast and no retry.
            @Override
            public void onError(Request request, Exception e) {
            }
        }, params);
    }
}
