/*
 * Invite-reward screen: it shows the user's commission with a hide/show toggle, a QR image, a
 * paged list of invited users, and share actions. `onCreate` binds the views, attaches
 * `InvateAdapter` and calls `loadData`. `loadData` fetches the summary, fills `bonus` and the
 * commission text, loads the QR image through Glide, and only then calls `loadRewardData` for the
 * list. Scrolling to the end of the list bumps `page` and fetches more rows, which are appended by
 * the adapter. The click handler and the network callbacks share `page`, `bonus` and `isHide`, and
 * `onDestroy` recycles the QR bitmap and detaches its view.
 */
package com.master.design.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.entity.InviteEntity;
import com.master.design.util.DialogUMShareTwo;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardActivity extends BaseActivity implements View.OnClickListener{

	private TextView cashView,commission;
	private ImageView QRCodeView,hideview;
	private ListView listView;
	private InvateAdapter invateAdapter;
	private String uid;
	private ImageView back;
	private TextView shareView;
	/**
	 * Starts false. After the first `loadData` it is true and the amount is visible; each tap on
	 * `hide` flips it, and false goes with "***" and the closed-eye icon.
	 */
	private boolean isHide;
	/**
	 * Null until `loadData` succeeds, so the hide toggle does nothing before then; it is also
	 * passed as an extra to `ApprovalActivity`.
	 */
	private String bonus;
	private List<InviteEntity> results;

	/**
	 * Page index sent to the list endpoint: a response for 0 replaces the adapter's rows, and any
	 * higher value appends to them.
	 */
	private int page =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		cashView = (TextView) findViewById(R.id.cash);
		QRCodeView = (ImageView) findViewById(R.id.QRCode);
		back= (ImageView) findViewById(R.id.back);
		shareView = (TextView) findViewById(R.id.share);
		listView = (ListView) findViewById(R.id.listview);
		hideview= (ImageView) findViewById(R.id.hide);
		commission= (TextView) findViewById(R.id.commission);

		cashView.setOnClickListener(this);
		back.setOnClickListener(this);
		shareView.setOnClickListener(this);
		hideview.setOnClickListener(this);

		invateAdapter = new InvateAdapter(this);
		listView.setAdapter(invateAdapter);
		loadData();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时加载下一页
				if (scrollState == SCROLL_STATE_IDLE &&
						view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Incremented before the call, so the request carries the new page number.
					page++;
					loadRewardData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back://返回
				finish();
				break;
			case R.id.share: //晒推荐
				// Anonymous subclass that maps the dialog's two share buttons to `startWeChat`
				// flags 1 and 2.
				DialogUMShareTwo dialogUMShare = new DialogUMShareTwo(this){
					@Override
					public void shareWeichat() {
						//微信分享
						startWeChat(1);
					}

					@Override
					public void shareWechatFriend() {
						//微信朋友圈
						startWeChat(2);
					}
				};
				dialogUMShare.show();
				break;
			case R.id.hide:
				if (bonus == null) {
					break;
				}
				// Rewrites the current text between the colon and "元": for example, "label:12.5元"
				// becomes "label:***元", or goes back to the stored `bonus`; the red span then
				// covers from the colon through "元" inclusive.
				String comm = commission.getText().toString();
				StringBuffer sb = new StringBuffer();
				sb.append(comm);
				if (isHide){
					isHide = false;
					hideview.setImageResource(R.mipmap.eye_close);
					sb.replace(sb.indexOf(":")+1,sb.indexOf("元"),"***");
				} else{
					hideview.setImageResource(R.mipmap.eye_open);
					isHide = true;
					sb.replace(sb.indexOf(":")+1,sb.indexOf("元"),bonus);
				}
				SpannableString spannableString = new SpannableString(sb.toString());
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
				spannableString.setSpan(foregroundColorSpan,sb.indexOf(":"),sb.indexOf("元")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				commission.setText(spannableString);
				break;
			case R.id.cash:
				Intent intentCash = new Intent(this,ApprovalActivity.class);
				intentCash.putExtra("bonus",bonus);
				startActivity(intentCash);
				break;
		}
	}

	/**
	 * Reports the outcome of every share with a long toast; nothing else depends on it.
	 */
	final UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA media) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(RewardActivity.this, "成功了", Toast.LENGTH_LONG).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(RewardActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(RewardActivity.this, "取消了", Toast.LENGTH_LONG).show();
		}
	};

	public void startWeChat(int flag) {
		// Flag 1 shares to `SHARE_MEDIA.WEIXIN`, and any other value shares to `WEIXIN_CIRCLE`.
		// The link carries `MyApplication.getU_id()`, and the title starts with the stored "nike"
		// value, or an empty string if none is stored.
		if (isWeixinAvilible(this)) {
			String shareUrl = "https://app.example/api.php/User/hreg/?uid="+MyApplication.getU_id();
			UMWeb web = new UMWeb(shareUrl);
			web.setTitle(SharedPreferencesUtils.getInstance().getValue("nike","") + "邀请您加入美发上书房");//标题
			web.setDescription(" ");//描述
			if (flag == 1) {
				new ShareAction(this)
						.withMedia(web)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener)
						.share();
			} else {
				new ShareAction(this)
						.withMedia(web)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener)
						.share();
			}
		} else {
			Toast.makeText(this, "您未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	private void initQRView(String url){
		String phoneRoot = getFileRoot(this);
		String PATH = phoneRoot+File.separator+System.currentTimeMillis();

		// Glide decodes the URL as a bitmap straight into `QRCodeView`; the path built above is
		// not used in this method.
		Glide.with(this).asBitmap().load(url).into(QRCodeView);

	}

	/**
	 * 判断是否安装微信
	 */
	public boolean isWeixinAvilible(Context context) {
		// Scans every installed package for the exact name "com.tencent.mm". It returns true on
		// the first match, and false if none matches or the list is null.
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown, so the QR bitmap is freed only as the activity is
		// destroyed.
		releaseImageView();
	}

	/**
	 * The bitmap is recycled only when the drawable is a `BitmapDrawable` whose bitmap is not
	 * already recycled. Nulling `QRCodeView` afterwards makes any further call return at the first
	 * check.
	 */
	private void releaseImageView() {
		if (QRCodeView == null) {
			return;
		}

		Drawable d = QRCodeView.getDrawable();
		if (d != null && d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			Bitmap b = bd.getBitmap();
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}

		// The view is detached and the field cleared only when the `container` layout is found.
		LinearLayout mContainer = (LinearLayout) findViewById(R.id.container);
		if (mContainer != null && QRCodeView != null) {
			mContainer.removeView(QRCodeView);
			QRCodeView = null;
		}
	}

	/**
	 * Returns the app-specific external files directory when storage is mounted and that directory
	 * is non-null; otherwise it returns the internal files directory.
	 */
	private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}

		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Requests the summary with page "1" and 10 rows per page, and reads `u_id`, `bonus` and
	 * `image` from `info`. Network errors are ignored and JSON errors are only printed. The
	 * invitee list is requested only when `result` is "succ".
	 */
	private void loadData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("u_id", MyApplication.getU_id());
		params.put("page","1");
		params.put("pagecount","10");
		HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/invitati_data", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ("succ".equals(jsonObject.getString("result"))){
						JSONObject info = jsonObject.getJSONObject("info");
						uid = info.getString("u_id");
						bonus = info.getString("bonus");
						String image = info.getString("image");
						StringBuffer sb = new StringBuffer();
						sb.append("我的佣金:"+bonus+"元");
						// On the first load `isHide` is false, so this branch sets it true and
						// shows the real amount, matching the state the hide toggle expects.
						if (isHide){
							isHide = false;
							sb.replace(sb.indexOf(":")+1,sb.indexOf("元"),"***");
						} else{
							isHide = true;
							sb.replace(sb.indexOf(":")+1,sb.indexOf("元"),bonus);
						}
						SpannableString spannableString = new SpannableString(sb.toString());
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
						spannableString.setSpan(foregroundColorSpan,sb.indexOf(":"),sb.indexOf("元")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						commission.setText(spannableString);
						// Skips the Glide load when the response arrives after the activity is
						// destroyed, since Glide rejects loads for a destroyed activity.
						if (!isDestroyed()) {
							initQRView(image);
						}
						// Chained after the summary so the first list request goes out with `page`
						// still 0, which makes the adapter bind rather than append.
						loadRewardData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	private void loadRewardData() {

		HashMap<String, String> params = new HashMap<>();
		params.put("u_id",MyApplication.getU_id());
		params.put("page",""+page);
		params.put("pagecount","10");
		HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/invitati", new OkHttpClientManager.ResultCallback<InviteEntity>() {
			@Override
			public void onError(Request request, Exception e) {

			}
			@Override
			public void onResponse(InviteEntity response) {
				// Rows are used only when `result` is "succ"; page 0 replaces the data and any
				// later page is appended, and failures leave the list unchanged.
				if ("succ".equals(response.getResult())){
					if (page==0) {
						invateAdapter.bindData(response.getInfo());
					} else {
						invateAdapter.addData(response.getInfo());
					}
				}
			}
		}, params);
	}

	/**
	 * Holds the list reference it was given and reports a count of 0 while no data is bound.
	 */
	private class InvateAdapter extends BaseAdapter{

		private Context mContext;
		private List<InviteEntity.InfoBean> mResults;
		private LayoutInflater layoutInflater;

		public InvateAdapter(Context context) {
			this.mContext = context;
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the passed list itself rather than a copy, so `addData` later adds into this same
		 * list.
		 */
		public void bindData(List<InviteEntity.InfoBean> results) {
			this.mResults = results;
			notifyDataSetChanged();
		}

		public void addData(List<InviteEntity.InfoBean> results) {
			mResults.addAll(results);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mResults != null ? mResults.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InviteHolder holder;
			// View-holder reuse: a row is inflated only when there is no recycled view, and its
			// four `TextView`s are cached in the tag for later reuse.
			if (convertView == null){
				convertView = layoutInflater.inflate(R.layout.list_item_invite, null);
				holder = new InviteHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.accounter = (TextView) convertView.findViewById(R.id.accounter);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}else{
				holder = (InviteHolder) convertView.getTag();
			}
			InviteEntity.InfoBean results = mResults.get(position);
			holder.name.setText(results.getNike());
			holder.accounter.setText(results.getIphone());
			holder.money.setText(results.getNike()+"元");
			holder.time.setText(results.getTimes());
			return convertView;
		}

		class InviteHolder{
			private TextView name,accounter,money,time;
		}
	}
}
