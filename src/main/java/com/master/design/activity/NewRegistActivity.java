/*
 * Registers a new account with a phone number, an SMS verification code, a password and a
 * nickname. Tapping tv_get_verify checks the phone number, posts it to Verify/index and starts a
 * 60-second countdown once any reply arrives. regist checks the form locally, posts it to
 * User/reg, stores the returned profile in SharedPreferences and moves on to BuQuanActivity. All
 * clicks are routed through onClick.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NewRegistActivity extends CourseBaseActivty {
    private EditText et_phoe, et_verify, et_password, et_nickName;
    private Button bt_regist;
    private CheckBox check;
    private ImageView back_bt;
    private TextView tv_get_verify;
    private LinearLayout ll_check;
    /**
     * Built in onCreate with a 60-second total, a 1-second interval and tv_get_verify. It is
     * started only from the verification-code response.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_new);
        setActivityTtitleLayoutGone();
        initView();
        setListener();
        // The timer is created after the listeners are attached; a click reaches it only after a
        // network reply, so it exists by the time it is used.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000, tv_get_verify);

    }

    private void initView() {
        et_phoe = (EditText) findViewById(R.id.et_phoe);
        et_verify = (EditText) findViewById(R.id.et_verify);
        tv_get_verify = (TextView) findViewById(R.id.tv_get_verify);
        et_password = (EditText) findViewById(R.id.et_password);
        et_nickName = (EditText) findViewById(R.id.nickName);
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        bt_regist = (Button) findViewById(R.id.bt_regist);
        check = (CheckBox) findViewById(R.id.check);
        back_bt = (ImageView) findViewById(R.id.back);
    }

    private void setListener() {
        tv_get_verify.setOnClickListener(this);
        ll_check.setOnClickListener(this);
        back_bt.setOnClickListener(this);
        bt_regist.setOnClickListener(this);
    }

    //注册
    public void regist() {
        // Reads all four fields, then rejects the form in order: a blank field, a bad phone
        // pattern, an empty nickname and an unchecked agreement. Only a form that passes every
        // check is sent.
        String phone = et_phoe.getText().toString();
        String code = et_verify.getText().toString();
        String password = et_password.getText().toString();
        String nickName = et_nickName.getText().toString();
        if (CacheUtil.isBank(phone) || CacheUtil.isBank(code) || CacheUtil.isBank(password) || CacheUtil.isBank(nickName)) {
            Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts exactly 11 digits that start with 1. For example, an 11-digit "1…" string
        // passes, while a 10-digit one or one starting with 2 fails.
        if (!Pattern.matches("^((1[0-9][0-9]))\\d{8}$", phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if ("".equals(et_nickName.getText().toString())) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        // The box is ticked by the user directly; tapping ll_check opens the agreement page
        // instead of ticking it.
        if (!check.isChecked()) {
            Toast.makeText(this, "请阅读并同意《设计大师助手服务协议》", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("iphone", phone);
        hashMap.put("verify", code);
        hashMap.put("password", password);
        hashMap.put("nickname", nickName);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/reg", new OkHttpClientManager.ResultCallback<LoginBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
                Toast.makeText(NewRegistActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(LoginBeanRes response) {
                cancleProgressDialog();
                // Success is judged by a non-null info object, not by a result string. A reply
                // without info only shows its message, and a null reply shows nothing.
                if (response != null && response.getInfo() != null) {
                    LoginBeanRes.InfoBean infoBean = response.getInfo();
                    Toast.makeText(NewRegistActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    // 保存个人信息至本地
                    SharedPreferencesUtils.getInstance().saveKey("image", infoBean.getImage());
                    SharedPreferencesUtils.getInstance().saveKey("u_id", infoBean.getU_id());
                    SharedPreferencesUtils.getInstance().saveKey("nike", infoBean.getNike());
                    SharedPreferencesUtils.getInstance().saveKey("name", infoBean.getName());
                    // The phone number is taken from the form rather than from the reply.
                    SharedPreferencesUtils.getInstance().saveKey("phone", phone);
                    // finish removes the registration screen, so going back from BuQuanActivity
                    // does not return here.
                    startActivity(new Intent(NewRegistActivity.this, BuQuanActivity.class));
                    finish();
                } else if (response != null) {
                    Toast.makeText(NewRegistActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, hashMap);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_check:
                // Opens the agreement page in a web screen; it does not change the checkbox.
                Intent intent = new Intent(NewRegistActivity.this, WebSchemeActivity.class);
                intent.putExtra("url", "https://api.example/api.php/user/agreement");
                startActivity(intent);
                break;
            case R.id.tv_get_verify:
                // Same empty and pattern checks as regist. The returns leave onClick without
                // sending a request.
                String phone = et_phoe.getText().toString();
                if (CacheUtil.isBank(phone)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Pattern.matches("^((1[0-9][0-9]))\\d{8}$", phone)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap hashMap = new HashMap<String, String>();
                hashMap.put("tel", phone);
                // The "state" value "1" is sent with the phone number to the verification
                // endpoint.
                hashMap.put("state", "1");
                showProgressDialog();
                HttpController.getInstance().postAsynRequest("https://api.example/api.php/Verify/index", new OkHttpClientManager.ResultCallback<VerifyBeanRes>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        cancleProgressDialog();
                        Toast.makeText(NewRegistActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(VerifyBeanRes response) {
                        cancleProgressDialog();
                        // The countdown starts on any reply, whatever it contains, but a failed
                        // request (onError) does not start it.
                        myCountDownTimer.start();
                    }
                }, hashMap);

                break;
            case R.id.bt_regist:
                regist();
                break;

        }
    }
}
