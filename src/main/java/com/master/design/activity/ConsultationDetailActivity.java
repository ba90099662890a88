/*
 * Shows one news item as either a video player or a web page, with like and share buttons and a
 * paged comment list with a reply box beneath it. onCreate reads the item id, url, like state,
 * type, list position and title from the launching Intent, wires the views, and calls refreshUI,
 * which loads the video or page and fetches the first comment page. Posting a comment or reply
 * goes from onClick to comment or replyComment, whose success resets page to 1 and reloads the
 * list. mCommentList, page and tempPosition are shared by these callbacks and the adapter. The
 * like toggle keeps isAddFavor as the net change against the initial state, and handlerBack
 * returns it with the original position when the user goes back.
 */
package com.master.design.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.CommentInfo;
import com.master.design.util.CacheUtil;
import com.master.design.util.DialogForSure;
import com.master.design.util.HttpController;
import com.master.design.util.LogUtils;
import com.master.design.util.NetworkStatus;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.Utils;
import com.master.design.video.SampleCoverVideo;
import com.master.design.view.LoadErrorView;
import com.master.design.view.LoadMoreScrollView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Acts as the click listener for the issue, like and share views, which onCreate registers with
 * setOnClickListener(this); all of them are handled in onClick.
 */
public class ConsultationDetailActivity extends CourseBaseActivty {

    private LoadErrorView mLoadErrorView;
    private WebView webView;
    private String n_id;
    protected boolean isPlay;
    private SampleCoverVideo coverVideo;
    private StandardGSYVideoPlayer curPlayer;
    protected OrientationUtils orientationUtils;
    private String n_url;
    private RecyclerView mRecyclerView;
    private EditText replyET;
    private LoadMoreScrollView mScrollView;
    private CommentAdapter replyAdapter;

    private TextView issueTV;
    /**
     * Index in mCommentList of the comment being replied to, or -1 when the box posts a new
     * top-level comment; an item's reply button sets it, and only a successful reply resets it to
     * -1.
     */
    private int tempPosition = -1;

    private View parentLayout;
    private TextView title_tv;
    /**
     * Like state passed in by the caller: only "1" shows the item as liked at start, and "1" and
     * "2" are the baselines that isAddFavor is measured against.
     */
    private String n_zumb;
    private View favorLayout, shareLayout;
    private TextView favorTv;
    private ImageView favorImage;
    private int type = 0;  //资讯类型 1为视频，其它为网页

    /**
     * Next comment page to request, starting at 1; it advances after each non-empty page and is
     * set back to 1 before a reload after posting.
     */
    private int page = 1;
    private int pagecount = 10;

    private ArrayList<CommentInfo.InfoBean> mCommentList = new ArrayList<>();
    private View bottom_Layout;
    public static final int REQUEST_CODE =10001;

