/*
 * Shows one video course and lets the user like it, subscribe to it, buy it or play its videos.
 * onCreate reads the course id from the Intent and calls requestVideoDetail, whose response goes
 * to refreshUI. refreshUI fills the header, counters, like and subscribe states and a web view,
 * then inflates one row per video. The like and subscribe buttons post requests and flip their own
 * state only on a "succ" reply. A video row opens the purchase screen when the course is not
 * bought, or else the player. Opening the player sets isClickVideo, so onResume reloads the detail
 * on return.
 */
package com.master.design.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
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
import com.master.design.data.VideoCourseDetailInfo;
import com.master.design.data.VideoInfo;
import com.master.design.util.DialogForSure;
import com.master.design.util.HttpController;
import com.master.design.util.LogUtils;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.Utils;
import com.master.design.view.LoadErrorView;

import java.net.URL;
import java.util.HashMap;

import okhttp3.Request;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VideoDetail extends CourseBaseActivty {

    private LinearLayout mVideoListLayout;
    private LoadErrorView mLoadErrorView;
    private ImageView mIcon;
    private TextView class_title;
    private LinearLayout mBottomLayout;
    private ImageView mHead;
    private TextView teacher_name_1;
    private ImageView mHeadSmall;
    private TextView teacherName;
    private TextView class_time;
    private TextView class_count;
    private TextView share_view;
    private TextView read_view;
    private TextView favor_view;
    private TextView teacher_des;
    private TextView favor_bt;
    private TextView register;
    private TextView course_des;
    private ImageView favor_image;
    private ImageView share_image;
    private ScrollView mScrollView;
    /**
     * Course id taken from the Intent; it is reused for reloads, likes, subscribing and as the
     * shop id when buying.
     */
    String cur_id;
    String title;
    /**
     * True only when the loaded pay_types equals "1"; each video row checks it before opening the
     * player.
     */
    boolean isBuy;
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail_activity_layout);
        setActivityTitle(R.string.course_title);

        mLoadErrorView = (LoadErrorView) bFindViewById(R.id.loadErrorView);
        // The error view retries with the same cur_id, so a failed first load can be repeated
        // without leaving the screen.
        mLoadErrorView.setOnClickErrorViewListener(new LoadErrorView.OnClickErrorViewListener() {
            @Override
            public void onClickLoadErrorView() {
                requestVideoDetail(cur_id);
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
        share_view = (TextView) bFindViewById(R.id.share_view);
        read_view = (TextView) bFindViewById(R.id.read_view);
        favor_view = (TextView) bFindViewById(R.id.favor_view);

        mHead = (ImageView) bFindViewById(R.id.head_img_1);
        teacher_name_1 = (TextView) bFindViewById(R.id.teacher_name_1);
        teacher_des = (TextView) bFindViewById(R.id.teacher_des);
        course_des = (TextView) bFindViewById(R.id.course_des);
        favor_bt = (TextView) bFindViewById(R.id.favor_bt);
        register = (TextView) bFindViewById(R.id.register);

        favor_image = (ImageView) bFindViewById(R.id.favor_image);
        share_image = (ImageView) bFindViewById(R.id.share_image);


        Intent intent = getIntent();
        if (intent != null) {

            // With an empty id the activity shows a toast and finishes, returning before the click
            // listener and visibility setup below run; with a null Intent no request is made at
            // all.
            cur_id = intent.getStringExtra("cur_id");
            title = intent.getStringExtra("title");
            if (TextUtils.isEmpty(cur_id)) {

                Toast.makeText(this, "cur_id不能为空", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Hands the id and title to the base activity before the detail request starts.
            setN_id(cur_id);
            setC_Title(title);
            setActivityTitle(title);
            requestVideoDetail(cur_id);

        }
        // The register button gets its listener later, in refreshUI, so subscribing only works
        // once details have loaded.
        favor_bt.setOnClickListener(this);
        // Content and bottom bar stay hidden until refreshUI makes them visible with loaded data.
        mScrollView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isClickVideo is set when a video row opens the player; clearing it and reloading here
        // refreshes counts and states after returning.
        if (isClickVideo) {
            isClickVideo = false;
            requestVideoDetail(cur_id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.favor_bt:
                // The state before the tap is captured as a final local so the asynchronous
                // callback knows whether it was a like or an unlike.
                final boolean isSelect = favor_image.isSelected();
                String added;
                if (isSelect) {
                    added = HttpController.Favor_Type_Cancel;
                } else {
                    added = HttpController.Favor_Type_Add;
                }
                HttpController.requestFavor(cur_id, added, HttpController.Favor_Location_Video, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("点赞结果：" + response);
                        // Success is judged by the reply containing "succ"; on any other reply, or
                        // on error, the button keeps its state.
                        if (response != null && response.contains("succ")) {
                            // Adjusts the count locally instead of reloading, using infoBean set
                            // by refreshUI. Example: count "5" while liked becomes "4" and the
                            // button returns to its not-liked label; unliking at "0" stays at 0.
                            int vot = Integer.valueOf(infoBean.getCur_znums());
                            if (isSelect) {
                                vot--;
                                if (vot < 0) {
                                    vot = 0;
                                }
                                infoBean.setCur_znums("" + vot);
                                favor_bt.setText("点赞(" + infoBean.getCur_znums() + ")");
                            } else {
                                vot++;
                                infoBean.setCur_znums("" + vot);
                                favor_bt.setText("已赞(" + infoBean.getCur_znums() + ")");
                            }
                            favor_view.setText(infoBean.getCur_znums());
                            favor_image.setSelected(!isSelect);
                            favor_bt.setSelected(!isSelect);
                        }
                    }
                });
                break;
            case R.id.register:
                // The selected state mirrors the subscription; refreshUI and the two subscribe
                // callbacks keep it in step with the label.
                if (v.isSelected()) {
                    requestSubscribedel(cur_id);
                } else {
                    requestSubscribe(cur_id);
                }
                break;
            default:
                break;
        }
    }

    private void requestVideoDetail(String id) {
        // Shows the loading view; on error the error view appears and its click calls this method
        // again.
        mLoadErrorView.showLoadingView();
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("cur_id", id);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/read_video", new OkHttpClientManager.ResultCallback<VideoCourseDetailInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoadErrorView.showLoadErrorView();
            }

            @Override
            public void onResponse(VideoCourseDetailInfo response) {
                // The response can arrive after the activity is gone, so views are not touched
                // then.
                if (isDestroyed()) {
                    return;
                }
                mLoadErrorView.hideLoadingView();
                // refreshUI handles a null info by showing the error view instead of the content.
                refreshUI(response.getInfo());

            }
        }, params);

    }

    /**
     * Opens a stream to the image URL on the calling thread, returns null on any exception and
     * sizes the drawable to its intrinsic width and height.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            try {
                url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "img");
            } catch (Exception e) {
                return null;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };


    /**
     * Detail from the last successful load; the like callback reads and updates its like count.
     */
    private VideoCourseDetailInfo.InfoBean infoBean;

    /**
     * Parses the HTML with Jsoup and sets width 100% and height auto on each img tag. It returns
     * the whole serialized document, including the html, head and body wrappers Jsoup adds around
     * a fragment.
     */
    public String getNewContent(String htmltext) {

        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");

        for (Element element : elements) {

            element.attr("width", "100%").attr("height", "auto");
        }

        return doc.toString();
    }


    private void refreshUI(VideoCourseDetailInfo.InfoBean info) {
        if (info == null) {

            mLoadErrorView.showLoadErrorView();
            return;
        }
        infoBean = info;
        // Purchase state comes from pay_types; only "1" counts as bought.
        isBuy = info.getPay_types().equals("1");

        mScrollView.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);

        class_title.setText(info.getCur_title());
        setActivityTitle(info.getCur_title());

        // Sets the teacher name whenever it is non-null; the block further down sets it again,
        // together with the second name view, only when the text is non-empty.
        if (info.getTea_name() != null) {
            teacherName.setText(info.getTea_name().toString());
        }
        share_view.setText(info.getCur_fnums());
        read_view.setText(info.getCur_snums());
        favor_view.setText(info.getCur_znums());

        // Chapter count label, e.g. chapter "12" gives "共12节".
        class_count.setText("共" + info.getChapter() + "节");
        // cur_zumb "1" means the current user has already liked the course. The image, button
        // selection and label are set together so the like handler reads a consistent state.
        if ("1".equals(info.getCur_zumb())) {
            favor_image.setSelected(true);
            favor_bt.setSelected(true);
            favor_bt.setText("已赞(" + info.getCur_znums() + ")");
        } else {
            favor_image.setSelected(false);
            favor_bt.setSelected(false);
            favor_bt.setText("点赞(" + info.getCur_znums() + ")");
        }

        // cur_scribe "1" marks an existing subscription, shown as selected with the cancel label.
        if ("1".equals(info.getCur_scribe())) {
            register.setText("取消订阅");
            register.setSelected(true);
        } else {
            register.setText("订阅");
            register.setSelected(false);
        }
        register.setOnClickListener(this);


        // Start time is only shown when present and non-empty; Utils.formatDate formats it.
        if (info.getCur_times() != null && !TextUtils.isEmpty(info.getCur_times().toString())) {
            class_time.setText("开课时间:" + Utils.formatDate(info.getCur_times()));
        }
        if (info.getTea_name() != null && !TextUtils.isEmpty(info.getTea_name().toString())) {
            teacherName.setText(info.getTea_name().toString());
            teacher_name_1.setText(info.getTea_name().toString());
        }
        if (info.getTea_con() != null && !TextUtils.isEmpty(info.getTea_con().toString())) {
            teacher_des.setText(info.getTea_con().toString());
        }

        // The description is not rendered from cur_content. The web view loads a server page built
        // from the course id and the user id, with JavaScript on, zoom off and mixed content
        // blocked on API 21 and later.
        WebView webView = (WebView) bFindViewById(R.id.webview);
        WebSettings set = webView.getSettings();
        set.setBuiltInZoomControls(false);
        set.setSupportZoom(false);
        set.setDisplayZoomControls(false);
        set.setJavaScriptEnabled(true);
        // The web view sits inside the outer ScrollView, so it is not made a scroll container
        // itself.
        webView.setScrollContainer(false);
        set.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String url = "https://api.example/api.php/Index/vcon_read?v_id=" + info.getCur_id() + "&u_id=" + MyApplication.getU_id();
        webView.loadUrl(url);

        info.getCur_content();

        // Cover and small teacher avatar use placeholder and error images; the large avatar below
        // has none.
        GlideApp.with(this).load(info.getCur_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(mIcon);

        GlideApp.with(this).load(info.getTea_image()).placeholder(R.mipmap.head_pre).error(R.mipmap.head_pre).into(mHeadSmall);
        GlideApp.with(this).load(info.getTea_image()).into(mHead);

        // Clearing first keeps reloads from onResume or a retry from duplicating rows.
        mVideoListLayout.removeAllViews();
        if (info.getVideo_list() != null) {
            if (info.getVideo_list().size() > 0) {
                // One inflated row per video, each with its own click listener that captures that
                // row's bean.
                for (int i = 0; i < info.getVideo_list().size(); i++) {
                    final VideoCourseDetailInfo.InfoBean.VideoListBean bean = info.getVideo_list().get(i);
                    View itemView = View.inflate(this, R.layout.video_detail_list, null);
                    ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
                    TextView course_title = (TextView) itemView.findViewById(R.id.course_title);
                    TextView course_state = (TextView) itemView.findViewById(R.id.course_state);
                    TextView course_count = (TextView) itemView.findViewById(R.id.read_count);
                    TextView course_count1 = (TextView) itemView.findViewById(R.id.revert_count);

                    GlideApp.with(this).load(bean.getV_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(icon);
                    course_title.setText(bean.getV_title());
                    // Row subtitle is the formatted date, a run of spaces, then the duration in
                    // minutes, e.g. "… 45分钟".
                    course_state.setText(Utils.formatDisplayTimeYear(bean.getV_times()) +"       "+ bean.getTimes() + "分钟");
                    course_count1.setText(bean.getV_cnums());
                    course_count.setText(bean.getV_snums());
                    mVideoListLayout.addView(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // When the course is not bought, a confirm dialog appears. Its OK
                            // opens the shop screen with the course id, payState "0", count "1"
                            // and type 2. The return keeps the player from opening.
                            if (!isBuy) {
                                new DialogForSure(VideoDetail.this) {
                                    @Override
                                    public void ok() {
                                        Intent intent = new Intent(VideoDetail.this, ShopDetailActivity.class);
                                        intent.putExtra("shopId", cur_id);
                                        intent.putExtra("payState", "0");
                                        intent.putExtra("shopCarNum", "1");
                                        intent.putExtra("type", 2);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void setTextViewText(TextView view) {
                                        view.setText("没有购买此课程，点击确定立即购买!");
                                        view.setTextSize(15);
                                    }
                                }.show();


                                return;
                            }

                            // Bought path: the player gets the video id, course title, teacher
                            // name and image (empty string when null), video URL and title.
                            Intent intent = new Intent(VideoDetail.this, LiveClassRegister.class);
                            intent.putExtra("v_id",bean.getV_id());
                            intent.putExtra("title", info.getCur_title());
                            if (info.getTea_name() != null) {
                                intent.putExtra("tea_n", info.getTea_name().toString());
                            } else {

                                intent.putExtra("tea_n", "");
                            }
                            if (info.getTea_image() != null) {
                                intent.putExtra("tea_i", info.getTea_image().toString());
                            } else {

                                intent.putExtra("tea_i", "");
                            }
                            intent.putExtra("videourl", bean.getV_url());

                            intent.putExtra("v_t", bean.getV_title());
                            for (VideoCourseDetailInfo.InfoBean.VideoListBean  videoListBean: info.getVideo_list()) {
                                videoListBean.isSelect = false;

                            }
                            // Bumps the view count locally, e.g. "7" becomes "8"; a non-numeric
                            // count is caught and left as is. The row text is not redrawn here;
                            // the onResume reload shows fresh values.
                            try {
                                int s = Integer.valueOf(bean.getV_snums());
                                bean.setV_snums(s+1+"");
                            }catch (Exception e ){
                                e.printStackTrace();
                            }
                            // Makes onResume reload the detail after the player closes.
                            isClickVideo  = true;
                            bean.isSelect = true;

                            // The whole list goes to the player as parcelable VideoInfo items
                            // built by VideoInfo.videoToVideList.
                            intent.putParcelableArrayListExtra("videolist",VideoInfo.videoToVideList(info.getVideo_list()));
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Set by a video row click and cleared in onResume.
     */
    private boolean isClickVideo;


    /**
     * 订阅课程
     *
     * @param s_id
     */
    private void requestSubscribe(String s_id) {
        // Shows the loading view with the error text cleared; both callbacks hide it again through
        // hideLoadErrorView.
        mLoadErrorView.showLoadingView();
        mLoadErrorView.setLoadErrorText("");
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("cur_id", s_id);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/subscribe", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoadErrorView.hideLoadErrorView();
            }

            @Override
            public void onResponse(String response) {
                mLoadErrorView.hideLoadErrorView();
                // Only a reply containing "succ" switches the button to its subscribed label and
                // selected state.
                if (response != null && response.contains("succ")) {
                    register.setText("取消订阅");
                    register.setSelected(true);
                }
            }
        }, params);

    }

    /**
     * 取消订阅课程
     *
     * @param s_id
     */
    private void requestSubscribedel(String s_id) {
        mLoadErrorView.showLoadingView();
        mLoadErrorView.setLoadErrorText("");
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("cur_id", s_id);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/subscribedel", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoadErrorView.hideLoadErrorView();
            }

            @Override
            public void onResponse(String response) {
                mLoadErrorView.hideLoadErrorView();
                // Mirror of requestSubscribe: a "succ" reply returns the button to its
                // unsubscribed label and clears the selection.
                if (response != null && response.contains("succ")) {
                    register.setText("订阅");
                    register.setSelected(false);
                }
            }
        }, params);

    }


}
