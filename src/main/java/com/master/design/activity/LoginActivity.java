/*
 * Runs the login screen, where a user signs in with phone plus password, phone plus SMS code, or
 * through a third-party platform via UMShareAPI. The field types decides which of the password or
 * verify parameters carries the shared input box. The tab clicks in onClick set it, and login()
 * reads it. Platform buttons start authorization whose result comes back through onActivityResult
 * to umAuthListener, which hands uid, name and icon to oauthLogin. Both login paths save the
 * returned user fields in SharedPreferencesUtils, then open HomeActivity and finish; a platform
 * account with no name on the server is sent to BindPhoneActivity instead.
 */
package com.master.design.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.R;
import com.master.design.data.LoginBeanRes;
import com.master.design.data.OtherLoginBeanRes;
import com.master.design.data.VerifyBeanRes;
import com.master.design.util.CacheUtil;
import com.master.design.util.HttpController;
import com.master.design.util.MyCountDownTimer;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.jsoup.helper.StringUtil;

public class LoginActivity extends CourseBaseActivty {

    private RelativeLayout re_layout_user;  //用户名登录
    private RelativeLayout re_layout_phone;    // 手机登录
    private TextView user_login, phone_login, user_login_bottom, phone_login_bottom;
    private EditText et_phoe;  // 手机号码
    private TextView tv_password_or_phone_code;
    private EditText et_password_or_phone_code;  // 密码或者验证码
    private TextView tv_phone_code;  // 获取验证码
    private TextView tv_regist;  // 立即注册
    private TextView tv_forget_password;   // 忘记密码
    private Button bt_login;  // 登录
    private ImageView login_xl;  // 新浪登陆
    private ImageView login_qq;  // qq登陆
    private ImageView login_wechat;   // 微信登录

    /**
     * Read only by login(); the user tab sets it to 1 and the phone tab to 2, so it stays 1 until
     * the phone tab is clicked.
     */
    private int types = 1;  //  1 登陆密码   2验证码登陆
    /**
     * Created in onCreate after initView so that tv_phone_code is already bound; started only when
     * a code request gets a response.
     */
    private MyCountDownTimer myCountDownTimer;  //  倒计时工具类

    // 第三方登陆
    private UMShareAPI umShareAPI;    //umeng分享
    /**
     * Shared by the QQ, SINA and WEIXIN buttons; it is built in initView, so it exists before
     * setListener makes those buttons clickable.
     */
    private UMAuthListener umAuthListener;
    private Map<String, String> oauthLogin;    // 授权登陆获取的用户信息
    /**
     * After onComplete this holds the l_type code sent to the server rather than the platform
     * name.
     */
    private String oauthLoginType;  // 授权登陆的方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActivityTtitleLayoutGone();
        initView();
        setListener();
        // Built with 60000 and 1000 and the get-code view, and started from the code-request
        // callback in onClick.
        myCountDownTimer = new MyCountDownTimer(60000, 1000, tv_phone_code);