    /**
     * List position supplied by the caller and returned unchanged in the result, so the caller can
     * find the item to update; -1 when the extra is absent.
     */
    private int position=-1;
    private int isAddFavor = 0;//是否添加点赞/取消 0 无， 1，添加赞，-1，取消赞
    private boolean isPause;
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_details);
        Intent intent = getIntent();
        if (intent != null) {
            n_id = intent.getStringExtra("n_id");
            n_url = intent.getStringExtra("n_url");
            n_zumb = intent.getStringExtra("n_zumb");
            // The default of 0 means a missing extra, like any type other than 1, shows the web
            // page.
            type = intent.getIntExtra("type",0);
            position = intent.getIntExtra("position",-1);
            title = intent.getStringExtra("title");
            setActivityTitle(title);
        }
        parentLayout = bFindViewById(R.id.activity_content);
        title_tv = (TextView) bFindViewById(R.id.content_title);
        webView = (WebView) findViewById(R.id.webview);
        favorLayout = bFindViewById(R.id.favor_layout);
        shareLayout = bFindViewById(R.id.share_layout);
        favorTv = (TextView) bFindViewById(R.id.favor);
        favorImage = (ImageView) bFindViewById(R.id.favor_iv);
        mRecyclerView = (RecyclerView) bFindViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        replyET = (EditText) bFindViewById(R.id.reply_et);
        mScrollView = (LoadMoreScrollView) bFindViewById(R.id.scrollView);
        issueTV = (TextView) bFindViewById(R.id.issue);
        bottom_Layout = bFindViewById(R.id.bottom_Layout);
        replyAdapter = new CommentAdapter();
        mRecyclerView.setAdapter(replyAdapter);
        // Video items hide the WebView, show the player instead and show the title text above it.
        if (type == 1) {
            coverVideo = (SampleCoverVideo) bFindViewById(R.id.video_p);
            coverVideo.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            title_tv.setText(title);
            title_tv.setVisibility(View.VISIBLE);
            coverVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The listener is removed first so the resize runs only once, not on every
                    // later layout pass.
                    coverVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Height is screen width times 0.56, cast down to int: a 1080 px wide screen
                    // gives 604 px. The cast below requires the player's parent to be a
                    // RelativeLayout.
                    int height = (int) (getResources().getDisplayMetrics().widthPixels * 0.56f);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverVideo.getLayoutParams();
                    layoutParams.height = height;
                    coverVideo.setLayoutParams(layoutParams);
                }
            });
        }

        // Load-more stays off until loadCommentList receives a non-empty page, so an empty list
        // never triggers loading at the bottom of the scroll.
        mScrollView.setIsNeedLoadMore(false);

        mLoadErrorView = (LoadErrorView) bFindViewById(R.id.loadErrorView);
        mLoadErrorView.setOnClickErrorViewListener(new LoadErrorView.OnClickErrorViewListener() {
            @Override
            public void onClickLoadErrorView() {
                // Retry from the error view goes through requestDetail, whose success path calls
                // refreshUI again.
                requestDetail(n_id);
            }
        });
        // Only the exact string "1" starts liked; null or any other value starts unliked.
        if ("1".equals(n_zumb)) {
            favorLayout.setSelected(true);
            setFavor(true);
        } else {
            setFavor(false);
        }

        issueTV.setOnClickListener(this);
        favorLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        mLoadErrorView.showLoadingView();
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //比较Activity根布局与当前布局的大小
                Rect r = new Rect();
                //获取当前界面可视部分
                ConsultationDetailActivity.this.parentLayout.getWindowVisibleDisplayFrame(r);
                // Runs on every layout of the root. The part covered is the root view height minus
                // the bottom of the visible window frame: a 1920 px root with frame bottom 1100
                // gives 820, which counts as the keyboard shown.
                int heightDiff = parentLayout.getRootView().getHeight() - r.bottom;
                // A gap of 200 px or less counts as the keyboard hidden and resets the reply hint
                // to the default, dropping any "reply to" hint, while tempPosition is left
                // unchanged.
                if (heightDiff > 200) {
                    Log.e("AAAAA", "软键盘弹出");
                } else {
                    Log.e("AAAAA", "软键盘隐藏");
                    replyET.setHint("写评论:");
                }
            }
        });
        WebSettings settings = webView.getSettings();
        webView.setScrollContainer(false);
        settings.setBlockNetworkImage(false);
        // 关闭内置缩放控件
        settings.setBuiltInZoomControls(false);
        // 不支持缩放
        settings.setSupportZoom(false);
        // 不显示缩放控件
        settings.setDisplayZoomControls(false);

        // setMixedContentMode exists only from API 21. It lets the page load http resources inside
        // an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Called with an empty string because refreshUI does not read its argument; it loads
        // content from n_url or n_id directly.
        refreshUI("");
    }

    private void refreshUI(String response) {
        bottom_Layout.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        mLoadErrorView.hideLoadingView();
        // Video items play n_url. Other items load the read page in the WebView, with this user's
        // u_id and the item's n_id in the query string.
        if (type == 1) {
            initVideoLayout(n_url, "");
        } else {
            webView.loadUrl("https://app.example/api.php/Index/trend_read?u_id=" + MyApplication.getU_id() + "&n_id=" + n_id);
        }
        // Each bottom-of-scroll event requests the next page, but only once
        // setIsNeedLoadMore(true) has enabled it.
        mScrollView.setOnScrollBottomListener(new LoadMoreScrollView.OnScrollBottomListener() {
            @Override
            public void loadData() {
                loadCommentList(n_id);
            }
        });
        // First page load; it uses whatever page holds, which is 1 on first entry.
        loadCommentList(n_id);
    }

    /**
     * Prepares the player lazily for videoUrl with the given title and hides its own title and
     * back buttons. The full-screen button is routed through resolveFullBtn, and playback starts
     * once the video is prepared, with a confirmation first when not on Wi-Fi.
     */
    private void initVideoLayout(String videoUrl, String title) {
        coverVideo.setUpLazy(videoUrl, true, null, null, title);
        coverVideo.setLockLand(true);
        coverVideo.getTitleTextView().setVisibility(View.GONE);
        coverVideo.getBackButton().setVisibility(View.GONE);
        coverVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(coverVideo);
            }
        });
        coverVideo.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Debuger.printfLog("onPrepared");
                // Read before the orientation helper is built, so the helper's initial landscape
                // flag matches the current mode.
                boolean isFullscreen = coverVideo.getCurrentPlayer().isIfCurrentIsFullscreen();
                // objects[1] is cast to the player instance that is now playing.
                curPlayer = ((StandardGSYVideoPlayer) objects[1]);
                isPlay = true;
                // getListNeedAutoLand returns false in this class, so here the orientation helper
                // is not created and orientationUtils stays null.
                if (getListNeedAutoLand()) {
                    initOrientationUtils(coverVideo, isFullscreen);
                    ConsultationDetailActivity.this.onPrepared();
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Mute is turned off both on leaving full screen and on entering it.
                GSYVideoManager.instance().setNeedMute(false);
                if (getListNeedAutoLand()) {
                    ConsultationDetailActivity.this.onQuitFullscreen();
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                GSYVideoManager.instance().setNeedMute(false);
                // objects[0] is cast to String and shown as the full-screen title.
                coverVideo.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // Clears the player reference and flag so a finished video is not treated as
                // playing.
                curPlayer = null;
                isPlay = false;
                if (getListNeedAutoLand()) {
                    ConsultationDetailActivity.this.onAutoComplete();
                }
            }
        });
        // On Wi-Fi playback starts as soon as the video is prepared. Otherwise a confirmation
        // dialog appears and only its ok starts playback, so declining leaves the video unstarted.
        if (NetworkStatus.getInstance().isWiFiConnected()) {
            coverVideo.startAfterPrepared();
        } else {
            new DialogForSure(this) {
                @Override
                public void ok() {
                    coverVideo.startAfterPrepared();
                }

                @Override
                public void setTextViewText(TextView t) {
                    t.setTextSize(16);
                    t.setText("当前为非WIFI状态，是否播放?");
                }
            }.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, back_bt included, does nothing but show a toast when there is no network.
        if (NetworkStatus.isNetWorking(ConsultationDetailActivity.this)) {
            switch (v.getId()) {
                case R.id.back_bt:
                    onBackPressed();
                    break;
                case R.id.favor_layout:
                    // setFavor flips the selected state first, so the isSelected check below reads
                    // the new state.
                    setFavor(!favorLayout.isSelected());
                    final String favorType;
                    // isAddFavor is the net change against n_zumb. Starting at "2" and liking
                    // gives 1, starting at "1" and unliking gives -1, and returning to the
                    // starting state gives 0. Opening with "1", unliking (-1) and liking again
                    // gives 0; any other starting value always gives 0.
                    if (favorLayout.isSelected()){//当前点赞
                        favorType = HttpController.Favor_Type_Add;
                        if ("2".equals(n_zumb)){
                            isAddFavor = 1;
                        }else {
                            isAddFavor = 0;
                        }
                    } else {//取消点赞
                        favorType = HttpController.Favor_Type_Cancel;
                        if ("1".equals(n_zumb)){
                            isAddFavor = -1;
                        }else {
                            isAddFavor = 0;
                        }
                    }
                    // The request result is only logged. The button has already changed and stays
                    // as it is whatever the server returns.
                    HttpController.requestFavor(n_id, favorType, HttpController.Favor_Location_News,
                            new OkHttpClientManager.ResultCallback<String>() {
                                @Override
                                public void onError(Request request, Exception e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    LogUtils.e("点赞结果：" + response);
                                }
                            });
                    break;
                case R.id.issue:
                    // Blank or whitespace-only input posts nothing and leaves the box as it is.
                    String reply = replyET.getText().toString().trim();
                    if (!TextUtils.isEmpty(reply)){
                        // A reply target turns the post into a reply. A ReCommListBean in the
                        // box's tag takes precedence over the top-level comment at tempPosition.
                        if (tempPosition!=-1){
                            CommentInfo.InfoBean.ReCommListBean recommList = (CommentInfo.InfoBean.ReCommListBean) replyET.getTag();
                            if (recommList != null) {
                                replyComment(n_id, recommList.getC_id(), recommList.getC_u_id(), reply);
                            }else {
                                replyComment(n_id, mCommentList.get(tempPosition).getC_id(), mCommentList.get(tempPosition).getC_u_id(), reply);
                            }
                        } else {
                            comment(n_id,reply);
                        }
                        // The box is cleared before the request finishes; both error callbacks put
                        // the text back.
                        replyET.setText("");
                        Utils.hideInputMethod(replyET);

                    }
                    break;
                case R.id.share_bt:
                case R.id.share_layout:
                    // Shares this item using its id, the type code "1" and the title.
                    CacheUtil.showShare(ConsultationDetailActivity.this,n_id,"1",title,"");
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the like button's selected state and the matching icon, label and colour. Nothing is
     * sent to the server here, so callers decide whether the server is told.
     */
    private void setFavor(boolean isSelected) {
        favorLayout.setSelected(isSelected);
        if (isSelected) {
            favorImage.setImageResource(R.mipmap.favor_select);
            favorTv.setText("已赞");
            favorTv.setTextColor(getResources().getColor(R.color.class_name_color));
        } else {
            favorImage.setImageResource(R.mipmap.favor_unselect);
            favorTv.setText("点赞");
            favorTv.setTextColor(getResources().getColor(R.color.revert_item_time));
        }
    }

    /**
     * Posts u_id and n_id to the read endpoint. Failure shows the error view with its retry, and
     * success calls refreshUI, which does not use the response body.
     */
    private void requestDetail(String n_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("n_id", n_id);
        OkHttpClientManager.ResultCallback callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoadErrorView.showLoadErrorView();
            }

            @Override
            public void onResponse(String response) {
                refreshUI(response);
            }
        };
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/Index/trend_read", callback, params);
    }

    /**
     * Requests page "page" of pagecount comments for this item with types 2. A non-empty page
     * replaces the list when page is 1 and is appended otherwise; then page advances and load-more
     * turns on. An empty or null info list changes nothing, so pages of 10, 10 and 0 leave 20
     * items and page at 3.
     */
    private void loadCommentList(String n_id) {
        //评论列表
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("v_id", n_id);
        params.put("types", "2");
        params.put("page", "" + page);
        params.put("pagecount", "" + pagecount);
        HttpController.getInstance().postAsynRequest(
                "https://app.example/api.php/Index/comment_list",
                new OkHttpClientManager.ResultCallback<CommentInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Ends the load-more indicator on failure too, so the scroll view can
                        // trigger another attempt.
                        mScrollView.stopLoadMore();
                    }

                    @Override
                    public void onResponse(CommentInfo response) {
                        mScrollView.stopLoadMore();
                        if (response.getInfo() != null && response.getInfo().size() > 0) {
                            if (page == 1) {
                                mCommentList.clear();
                            }
                            page++;
                            mScrollView.setIsNeedLoadMore(true);
                            mCommentList.addAll(response.getInfo());
                            replyAdapter.notifyDataSetChanged();
                        }
                    }
                },
                params);
    }

    /**
     * Posts a new top-level comment. A response containing "succ" reloads from page 1; anything
     * else goes through onError, which restores the text and shows a failure toast.
     */
    private void comment(final String n_id,final String content) {

        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("v_id", n_id);
        params.put("types", "2");
        params.put("content", content);
        HttpController.getInstance().postAsynRequest(
                "https://app.example/api.php/Index/comment",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        replyET.setText(content);
                        Toast.makeText(ConsultationDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        if (response != null && response.contains("succ")) {
                            page = 1;
                            loadCommentList(n_id);
                        } else {
                            // onError is reused for a non-success body, so both failure paths
                            // restore the content into the box.
                            onError(null, null);
                        }
                    }
                },
                params);
    }


    /**
     * Posts a reply to comment c_id addressed to user re_u_id. Success clears the reply target
     * (tag and tempPosition) before reloading from page 1; on failure the target is kept, so
     * sending again replies to the same comment.
     */
    private void replyComment(final String n_id, String c_id, String re_u_id,final String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("n_id", n_id);
        params.put("c_id", c_id);
        params.put("re_u_id", re_u_id);
        params.put("content", content);
        HttpController.getInstance().postAsynRequest(
                "https://app.example/api.php/Index/re_comment",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        replyET.setText(content);
                        Toast.makeText(ConsultationDetailActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null && response.contains("succ")) {
                            replyET.setTag(null);
                            tempPosition = -1;
                            page = 1;
                            loadCommentList(n_id);
                        } else {
                            onError(null, null);
                        }
                    }
                },
                params);
    }

    /**
     * Binds the activity's shared mCommentList to rows of comment_item_layout; each row also lists
     * its nested replies beneath the comment.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder>{

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout params of the XML root are not applied.
            View view = View.inflate(getApplicationContext(), R.layout.comment_item_layout,null);
            return new CommentHolder(view);
        }

        @Override
        public void onBindViewHolder(final CommentHolder holder, final int position) {
            final CommentInfo.InfoBean infoBean = mCommentList.get(position);

            // "1" marks the comment as liked; the count string is shown as it is.
            holder.favor_layout.setSelected("1".equals(infoBean.getC_zumbs()));
            holder.favor_view.setText(infoBean.getC_zumbs_nums());
            holder.nike_tv.setText(infoBean.getC_u_name());
            holder.comment_tv.setText(infoBean.getC_content());
            holder.time_tv.setText(Utils.formatDisplayTimeHH(infoBean.getC_times()));
            Glide.with(ConsultationDetailActivity.this).load(infoBean.getC_u_image()).apply(RequestOptions
                    .bitmapTransform(new CircleCrop()).placeholder(R.mipmap.head_pre).error(R.mipmap.head_pre)).into(holder.head_iv);

            holder.favor_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final String c_zumbs;
                    // Toggles the like locally. The count is parsed with Integer.valueOf and moved
                    // by one, so a non-numeric count throws NumberFormatException. "2" is sent to
                    // unlike and "1" to like: a liked comment showing 5 becomes unliked showing 4.
                    if (v.isSelected()) {
                        infoBean.setC_zumbs_nums("" + (Integer.valueOf(infoBean.getC_zumbs_nums()) - 1));
                        c_zumbs = "2";
                    } else {
                        infoBean.setC_zumbs_nums("" + (Integer.valueOf(infoBean.getC_zumbs_nums()) + 1));
                        c_zumbs = "1";
                    }
                    holder.favor_view.setText(infoBean.getC_zumbs_nums());
                    // v is the same view as holder.favor_layout, so this flips the state read
                    // above. The new count is stored in infoBean, so it survives rebinding.
                    holder.favor_layout.setSelected(!v.isSelected());
                    HttpController.requestCommentFavor(n_id, infoBean.getC_id(), c_zumbs);
                }
            });

            holder.reply_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showInputMethod(v);
                    replyET.setFocusable(true);
                    replyET.setFocusableInTouchMode(true);
                    replyET.requestFocus();
                    // position is the one captured at bind time, and it indexes mCommentList when
                    // the reply is sent.
                    tempPosition = position;
                    // The hint is set 300 ms after the focus request. The layout listener in
                    // onCreate resets the hint whenever the visible-frame gap is 200 px or less.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            replyET.setHint("回复 " + infoBean.getC_u_name() + "：");
                        }
                    }, 300);
                }
            });

            // Rows are recycled, so the previous comment's nested replies are removed before this
            // comment's replies are added.
            holder.reply_layout.removeAllViews();
            if (infoBean.getRe_comm_list() != null && infoBean.getRe_comm_list().size() > 0) {
                for (CommentInfo.InfoBean.ReCommListBean reCommListBean : infoBean.getRe_comm_list()) {
                    // Each nested reply reuses the item layout. The avatar is invisible, keeping
                    // its space, and the divider, like and reply controls are gone.
                    View view = View.inflate(getApplicationContext(), R.layout.comment_item_layout,null);
                    ImageView head_iv = (ImageView) view.findViewById(R.id.head_img);
                    head_iv.setVisibility(View.INVISIBLE);
                    TextView nike_tv = (TextView) view.findViewById(R.id.nikename);
                    TextView comment_tv = (TextView) view.findViewById(R.id.comment_content);
                    nike_tv.setText(reCommListBean.getC_u_name()+" 回复 ta：");
                    comment_tv.setText(reCommListBean.getC_content());
                    view.findViewById(R.id.line_2).setVisibility(View.GONE);
                    view.findViewById(R.id.favor_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.reply).setVisibility(View.GONE);
                    TextView timeTv = (TextView) view.findViewById(R.id.comment_time);
                    timeTv.setText(Utils.formatDisplayTimeHH(reCommListBean.getC_times()));
                    holder.reply_layout.addView(view);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mCommentList.size();
        }

        public class CommentHolder extends RecyclerView.ViewHolder{

            public ImageView head_iv;
            public TextView nike_tv,reply_tv;
            public TextView comment_tv;
            public TextView time_tv;
            public TextView favor_view;
            public View favor_layout;
            public ImageView favor_image;
            public View lineView;
            public LinearLayout reply_layout;

            public CommentHolder(View itemView) {
                super(itemView);

                head_iv = (ImageView) itemView.findViewById(R.id.head_img);
                nike_tv = (TextView) itemView.findViewById(R.id.nikename);
                comment_tv = (TextView) itemView.findViewById(R.id.comment_content);
                time_tv = (TextView) itemView.findViewById(R.id.comment_time);
                favor_view = (TextView) itemView.findViewById(R.id.favor_view);
                reply_tv = (TextView) itemView.findViewById(R.id.reply);
                favor_image = (ImageView) itemView.findViewById(R.id.favor_image);
                favor_layout = itemView.findViewById(R.id.favor_layout);
                reply_layout = (LinearLayout) itemView.findViewById(R.id.reply_layout);
                lineView = itemView.findViewById(R.id.line_1);
                // The top divider of every row is hidden; nested reply rows hide line_2 instead.
                lineView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // Resumes the shared player paused in onPause.
        GSYVideoManager.onResume();
    }

    @Override
    public void onBackPressed() {
        // coverVideo is set only for video items, so web items skip the player shutdown.
        if (coverVideo != null) {
            if (coverVideo.isInPlayingState()) {
                // A video that is playing and not paused is paused through its start button before
                // it is released.
                if (coverVideo.getCurrentState() != StandardGSYVideoPlayer.CURRENT_STATE_PAUSE) {
                    coverVideo.getStartButton().performClick();
                }
            }
            coverVideo.release();
            GSYVideoManager.releaseAllVideos();
        }
        // handlerBack sets the result and calls finish before super.onBackPressed runs.
        handlerBack();
        super.onBackPressed();
    }

    /**
     * Returns result code 2 with the caller's position and the net like change in isAddFavor, then
     * finishes the activity.
     */
    private void handlerBack(){
        Intent intent = new Intent();
        intent.putExtra("position",position);
        intent.putExtra("isAddFavor",isAddFavor);
        setResult(2,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player also when the activity ends without going through onBackPressed.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * 全屏幕按键处理
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        // This method and resolveFull both check getListNeedAutoLand and orientationUtils, so with
        // false returned here only startWindowFullscreen runs.
        if (getListNeedAutoLand() && orientationUtils!=null) {
            resolveFull();
        }
        standardGSYVideoPlayer.startWindowFullscreen(ConsultationDetailActivity.this, false, true);
    }

    /**
     * 初始化横竖屏切换的工具
     */
    private void initOrientationUtils(StandardGSYVideoPlayer video,boolean isFullscreen) {
        // Rotation starts disabled and does not follow the system setting; onPrepared enables it,
        // and onAutoComplete disables it and drops the helper.
        orientationUtils = new OrientationUtils(this, video);
        orientationUtils.setRotateWithSystem(false);
        orientationUtils.setEnable(false);
        orientationUtils.setIsLand(isFullscreen ? 1 : 0);
    }

    /**
     * 处理全屏
     */
    private void resolveFull(){
        if (getListNeedAutoLand() && orientationUtils!=null){
            orientationUtils.resolveByClick();
        }
    }

    /**
     * 退出全屏
     */
    private void onQuitFullscreen(){
        if (orientationUtils != null){
            orientationUtils.backToProtVideo();
        }
    }

    /**
     * 视频自动播放完毕时触发
     */
    public void onAutoComplete() {
        // Disables the helper, releases its listener and drops the reference, so the next
        // onPrepared must build a new one.
        if (orientationUtils != null) {
            orientationUtils.setEnable(false);
            orientationUtils.releaseListener();
            orientationUtils = null;
        }
        isPlay = false;
    }

    /**
     * 视频准备好后启用旋转
     */
    public void onPrepared() {
        // Nothing to enable when no helper was created.
        if (orientationUtils == null) {
            return;
        }
        orientationUtils.setEnable(true);

    }

    /**
     * Returns false in this class; every orientation branch in the video callbacks and in the
     * full-screen helpers depends on this value.
     */
    public boolean getListNeedAutoLand() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player while the activity is not in the foreground.
        GSYVideoManager.onPause();
    }
}
