/*
 * Withdrawal screen. It shows the bonus the caller passed in and posts a withdrawal request for
 * the typed amount. commit sends the user id from SharedPreferences and that amount to
 * User/forward, with a progress dialog that both callbacks dismiss. The server's msg is toasted,
 * and only the result "succ" opens the record screen and closes this one.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.SureDataBean;
import com.master.design.util.CacheUtil;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 佣金提现: 显示佣金 (extra "bonus"), 提交提现申请后打开提现记录
 */
public class ApprovalActivity extends CourseBaseActivty {

    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        setShareVisibility(false);
        setActivityTitle(R.string.approval);
        // When CacheUtil.isBank accepts the extra (for example when no "bonus" was passed), the
        // label shows 0 instead.
        String bonus = getIntent().getStringExtra("bonus");
        ((TextView) findViewById(R.id.tv_bonus)).setText("我的佣金:" + (CacheUtil.isBank(bonus) ? "0" : bonus) + "元");
        et_money = (EditText) findViewById(R.id.et_money);
        findViewById(R.id.bt_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_commit) {
            commit();
        }
    }

    /**
     * The amount is sent as typed. Only the isBank check runs first, so no number format or upper
     * limit is enforced here.
     */
    private void commit() {
        String money = et_money.getText().toString();
        if (CacheUtil.isBank(money)) {
            Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("bonus", money);
        showProgressDialog();
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/forward", new OkHttpClientManager.ResultCallback<SureDataBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure keeps the screen open with the typed amount, so the user can
                // tap commit again.
                cancleProgressDialog();
                Toast.makeText(ApprovalActivity.this, "提现申请失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SureDataBean response) {
                cancleProgressDialog();
                // A null body only closes the dialog and shows no message.
                if (response == null) {
                    return;
                }
                Toast.makeText(ApprovalActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                // Any other result leaves the user here after seeing msg. Finishing after a
                // success means Back from the record screen skips this form.
                if ("succ".equals(response.getResult())) {
                    startActivity(new Intent(ApprovalActivity.this, RecordActivity.class));
                    finish();
                }
            }
        }, params);
    }
}
