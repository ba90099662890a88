/*
 * Binds a phone number to an account after third-party login; the caller passes the account id as
 * extra "uid". Tapping the verify label validates the number and requests a code from
 * Verify/index, then starts the countdown once a reply reaches onResponse. Tapping bind validates
 * the number again and posts uid, phone and code to User/editdata. A reply carrying info is saved
 * to SharedPreferences and opens HomeActivity; otherwise the server msg is shown. Both requests
 * show a progress dialog that each callback dismisses.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.R;
import com.master.design.data.LoginBeanRes;
import com.master.design.data.VerifyBeanRes;
import com.master.design.util.CacheUtil;
import com.master.design.util.HttpController;
import com.master.design.util.MyCountDownTimer;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 第三方登录后绑定手机号
 */
public class BindPhoneActivity extends CourseBaseActivty {

    private EditText et_phoe, et_verify;
    private TextView tv_get_verify;
    private Button bt_bind;
    /**
     * Taken once from the intent in onCreate and sent as u_id by bind; it is null if the caller
     * passed no "uid".
     */
    private String uid;
    /**
     * Built once with the verify label and reused; getVerify starts it after each code request
     * that reaches onResponse.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setShareVisibility(false);
        setActivityTitle("绑定手机号");
        uid = getIntent().getStringExtra("uid");
        et_phoe = (EditText) findViewById(R.id.et_phoe);
        et_verify = (EditText) findViewById(R.id.et_verify);
        tv_get_verify = (TextView) findViewById(R.id.tv_get_verify);
        bt_bind = (Button) findViewById(R.id.bt_bind);
        tv_get_verify.setOnClickListener(this);
        bt_bind.setOnClickListener(this);
        myCountDownTimer = new MyCountDownTimer(60000, 1000, tv_get_verify);
    }

    /**
     * Shared by getVerify and bind, so both requests reject the same inputs and toast the reason
     * before any network call.
     */
    private boolean checkPhone(String phone) {
        if (CacheUtil.isBank(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The pattern needs exactly 11 digits starting with 1. For example 13812345678 passes,
        // while 1381234567 (10 digits) and 23812345678 fail.
        if (!Pattern.matches("^((1[0-9][0-9]))\\d{8}$", phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The code request sends "tel" and a fixed "state" of "2". Failures toast the exception
     * message.
     */
    private void getVerify() {
        String phone = et_phoe.getText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tel", phone);
        map.put("state", "2");
        showProgressDialog();
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Verify/index", new OkHttpClientManager.ResultCallback<VerifyBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
                Toast.makeText(BindPhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(VerifyBeanRes response) {
                cancleProgressDialog();
                // The response body is not inspected, so the timer starts for any reply that
                // reaches onResponse.
                myCountDownTimer.start();
            }
        }, map);
    }

    /**
     * The phone is final so the callback can store the number that was validated, not whatever is
     * in the field when the reply arrives.
     */
    private void bind() {
        final String phone = et_phoe.getText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("u_id", uid);
        map.put("tel", phone);
        // Only the phone is validated; the code goes to the server as typed, even when empty.
        map.put("verify", et_verify.getText().toString());
        showProgressDialog();
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/editdata", new OkHttpClientManager.ResultCallback<LoginBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
                Toast.makeText(BindPhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(LoginBeanRes response) {
                cancleProgressDialog();
                // A reply with info counts as success. Its fields and the phone are stored under
                // the keys other screens read, such as "u_id", which MyApplication.getU_id
                // returns.
                if (response != null && response.getInfo() != null) {
                    LoginBeanRes.InfoBean infoBean = response.getInfo();
                    SharedPreferencesUtils.getInstance().saveKey("image", infoBean.getImage());
                    SharedPreferencesUtils.getInstance().saveKey("u_id", infoBean.getU_id());
                    SharedPreferencesUtils.getInstance().saveKey("nike", infoBean.getNike());
                    SharedPreferencesUtils.getInstance().saveKey("name", infoBean.getName());
                    SharedPreferencesUtils.getInstance().saveKey("phone", phone);
                    startActivity(new Intent(BindPhoneActivity.this, HomeActivity.class));
                    // Finishing removes the bind screen, so Back from HomeActivity does not return
                    // here.
                    finish();
                } else if (response != null) {
                    Toast.makeText(BindPhoneActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
    }

    @Override
    public void onClick(View v) {
        // The base activity's onClick runs first; this method then dispatches the two views it
        // owns by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_verify:
                getVerify();
                break;
            case R.id.bt_bind:
                bind();
                break;
        }
    }
}
