/*
 * Collects a nickname, a WeChat id, a store name, a picked region and a detailed address, then
 * submits them for the current user and moves on to HomeActivity. onCreate inflates the layout,
 * binds the views in initView and routes three clicks through onClick. Skipping goes straight to
 * HomeActivity, tapping the region text hides the keyboard and opens a picker, and the submit
 * button runs save. save sends nothing unless all five fields are non-blank, then posts them
 * asynchronously, and only a response whose result is "succ" closes the screen.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.BuquanResBean;
import com.master.design.util.CacheUtil;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 填写资料
 */
public class BuQuanActivity extends CourseBaseActivty{
   
private EditText  et_nick,et_wechat,et_store_name, et_details_address;
private TextView tv_store_address;
private Button bt_into;
private LinearLayout ll_pass;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.activity_bu_quan);
		setShareVisibility( false );
		setActivityTitle(R.string.bu_quan);
		// initView must run before setOnClick, because the listeners are attached to the views it
		// looks up.
		initView();
		setOnClick();
	}

	private void setOnClick() {
		ll_pass.setOnClickListener( this );
		bt_into.setOnClickListener( this );
		tv_store_address.setOnClickListener( this );
		
	}

	private void initView() {
		ll_pass = (LinearLayout) findViewById( R.id.ll_pass );
		et_nick = (EditText) findViewById( R.id.et_nick );
		et_wechat = (EditText) findViewById( R.id.et_wechat );
		et_store_name = (EditText) findViewById( R.id.et_store_name );
		tv_store_address = (TextView) findViewById( R.id.tv_store_address );
		et_details_address = (EditText) findViewById( R.id.et_details_address );
		bt_into = (Button) findViewById( R.id.bt_into );
	}
	 
	
	@Override
	public void onClick( View v ) {
		super.onClick( v );
		// super.onClick runs first for every click; the switch only adds behavior for the three
		// ids registered in setOnClick.
		switch ( v.getId() ) {
		case R.id.ll_pass:
			startActivity(new Intent(this,HomeActivity.class));
			// finish removes this form from the back stack, so Back from HomeActivity does not
			// return here.
			finish();
			break;
			
		case R.id.bt_into:
			save();
			break;
		
		case R.id.tv_store_address:
			// The soft keyboard is hidden before the picker opens, since the region is chosen from
			// the picker rather than typed.
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(tv_store_address.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);					
			// The text view itself is handed to the picker; save later reads whatever text it
			// holds and sends it as the region.
			CacheUtil.showPickerView(this, tv_store_address);
			break;
			
		}
	}
	private void save() {
		String nick=et_nick.getText().toString();
		String wechat=et_wechat.getText().toString();
		String storeName=et_store_name.getText().toString();
		String storeAddress=tv_store_address.getText().toString();
		String detailsAddress=et_details_address.getText().toString();
		// Any single blank field, as judged by CacheUtil.isBank, shows a toast and sends no
		// request; for example, leaving only the WeChat id empty posts nothing.
		if (CacheUtil.isBank(nick)||CacheUtil.isBank(wechat)||CacheUtil.isBank(storeName)||CacheUtil.isBank(storeAddress)||CacheUtil.isBank(detailsAddress)) {
			Toast.makeText(this, "请填写完整的资料", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> maps=new HashMap<String, String>();
			// The keys are the server's field names as they stand: nike, wcode, b_name, b_ress for
			// the picked region and b_address for the typed detail.
			maps.put( "u_id", MyApplication.getU_id() );
			maps.put( "nike", nick );
			maps.put( "wcode", wechat );
			maps.put( "b_name", storeName );
			maps.put( "b_ress", storeAddress );
			maps.put( "b_address", detailsAddress );
			HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/datainfo", new OkHttpClientManager.ResultCallback<BuquanResBean>() {

				@Override
				public void onError( Request request, Exception e ) {
					cancleProgressDialog();
					Toast.makeText( BuQuanActivity.this,e.getMessage(), Toast.LENGTH_SHORT ).show();
				}

				@Override
				public void onResponse( BuquanResBean response ) {
					cancleProgressDialog();
					// The null check comes before getResult, so a null body does not throw; any
					// result other than "succ" leaves the form open with no message.
					if (response != null&&response.getResult().equals("succ")) {
						Toast.makeText( BuQuanActivity.this, response.getMsg(), Toast.LENGTH_SHORT ).show();
						startActivity(new Intent(BuQuanActivity.this,HomeActivity.class));
						finish();
					}
					
				}
			}, maps );
		}
	}
}
