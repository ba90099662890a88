/*
 * Resets the user's password with a phone number and an SMS verification code. A tap on
 * tv_get_verify checks the phone, posts it to the verification endpoint with state "3" and, once a
 * reply arrives, starts a countdown on that same view. A tap on bt_regist runs regist, which
 * checks all four fields and posts the user id, phone, code and new password to the edit-password
 * endpoint. The screen closes only when the server answers "succ".
 */
package com.master.design.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.SureDataBean;
import com.master.design.data.VerifyBeanRes;
import com.master.design.util.CacheUtil;
import com.master.design.util.HttpController;
import com.master.design.util.MyCountDownTimer;
import com.master.design.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;

public class FixPasswordActivity extends CourseBaseActivty {
    private EditText et_phoe, et_verify, et_password, et_sure_password;
    private TextView tv_get_verify;
    private Button bt_regist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_password);
        setActivityTitle("重置密码");
        setShareVisibility(false);
        initView();
        setListener();
        // Built after initView so tv_get_verify already exists; it is created with 60000 and 1000
        // and must exist before any verify reply arrives, since onResponse calls start on it.
        myCountDownTimer = new MyCountDownTimer(60000, 1000, tv_get_verify);
    }

    private void initView() {
        et_phoe = (EditText) findViewById(R.id.et_phoe);
        et_verify = (EditText) findViewById(R.id.et_verify);
        tv_get_verify = (TextView) findViewById(R.id.tv_get_verify);
        et_password = (EditText) findViewById(R.id.et_password);
        et_sure_password = (EditText) findViewById(R.id.et_sure_password);
        bt_regist = (Button) findViewById(R.id.bt_regist);
    }

    /**
     * The activity receives both clicks and tells them apart by view id in onClick.
     */
    private void setListener() {
        tv_get_verify.setOnClickListener(this);
        bt_regist.setOnClickListener(this);
    }

    public void regist() {
        String phoneNumber = et_phoe.getText().toString();
        String verifyCode = et_verify.getText().toString();
        String password = et_password.getText().toString();
        String surePassword = et_sure_password.getText().toString();

        // Checks run in a fixed order (blank fields, phone format, password match), and each
        // failure returns before the progress dialog appears, so the dialog shows only when a
        // request is really sent.
        if (CacheUtil.isBank(phoneNumber)
                || CacheUtil.isBank(verifyCode)
                || CacheUtil.isBank(password)
                || CacheUtil.isBank(surePassword)) {
            Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
            return;
        }

        // Accepts exactly 11 digits starting with 1: "13812345678" passes, while "1381234567" (10
        // digits) and "23812345678" fail.
        boolean phoneNumFlag = Pattern.matches("^((1[0-9][0-9]))\\d{8}$", phoneNumber);
        if (!phoneNumFlag) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!password.equals(surePassword)) {
            Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        // Unlike the forgotten-password request, this one also carries the user id from
        // MyApplication alongside phone, code and password.
        params.put("u_id", MyApplication.getU_id());
        params.put("iphone", phoneNumber);
        params.put("verify", verifyCode);
        params.put("password", password);
        HttpController
                .getInstance()
                .postAsynRequest(
                        "https://api.example/api.php/User/editpass", new OkHttpClientManager.ResultCallback<SureDataBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                cancleProgressDialog();
                                Toast.makeText(FixPasswordActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(SureDataBean res) {
                                cancleProgressDialog();
                                // The server's msg is shown for any non-null reply, success or
                                // not; only result "succ" finishes the screen, so after any other
                                // result the form stays open for another try.
                                if (null != res) {
                                    Toast.makeText(FixPasswordActivity.this, res.getMsg(), Toast.LENGTH_SHORT).show();
                                    if ("succ".equals(res.getResult())) {
                                        finish();
                                    }
                                }
                            }
                        }, params );
    }

    /**
     * 发送验证码计时
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_verify:
                // Only the phone number is needed to ask for a code, so this branch repeats
                // regist's blank and format checks for that one field.
                String tel = et_phoe.getText().toString();
                if (CacheUtil.isBank(tel)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean phoneNumFlag = Pattern.matches("^((1[0-9][0-9]))\\d{8}$", tel);
                if (!phoneNumFlag) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("tel", tel);
                params.put("state", "3");
                showProgressDialog();
                HttpController.getInstance().postAsynRequest(
                        "https://api.example/api.php/Verify/index", new OkHttpClientManager.ResultCallback<VerifyBeanRes>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                cancleProgressDialog();
                                Toast.makeText(FixPasswordActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(VerifyBeanRes res) {
                                // The countdown starts on any reply, whatever its content, but a
                                // failed request goes to onError and never starts it.
                                cancleProgressDialog();
                                myCountDownTimer.start();
                            }
                        }, params );
                break;
            case R.id.bt_regist:
                regist();
                break;

        }
    }
}
