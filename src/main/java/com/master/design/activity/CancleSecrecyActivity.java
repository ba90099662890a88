/*
 * Collects a reason for cancelling a sign-up, submits it, then closes and asks a registered
 * MySecrecyFragment to refresh. onCreate reads the sign-up id and a type from the launching
 * Intent. The commit button calls getData, which rejects a blank reason and posts o_id and
 * content. A response carrying info shows any message, finishes the screen and refreshes the
 * fragment stored through setFragment.
 */
package com.master.design.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.master.design.R;
import com.master.design.data.SureDataBean;
import com.master.design.fragment.MySecrecyFragment;
import com.master.design.util.CacheUtil;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 写取消报名原因
 */
public class CancleSecrecyActivity extends CourseBaseActivty{
private EditText et;
private Button bt_commit;
private int type;
private String id;
/**
 * Static and set from outside through setFragment, so it outlives any single activity instance
 * until it is cleared after one successful refresh.
 */
private static MySecrecyFragment mFragment;
	
	public static void setFragment( MySecrecyFragment fragment ) {
	mFragment = fragment;
}
	public interface SendMessageForFragment2Activity {
		void refreshData(int position);
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.activity_cancle_secrecy);
		setShareVisibility( false );
		setActivityTitle(R.string.write_relation);
		initView();
		if (getIntent()!=null) {
			id = getIntent().getStringExtra("id");
			type = getIntent().getIntExtra("type", 0);
		}else {
			finish();
		}
	}
	private void initView() {
		et = (EditText) findViewById( R.id.et );
		bt_commit = (Button) findViewById( R.id.bt_commit );
		bt_commit.setOnClickListener( this );
		
	}
	
	@Override
	public void onClick( View v ) {
		super.onClick( v );
		switch ( v.getId() ) {
		case R.id.bt_commit:
			getData();
			break;

		default:
			break;
		}
	}
	private void getData() {
		
		String content=et.getText().toString();
		// A blank reason stops here with a toast, and no request is sent.
		if(CacheUtil.isBank(content.toString())){
			Toast.makeText(this, "请输入理由", Toast.LENGTH_SHORT).show();
			return;
		}
				
		HashMap<String, String> maps=new HashMap<String, String>();
		// id comes from the Intent extra of the same name and is sent as o_id.
		maps.put( "o_id", id );
		maps.put( "content", content );
		
		showProgressDialog();
		HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/signup_cancel", new OkHttpClientManager.ResultCallback<SureDataBean>() {

			@Override
			public void onError( Request request, Exception e ) {
				Toast.makeText(CancleSecrecyActivity.this, request.toString(), Toast.LENGTH_SHORT).show();
				cancleProgressDialog();
				
			}

			@Override
			public void onResponse( SureDataBean response ) {
				cancleProgressDialog();				
				// Only a response with non-null info counts as success; otherwise the screen stays
				// open.
				if (response!=null&&response.getInfo()!=null) {
					// The message is toasted only when the server sent a non-blank one.
					if (!CacheUtil.isBank(response.getMsg())) {				
						Toast.makeText(CancleSecrecyActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
					}
					finish();
					// The null check allows this screen to be used without a registered fragment;
					// clearing the field afterwards makes each registration serve a single
					// refresh.
					if (mFragment != null) {
						mFragment.onRefresh();
						mFragment = null;
					}
				}
			}
		}, maps );
	}
}
