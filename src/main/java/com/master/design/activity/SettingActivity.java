/*
 * Settings screen with rows that open the feedback, about and change-password screens, a
 * clear-cache row showing the current cache size, and a logout button. Logout asks for
 * confirmation through `DialogExitLogin`. On yes it clears the push alias and the stored `u_id`,
 * starts `LoginActivity` in a fresh task with a fade, and finishes this screen.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.R;
import com.master.design.util.CacheUtil;
import com.master.design.util.ClearCacheUtil;
import com.master.design.util.DialogExitLogin;
import com.master.design.util.SharedPreferencesUtils;

public class SettingActivity extends CourseBaseActivty {

	private LinearLayout ll_suggestion;
	private LinearLayout ll_about_us;
	private LinearLayout ll_fix_password;
	private Button bt_exit;
	private LinearLayout ll_clear_cache;
	private TextView tv_cache_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setShareVisibility(false);
		setActivityTitle(R.string.setting);
		initView();
		setOnClick();
	}

	private void setOnClick() {
		ll_suggestion.setOnClickListener(this);
		ll_about_us.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		ll_fix_password.setOnClickListener(this);
		ll_clear_cache.setOnClickListener(this);
	}

	private void initView() {
		ll_suggestion = (LinearLayout) findViewById(R.id.ll_suggestion);
		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
		ll_fix_password = (LinearLayout) findViewById(R.id.ll_fix_password);
		bt_exit = (Button) findViewById(R.id.bt_exit);
		ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		// The size is read once when the views are set up and changes afterwards only through the
		// clear-cache click.
		tv_cache_size.setText(ClearCacheUtil.getInstance().getAllCacheSize(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One `Intent` is created per click and reused by whichever branch runs; the logout dialog
		// captures this same object.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.ll_suggestion: // 意见反馈
				intent.setClass(this, SuggestionActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_about_us: // 关于我们
				intent.setClass(this, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_fix_password: // 修改密码
				intent.setClass(this, FixPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_exit: // 退出登录
				DialogExitLogin dialogExitLogin = new DialogExitLogin(this) {
					@Override
					public void yes() {
						// The alias and the stored `u_id` are cleared before navigating, so the
						// login screen starts with no saved user id.
						CacheUtil.setAlias("");//解除推送绑定的别名
						SharedPreferencesUtils.getInstance().saveKey("u_id", "");
						// `NEW_TASK` with `CLEAR_TASK` removes every existing activity in the
						// task, so pressing back on the login screen cannot return to signed-in
						// screens.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setClass(SettingActivity.this, LoginActivity.class);
						SettingActivity.this.startActivity(intent);
						SettingActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						SettingActivity.this.finish();
					}
				};
				dialogExitLogin.show();
				break;
			case R.id.ll_clear_cache: //清除缓存
				ClearCacheUtil.getInstance().clearAllCache(this);
				// The label is set to "0KB" directly instead of measuring the cache again.
				tv_cache_size.setText("0KB");
				Toast.makeText(this, "缓存清除成功",Toast.LENGTH_SHORT).show();
				break;
		}
	}

}