        // On API 23 and above asks at runtime for the listed permissions under request code 123.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_CODE_CONTACT = 123;
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            //申请权限
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
        }
    }

    private void initView() {
        // Configures the share API so that fetching platform user info goes through authorization,
        // which lets getPlatformInfo in onClick act as the login step.
        umShareAPI = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_CODE_CONTACT = 123;
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            //申请权限
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
        }


        re_layout_user = (RelativeLayout) findViewById(R.id.re_layout_user);
        re_layout_phone = (RelativeLayout) findViewById(R.id.re_layout_phone);
        user_login = (TextView) findViewById(R.id.user_login);
        user_login_bottom = (TextView) findViewById(R.id.user_login_bottom);
        phone_login = (TextView) findViewById(R.id.phone_login);
        phone_login_bottom = (TextView) findViewById(R.id.phone_login_bottom);
        et_phoe = (EditText) findViewById(R.id.et_phoe);
        tv_password_or_phone_code = (TextView) findViewById(R.id.tv_password_or_phone_code);
        et_password_or_phone_code = (EditText) findViewById(R.id.et_password_or_phone_code);
        tv_phone_code = (TextView) findViewById(R.id.tv_phone_code);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        login_xl = (ImageView) findViewById(R.id.login_xl);
        login_qq = (ImageView) findViewById(R.id.login_qq);
        login_wechat = (ImageView) findViewById(R.id.login_wechat);

        // Receives the outcome of every platform authorization started from onClick; errors and
        // cancels only show a toast and leave the screen as it is.
        umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                oauthLogin = map;
                // Maps the platform name to the server's l_type code, for example SHARE_MEDIA.QQ
                // gives "QQ" and then "2". Any other platform keeps its enum name.
                oauthLoginType = share_media.toString();
                if (oauthLoginType.equals("QQ")) {
                    oauthLoginType = "2";
                } else if (oauthLoginType.equals("WEIXIN")) {
                    oauthLoginType = "1";
                } else if (oauthLoginType.equals("SINA")) {
                    oauthLoginType = "3";
                }
                // The uid, name and iconurl keys become the token, nike and image parameters in
                // oauthLogin.
                String uid = map.get("uid");
                String screen_name = map.get("name");
                String icon = map.get("iconurl");
                oauthLogin(oauthLoginType, uid, screen_name, icon);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(LoginActivity.this, "失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setListener() {
        // Every clickable view routes to this activity's onClick, which tells them apart by view
        // id.
        re_layout_user.setOnClickListener(this);
        re_layout_phone.setOnClickListener(this);
        tv_phone_code.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_xl.setOnClickListener(this);
        login_wechat.setOnClickListener(this);
    }

    private void setDatas() {

    }

    // 登录
    public void login() {
        String phone = et_phoe.getText().toString();
        String code_password = et_password_or_phone_code.getText().toString();
        // Blank input in either box stops here, before the format check and before any request is
        // made.
        if (CacheUtil.isBank(phone) || CacheUtil.isBank(code_password)) {
            Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Accepts exactly 11 digits starting with 1. For example "13812345678" passes, while
        // "1381234567" (10 digits) or "23812345678" is rejected.
        if (!Pattern.matches("^((1[0-9][0-9]))\\d{8}$", phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog shown here is closed by both onError and onResponse, so every finished
        // request dismisses it.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("iphone", phone);    // 用户手机
        map.put("types", types + "");    //  登录方式 1 密码登陆    2 手机验证码登陆
        // The device identifier from CacheUtil.getIMEI goes with the credentials on both login
        // paths.
        map.put("mac_id", CacheUtil.getIMEI(this));    // 手机唯一标示符
        // The box holds a password or a code depending on types. For example, with types 2 and
        // input "123456", verify is "123456" and password is "".
        if (types == 1) {
            map.put("password", code_password);   // 密码
            map.put("verify", "");     // 验证码
        } else if (types == 2) {
            map.put("password", "");   // 密码
            map.put("verify", code_password);     // 验证码
        }



        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/login", new OkHttpClientManager.ResultCallback<LoginBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(LoginBeanRes loginBeanRes) {
                cancleProgressDialog();
                // A response with info is a successful login; a response without info only shows
                // its msg as a toast.
                if (loginBeanRes != null && loginBeanRes.getInfo() != null) {
                    LoginBeanRes.InfoBean infoBean = loginBeanRes.getInfo();
                    SharedPreferencesUtils.getInstance().saveKey("image", infoBean.getImage());
                    SharedPreferencesUtils.getInstance().saveKey("u_id", infoBean.getU_id());
                    SharedPreferencesUtils.getInstance().saveKey("nike", infoBean.getNike());
                    SharedPreferencesUtils.getInstance().saveKey("name", infoBean.getName());
                    // The phone is read from the input box when the response arrives, not from the
                    // request map.
                    SharedPreferencesUtils.getInstance().saveKey("phone", et_phoe.getText().toString());
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so back from HomeActivity does not
                    // return here.
                    finish();
                } else if (loginBeanRes != null) {
                    Toast.makeText(LoginActivity.this, loginBeanRes.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, map);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below then acts on this screen's own
        // view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_layout_user:   // 选择用户名登录
                // Switching tabs changes types, the label, the visibility of the get-code view and
                // the tab highlight together, so they always show the same mode.
                types = 1;
                tv_password_or_phone_code.setText("密码");
                tv_phone_code.setVisibility(View.INVISIBLE);
                user_login.setSelected(true);
                phone_login.setSelected(false);
                user_login_bottom.setVisibility(View.VISIBLE);
                phone_login_bottom.setVisibility(View.INVISIBLE);
                // Clearing the box on each tab change means input typed for one mode is not sent
                // as the other mode's field.
                et_password_or_phone_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_password_or_phone_code.setText("");
                break;
            case R.id.re_layout_phone:
                tv_password_or_phone_code.setText("短信验证码");
                tv_phone_code.setVisibility(View.VISIBLE);
                types = 2;
                user_login.setSelected(false);
                phone_login.setSelected(true);
                user_login_bottom.setVisibility(View.INVISIBLE);
                phone_login_bottom.setVisibility(View.VISIBLE);
                // The code tab uses a phone keypad, while the password tab masks its input.
                et_password_or_phone_code.setInputType(InputType.TYPE_CLASS_PHONE);
                et_password_or_phone_code.setText("");
                break;
            case R.id.tv_phone_code:   // 验证码
                // Requesting a code applies the same blank and 11-digit checks as login(), but
                // only to the phone.
                String phone = et_phoe.getText().toString();
                if (CacheUtil.isBank(phone)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Pattern.matches("^((1[0-9][0-9]))\\d{8}$", phone)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 验证码接口(获取验证码)
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("tel", phone);
                // The state value is fixed at 4 for every code request made from this screen.
                map.put("state", "4");
                showProgressDialog();
                HttpController.getInstance().postAsynRequest("https://api.example/api.php/Verify/index", new OkHttpClientManager.ResultCallback<VerifyBeanRes>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        cancleProgressDialog();
                        Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(VerifyBeanRes verifyBeanRes) {
                        cancleProgressDialog();
                        // Once the server answers, the countdown starts on the get-code view.
                        myCountDownTimer.start();
                    }
                }, map);
                break;
            case R.id.tv_regist:   // 立即注册
                Intent intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_password:   // 忘记密码
                Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.bt_login:     // 登录
                login();
                break;
            case R.id.login_qq:
                // Each platform button starts authorization for its own SHARE_MEDIA value, and all
                // three report to umAuthListener.
                umShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.login_xl:
                umShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.login_wechat:
                umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the platform's activity result to UMShareAPI, which is how umAuthListener
        // receives its callbacks after the platform screen returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // 第三方登陆
    private void oauthLogin(String loginType, String uid, String screen_name, String image) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // The platform uid is sent as token, and mac_id ties the request to this device, as in
        // login().
        map.put("token", uid);    // 唯一标示符
        map.put("nike", screen_name);    // 昵称
        map.put("image", image);   // 头像
        map.put("mac_id", CacheUtil.getIMEI(this));   // 唯一标示符
        map.put("l_type", loginType);     // 登录方式
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/relogin", new OkHttpClientManager.ResultCallback<OtherLoginBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(OtherLoginBeanRes otherLoginBeanRes) {
                cancleProgressDialog();

                if (otherLoginBeanRes != null && otherLoginBeanRes.getInfo() != null) {
                    OtherLoginBeanRes.InfoBean infoBean = otherLoginBeanRes.getInfo();
                    // A blank name on the returned info routes the user to phone binding and
                    // passes the server's u_id, not the platform uid, as the uid extra.
                    if (StringUtil.isBlank(infoBean.getName())) {
                        Toast.makeText(LoginActivity.this, "您尚未绑定手机号，请绑定", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        intent.putExtra("uid", infoBean.getU_id());
                        startActivity(intent);
                        finish();
                    } else {
                        SharedPreferencesUtils.getInstance().saveKey("image", infoBean.getImage());
                        SharedPreferencesUtils.getInstance().saveKey("u_id", infoBean.getU_id());
                        SharedPreferencesUtils.getInstance().saveKey("nike", infoBean.getNike());
                        SharedPreferencesUtils.getInstance().saveKey("name", infoBean.getName());
                        // On this path the returned name is saved under both the name and phone
                        // keys.
                        SharedPreferencesUtils.getInstance().saveKey("phone", infoBean.getName());
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, map);
    }

}
