/*
 * Shows one live course. The course id and title come in through the launching intent, and a POST
 * to the read_broadcast endpoint fetches the course details. refreshUI then fills the header, the
 * teacher section, the HTML description and one inflated row per video. The content and bottom bar
 * stay hidden until that response arrives, and a tap on the error view resends the same request.
 * infoBean and isSignUp, both set in refreshUI, control the sign-up button and the video rows; a
 * row tap while signed up asks the see_live endpoint for that video's state.
 */
package com.master.design.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.LiveDetailInfo;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.Utils;
import com.master.design.view.LoadErrorView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 直播详情
 */
public class LiveDetailActivity extends CourseBaseActivty {
	private ImageView mIcon, mHeadSmall, mHead;
	private TextView class_title, teacherName, class_time, class_count, teacher_des, teacher_name_1, course_des,sign_up_tv;
	private LinearLayout mVideoListLayout, mBottomLayout;
	private LoadErrorView mLoadErrorView;
	private ScrollView mScrollView;
	private Handler mHandler = new Handler();
	String cur_id, title;
	/**
	 * Set true only when the fetched details report signup as "1" and never reset; video row
	 * clicks check it before requesting live data.
	 */
	private boolean isSignUp;
	/**
	 * Details from the latest response, null until refreshUI runs; onClick reads the sign-up state
	 * and price from it.
	 */
	private LiveDetailInfo.InfoBean infoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_detail_activity_layout);
		setActivityTitle(R.string.course_title);

		mLoadErrorView = (LoadErrorView) bFindViewById(R.id.loadErrorView);
		mLoadErrorView.setOnClickErrorViewListener(new LoadErrorView.OnClickErrorViewListener() {
			@Override
			public void onClickLoadErrorView() {
				// Retries with the id read from the intent in onCreate.
				requestLiveDetail(cur_id);
			}
		});
		mVideoListLayout = (LinearLayout) bFindViewById(R.id.video_list_layout);
		mScrollView = (ScrollView) bFindViewById(R.id.scrollView);

		mIcon = (ImageView) bFindViewById(R.id.head_img);
		class_title = (TextView) bFindViewById(R.id.class_title);
		mBottomLayout = (LinearLayout) bFindViewById(R.id.bottom_layout);
		mHeadSmall = (ImageView) bFindViewById(R.id.head_small_img);
		teacherName = (TextView) bFindViewById(R.id.teacher_name);
		class_time = (TextView) bFindViewById(R.id.class_time);
		class_count = (TextView) bFindViewById(R.id.class_count);

		mHead = (ImageView) bFindViewById(R.id.head_img_1);
		teacher_name_1 = (TextView) bFindViewById(R.id.teacher_name_1);
		teacher_des = (TextView) bFindViewById(R.id.teacher_des);
		course_des = (TextView) bFindViewById(R.id.course_des);
		sign_up_tv = bFindViewById(R.id.sign_up_tv);

		Intent intent = getIntent();
		// Without an intent no request is made, so the content and bottom bar stay hidden.
		if (intent != null) {
			cur_id = intent.getStringExtra("cur_id");
			title = intent.getStringExtra("title");
			setN_id(cur_id);
			setC_Title(title);
			setActivityTitle(title);
			requestLiveDetail(cur_id);
		}
		sign_up_tv.setOnClickListener(this);
		// Kept hidden until refreshUI makes them visible, so no half-filled layout shows while
		// loading.
		mScrollView.setVisibility(View.GONE);
		mBottomLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int resId = v.getId();
		switch (resId) {
			case R.id.sign_up_tv:
				// Opens the sign-up screen with the course id and price only when signup is not
				// "1"; on an already signed-up course the tap does nothing.
				if (!"1".equals(infoBean.getSignup())) {
					SignUpActivity.startSignUpActivity(this, cur_id, infoBean.getPrice());
				}
				break;
		}
	}

	private void requestLiveDetail(String cur_id) {
		// The loading view shows while waiting; on error it switches to the error view, whose
		// click calls this method again.
		mLoadErrorView.showLoadingView();
		HashMap<String, String> params = new HashMap<>();
		params.put("u_id", MyApplication.getU_id());
		params.put("cur_id", cur_id);
		HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/read_broadcast", new OkHttpClientManager.ResultCallback<LiveDetailInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						mLoadErrorView.showLoadErrorView();
					}

					@Override
					public void onResponse(LiveDetailInfo results) {
						// Drops a response that arrives after the activity is destroyed, so its
						// views are not touched.
						if (isDestroyed()) {
							return;
						}
						mLoadErrorView.hideLoadingView();
						refreshUI(results.getInfo());
					}
				}, params);
	}

	/**
	 * Parses the HTML with Jsoup and sets width 100% and height auto on every img tag, so images
	 * scale to the WebView width. For example, <img src=a.png width=640> comes back with width
	 * 100% and height auto, and the rest of the markup is returned as Jsoup serializes it.
	 */
	public String getNewContent(String htmltext) {

		Document doc = Jsoup.parse(htmltext);
		Elements elements = doc.getElementsByTag("img");
		for (Element element : elements) {
			element.attr("width", "100%").attr("height", "auto");
		}
		return doc.toString();
	}

	/**
	 * 从网址加载图片
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), "img"); // 获取网路图片
			} catch (Exception e) {
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	private void refreshUI(final LiveDetailInfo.InfoBean bean) {
		infoBean = bean;
		mScrollView.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.VISIBLE);

		class_title.setText(bean.getCur_title());
		// The fetched title replaces the one passed in the intent.
		setActivityTitle(bean.getCur_title());
		if (bean.getTea_name() != null) {
			teacherName.setText(bean.getTea_name().toString());
		}
		if (bean.getVideo_list() != null) {
			class_count.setText("共" + bean.getVideo_list().size() + "节");
		}
		if ("1".equals(infoBean.getSignup())) {
			sign_up_tv.setText("已报名");
			isSignUp = true;
		} else {
			sign_up_tv.setText("报名");
		}
		sign_up_tv.setOnClickListener(this);

		// Each optional field is set only when it is present and non-empty; otherwise the layout's
		// own text stays.
		if (bean.getCur_times() != null && !TextUtils.isEmpty(bean.getCur_times().toString())) {
			class_time.setText("开课时间:" + Utils.formatDate(bean.getCur_times()));
		}
		if (bean.getTea_name() != null && !TextUtils.isEmpty(bean.getTea_name().toString())) {
			teacherName.setText(bean.getTea_name().toString());
			teacher_name_1.setText(bean.getTea_name().toString());
		}
		if (bean.getTea_con() != null && !TextUtils.isEmpty(bean.getTea_con().toString())) {
			teacher_des.setText(bean.getTea_con().toString());
		}
		WebView webView = bFindViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		// JavaScript is on, and on API 21 and up mixed content is always allowed, so the
		// description's HTML can load both http and https resources.
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollContainer(false);
		webSettings.setBlockNetworkImage(false);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		if (bean.getCur_content() != null) {
			// Loaded as data with a null base URL, after getNewContent has resized the images.
			webView.loadDataWithBaseURL(null, getNewContent(bean.getCur_content()), "text/html", "utf-8", null);
		}


		GlideApp.with(this).load(bean.getCur_image()).placeholder(R.mipmap.image_pre)
				.error(R.mipmap.image_pre)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(mIcon);
		GlideApp.with(this).load(bean.getTea_image()).placeholder(R.mipmap.head_pre)
				.error(R.mipmap.head_pre)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(mHeadSmall);
		// Same teacher image for the larger head view, with no placeholder or crossfade.
		GlideApp.with(this).load(bean.getTea_image())
				.into(mHead);
		// One row per video is inflated from video_detail_list and appended to mVideoListLayout in
		// list order.
		if (bean.getVideo_list() != null && bean.getVideo_list().size() > 0) {
			for (int i = 0; i < bean.getVideo_list().size(); i++) {
				final LiveDetailInfo.InfoBean.VideoListBean videoItemBean = bean.getVideo_list().get(i);

				View view = View.inflate(this, R.layout.video_detail_list, null);
				ImageView icon = view.findViewById(R.id.icon);
				TextView course_title = view.findViewById(R.id.course_title);
				TextView course_state = view.findViewById(R.id.course_state);
				TextView revert_count = view.findViewById(R.id.revert_count);
				TextView read_count = view.findViewById(R.id.read_count);
				GlideApp.with(this).load(videoItemBean.getV_image()).placeholder(R.mipmap.image_pre)
						.error(R.mipmap.image_pre)
						.transition(DrawableTransitionOptions.withCrossFade())
						.into(icon);
				course_title.setText(videoItemBean.getV_title());

				// 秒级时间戳补成毫秒
				String timeTextStr = videoItemBean.getV_times();
				// Any length other than 10 is taken as milliseconds as is; for example, 1500000000
				// becomes 1500000000000.
				if (timeTextStr.length() == 10) {
					timeTextStr = timeTextStr + "000";
				}
				// Uses the device's default locale and time zone with the pattern yyyy.MM.dd
				// HH:mm:ss.
				SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
				Date date = new Date(Long.valueOf(timeTextStr));
				String timeText = format.format(date);
				String times = videoItemBean.getTimes();
				// An empty duration stays empty, so the line shows only the time; otherwise 分钟
				// (minutes) is appended, so 45 becomes 45分钟.
				if (!TextUtils.isEmpty(times)) {
					times = times + "分钟";
				}
				course_state.setText(String.format("%s       %s", timeText, times));
				revert_count.setText(videoItemBean.getV_cnums());
				read_count.setText(videoItemBean.getV_snums());
				mVideoListLayout.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Every row takes clicks, but only signed-up users get through to the live
						// request; others see a 未报名 (not signed up) toast.
						if (!isSignUp) {
							Toast.makeText(LiveDetailActivity.this, "未报名", Toast.LENGTH_SHORT).show();
							return;
						}
						getLiveData(bean, videoItemBean);
					}
				});
			}
		}
	}

	/**
	 * Posts the course and video ids to see_live and acts on info.v_state. A value of 0 shows a
	 * not-started alert, 1 opens TencetLiveActivity with the video bean, and 2 shows a live-ended
	 * alert. Any other state, a result other than succ, or unparsable JSON only logs or does
	 * nothing, and request errors are only logged.
	 */
	private void getLiveData(final LiveDetailInfo.InfoBean bean, final LiveDetailInfo.InfoBean.VideoListBean videoItemBean) {

		HashMap<String, String> params = new HashMap<>();
		params.put("cur_id", bean.getCur_id());
		params.put("v_id", videoItemBean.getV_id());

		OkHttpClientManager.postAsyn("https://api.example/api.php/Index/see_live", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.i("错误", String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(String info) {
				Log.e("获取直播端数据", info.toString());
				try {
					JSONObject jsonObject = new JSONObject(info);
					String result = jsonObject.getString("result");
					if (result.equals("succ")) {
						String v_state = jsonObject.getJSONObject("info").getString("v_state");
						if (v_state.equals("0")) {
							showAlert("讲师还未开播");
						} else if (v_state.equals("1")) {
							Intent intent = new Intent(LiveDetailActivity.this,
									TencetLiveActivity.class);
							// The bean travels as an intent extra, so VideoListBean must be
							// Serializable or Parcelable.
							intent.putExtra("bean", videoItemBean);
							LiveDetailActivity.this.startActivity(intent);
						} else if (v_state.equals("2")) {
							showAlert("直播已结束");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}
	/**
	 * Shows the message with a single 确定 (OK) button that only dismisses the dialog.
	 */
	private void showAlert(final String message) {
		new AlertDialog.Builder(LiveDetailActivity.this)
				.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
