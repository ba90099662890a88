/*
 * Registration screen: the user enters a phone number, a verification code, a password twice and
 * ticks an agreement box, then `regist` checks the input on the device and posts it to the
 * registration endpoint. On success the returned user fields and the typed phone are written to
 * `SharedPreferencesUtils`, `BuQuanActivity` is opened and this screen closes. The
 * verification-code view sends the phone number to a separate endpoint and starts a 60-second
 * countdown once a response arrives. Every click goes through the one `onClick`, so `initView`
 * must bind the views before `setListener` and before the timer is built.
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

public class RegistActivity extends CourseBaseActivty {

	private EditText et_phoe;
	private EditText et_verify;
	private TextView tv_get_verify;
	private EditText et_password;
	private EditText et_sure_password;
	private LinearLayout ll_check;
	private CheckBox check;
	private Button bt_regist;
	private ImageView back_bt;
	/**
	 * Created in `onCreate` with a 60000 ms total and 1000 ms ticks, and bound to `tv_get_verify`;
	 * it is started only from the verification request's `onResponse`.
	 */
	private MyCountDownTimer myCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setActivityTtitleLayoutGone();
		initView();
		setListener();

		// Built after `initView` because the constructor receives `tv_get_verify`, which is still
		// null before that call.
		myCountDownTimer = new MyCountDownTimer(60000L, 1000L, tv_get_verify);
	}

	private void initView() {
		et_phoe = (EditText) findViewById(R.id.et_phoe);
		et_verify = (EditText) findViewById(R.id.et_verify);
		tv_get_verify = (TextView) findViewById(R.id.tv_get_verify);
		et_password = (EditText) findViewById(R.id.et_password);
		et_sure_password = (EditText) findViewById(R.id.et_sure_password);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		check = (CheckBox) findViewById(R.id.check);
		back_bt=(ImageView) findViewById(R.id.back);
	}

	private void setListener() {
		// The activity itself is the listener, so each of these four views is routed by id through
		// `onClick`.
		tv_get_verify.setOnClickListener(this);
		ll_check.setOnClickListener(this);
		back_bt.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
	}

	/**
	 * Runs the checks in a fixed order: all four fields non-blank, phone format, the two passwords
	 * equal, agreement box ticked. The first check that fails shows a toast and returns before any
	 * request is made. Only phone, code and password are sent; the confirmation field is used only
	 * for the local comparison.
	 */
	public void regist(){
		String phone = et_phoe.getText().toString();
		String mverify = et_verify.getText().toString();
		String password =et_password.getText().toString();
		String surePassword= et_sure_password.getText().toString();
		if (CacheUtil.isBank(phone) || CacheUtil.isBank(mverify) || CacheUtil.isBank(password) || CacheUtil.isBank(surePassword)){
			Toast.makeText(this,"请将信息填写完整",Toast.LENGTH_SHORT).show();
			return;
		}
		// Accepts exactly 11 digits starting with 1: "13812345678" passes, while "1381234567" (10
		// digits) and "+8613812345678" fail.
		if (!Pattern.matches("^((1[0-9][0-9]))\\d{8}$", phone)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!password.equals(surePassword)){
			Toast.makeText(this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
			return;
		}
		if (!check.isChecked()){
			Toast.makeText(this,"请阅读并同意《设计大师助手服务协议》",Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog opens before the request, and each callback below closes it before doing
		// anything else.
		showProgressDialog();
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("iphone", phone);
		paramsMap.put("verify", mverify);
		paramsMap.put("password", password);
		HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/reg", new OkHttpClientManager.ResultCallback<LoginBeanRes>() {

			@Override
			public void onError(Request request, Exception e) {
				cancleProgressDialog();
				Toast.makeText(RegistActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(LoginBeanRes response) {
				cancleProgressDialog();
				// A null response or one without `info` counts as failure: the server message is
				// shown if there is a response, and the user stays on this screen.
				if (response == null || response.getInfo() == null){
					if (response != null){
						Toast.makeText(RegistActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
					}
					return;
				}
				LoginBeanRes.InfoBean infoBean = response.getInfo();
				Toast.makeText(RegistActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
				SharedPreferencesUtils.getInstance().saveKey("image", infoBean.getImage());
				SharedPreferencesUtils.getInstance().saveKey("u_id", infoBean.getU_id());
				SharedPreferencesUtils.getInstance().saveKey("nike", infoBean.getNike());
				SharedPreferencesUtils.getInstance().saveKey("name", infoBean.getName());
				//存储手机号码
				SharedPreferencesUtils.getInstance().saveKey("phone",phone);
				startActivity(new Intent(RegistActivity.this, BuQuanActivity.class));
				// Finishing removes the registration screen from the back stack once the next
				// screen has been started.
				finish();
			}
		}, paramsMap);


	}

	@Override
	public void onClick(View v) {
		// The base class handler runs first for every click, before the id switch below.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_regist:  //注册
				regist();
				break;
			case R.id.ll_check: //服务协议
				Intent intentProtocol = new Intent(this, WebSchemeActivity.class);
				intentProtocol.putExtra("url", "https://app.example/api.php/user/agreement");
				startActivity(intentProtocol);
				break;
			case R.id.tv_get_verify: // 获取验证码
				// The phone number is validated again here, separately from `regist`, with its own
				// message for an empty field.
				String phone = et_phoe.getText().toString();
				if (CacheUtil.isBank(phone)) {
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Pattern.matches("^((1[0-9][0-9]))\\d{8}$", phone)) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> params = new HashMap<>();
				params.put("tel", phone);
				params.put("state", "1");
				showProgressDialog();
				HttpController.getInstance().postAsynRequest("https://app.example/api.php/Verify/index", new OkHttpClientManager.ResultCallback<VerifyBeanRes>() {
					@Override
					public void onError(Request request, Exception e) {
						cancleProgressDialog();
						Toast.makeText(RegistActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(VerifyBeanRes response) {
						cancleProgressDialog();
						// The timer starts on any response, and its content is not inspected; on
						// `onError` no countdown starts.
						myCountDownTimer.start();
					}
				}, params);
				break;
			case R.id.back: // 返回
				finish();
				break;
		}
	}

	
}
