/*
 * Plays a course video at the top of the screen and shows a two-page pager below it: a course list
 * and a paged comment list, with a sliding underline under two tab titles. Intent extras go
 * through initData, which fills the shared fields and the course list and starts the player
 * through initVideo. Comments load page by page through loadCommentList, triggered by the swipe
 * view's refresh and load-more callbacks, the error view and a successful post, all sharing the
 * page counter and v_id. Tapping a course row either opens LiveActivity or replays the chosen
 * video here, after updating v_id. The rotation helpers only act when getListNeedAutoLand returns
 * true, which it does not in this class.
 */
package com.master.design.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.VideoComment;
import com.master.design.data.VideoInfo;
import com.master.design.util.DialogForSure;
import com.master.design.util.HttpController;
import com.master.design.util.NetworkStatus;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.Utils;
import com.master.design.video.SampleCoverVideo;
import com.master.design.view.CheckableRelativeLayout;
import com.master.design.view.LoadErrorView;
import com.master.design.view.StickyNavLayout;
import com.master.design.view.SwipeRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * The fields below are shared between the lifecycle callbacks, the network callbacks, the pager
 * listener and the two adapters.
 */
public class LiveClassRegister extends CourseBaseActivty {

    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private RevertAdapter mRevertAdapter;
    private CourseAdapter mCourseAdapter;
    private View mRoot1;
    private View mRoot2;
    /**
     * Holds titleClass then titleComm, so index i matches pager page i; tabOffsetXList uses the
     * same indexes.
     */
    private ArrayList<View> tabViewList = new ArrayList<>();
    /**
     * Filled once by the global layout listener in onCreate, so it stays empty until the first
     * layout pass; onPageScrolled returns early while it is empty.
     */
    private ArrayList<Integer> tabOffsetXList = new ArrayList<>();//使用这个数组来缓存View的X偏移量
    private int titleLayoutHeight;//标签栏View高度
    private View titleLayout;//可以滑动的标签栏
    private EditText reply_et;
    private TextView issue;
    private StickyNavLayout mStickyNavLayout;
    /**
     * isFirst and dy work as a pair. isFirst is cleared on the first scroll frame of a swipe,
     * which also stores the title bar height in dy. It is set back to true when the pager goes
     * idle.
     */
    private boolean isFirst = true;
    private int dy;
    private Handler mHandler = new Handler();
    private SwipeRecyclerView mSwipeRecyclerView;
    private LoadErrorView mLoadErrorView;
    private TextView tip_tv;
    private ArrayList<VideoInfo> mCourseData = new ArrayList<>();
    private ArrayList<VideoComment.InfoBean> mRevertData = new ArrayList<>();
    /**
     * The 1-based number of the next comment page to request. It goes back to 1 on refresh, on
     * retry and after a successful post, and it only advances when a response brings items.
     */
    private int page = 1;
    /**
     * Page size sent as the pagecount parameter.
     */
    private int pagecount = 10;
    private TextView course;
    private TextView review;
    /**
     * Id of the video now shown. It comes from the intent and is replaced when a course row is
     * played in place; comment loading, posting and the view report all read it.
     */
    private String v_id;
    private String title;
    private String tea_i;
    private String tea_n;

    private TextView videoTitle;
    private TextView teacherName;
    private ImageView headImg;
    private ImageView backBtn;
    private ImageView shareBtn;
    private ViewPager mViewPager;
    private View courseLine;
    private TextView titleClass;
    private TextView titleComm;


    private SampleCoverVideo sampleCoverVideo;

    /**
     * The player passed to onPrepared; it is cleared again in onAutoComplete.
     */
    private StandardGSYVideoPlayer curPlayer;

    /**
     * Set to the player's seek-on-start value before LiveActivity is opened; onResume puts any
     * positive value back to -1.
     */
    private long curSeek = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveclassregister_layout);
        setActivityTtitleLayoutGone();


        review = bFindViewById(R.id.review);
        course = bFindViewById(R.id.course_tv);
        review.setOnClickListener(this);
        course.setOnClickListener(this);

        mStickyNavLayout = bFindViewById(R.id.stickyNavLayout);
        titleLayout = bFindViewById(R.id.id_stickynavlayout_topview);

        // Both pager pages are inflated once here, and MyViewPagerAdapter hands out these same
        // instances instead of inflating per position.
        mRoot1 = View.inflate(this, R.layout.recycler_layout, null);
        mRecyclerView1 = mRoot1.findViewById(R.id.recycler_item);

        mRoot2 = View.inflate(this, R.layout.video_comment_list_layout, null);
        mSwipeRecyclerView = mRoot2.findViewById(R.id.swiperecyclerview);
        // Called with true here and with false in loadCommentList once a page with comments
        // arrives.
        mSwipeRecyclerView.setCancelLoadMore(true);
        mRecyclerView2 = mSwipeRecyclerView.getRecyclerView();
        // The comment RecyclerView then dispatches no nested scroll events to its parents, such as
        // the StickyNavLayout.
        mRecyclerView2.setNestedScrollingEnabled(false);
        mLoadErrorView = mRoot2.findViewById(R.id.loadErrorView);
        tip_tv = mRoot2.findViewById(R.id.tip_tv);
        KPSwitchPanelLinearLayout mPanelRoot = findViewById(R.id.root_panel);
        // On every keyboard show or hide, requests a new layout of the sticky layout so it is
        // measured again against the changed window space.
        KeyboardUtil.attach(this, mPanelRoot,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        Log.d("AAAAA", String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
                        mStickyNavLayout.requestLayout();

                    }
                });
        // The reply box and send button are part of the comment page mRoot2, so they are looked up
        // there rather than in the activity layout.
        reply_et = mRoot2.findViewById(R.id.reply_et);
        issue = mRoot2.findViewById(R.id.issue);
        issue.setOnClickListener(this);

        mViewPager = bFindViewById(R.id.id_stickynavlayout_viewpager);
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);

        mCourseAdapter = new CourseAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView1.setLayoutManager(layoutManager);
        mRecyclerView1.setAdapter(mCourseAdapter);

        mRevertAdapter = new RevertAdapter();
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext());
        mRecyclerView2.setLayoutManager(layoutManager2);
        mRecyclerView2.setAdapter(mRevertAdapter);

        videoTitle = bFindViewById(R.id.video_title);
        teacherName = bFindViewById(R.id.teacher_name);
        headImg = bFindViewById(R.id.head_img);

        backBtn = bFindViewById(R.id.back_img);
        shareBtn = bFindViewById(R.id.share_img);
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        // These are the same views as course and review (same ids) looked up again; they are added
        // in pager order for the underline math.
        titleClass = bFindViewById(R.id.course_tv);
        titleComm = bFindViewById(R.id.review);

        tabViewList.add(titleClass);
        tabViewList.add(titleComm);

        titleClass.setOnClickListener(this);
        titleComm.setOnClickListener(this);

        courseLine = bFindViewById(R.id.course_line);

        sampleCoverVideo = (SampleCoverVideo) bFindViewById(R.id.cover_video);
        //设置视频高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sets the player height to 0.56 of the screen width, e.g. 1080 px wide gives 604.8,
        // truncated to 604 px.
        int height = (int) (dm.widthPixels * 0.56f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sampleCoverVideo.getLayoutParams();
        layoutParams.height = height;
        sampleCoverVideo.setLayoutParams(layoutParams);
        // Runs after the title, teacher and player views are found, because initData writes to all
        // of them.
        initData(getIntent());

        mLoadErrorView.setOnClickErrorViewListener(new LoadErrorView.OnClickErrorViewListener() {
            @Override
            public void onClickLoadErrorView() {
                // Retrying starts again from the first page.
                page = 1;
                loadCommentList(v_id);
            }
        });

        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(new SwipeRecyclerView.OnSwipeRecyclerViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadCommentList(v_id);
            }

            @Override
            public void onLoadMore() {
                // Keeps the current page, which the last non-empty response already advanced.
                loadCommentList(v_id);
            }
        });

        // Called only after the refresh and load-more listener is registered, so any callback this
        // triggers reaches loadCommentList.
        mSwipeRecyclerView.loadData();

        // Runs once, removing itself first so later layouts do not append more offsets. It records
        // both tabs' screen X in page order, places the underline under the first tab and stores
        // the title bar height.
        titleClass.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleClass.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                titleClass.getLocationOnScreen(location);
                int offsetX = location[0];
                tabOffsetXList.add(offsetX);
                FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) courseLine.getLayoutParams();
                lineParams.leftMargin = offsetX;
                lineParams.width = titleClass.getWidth();
                courseLine.setLayoutParams(lineParams);

                titleComm.getLocationOnScreen(location);
                offsetX = location[0];
                tabOffsetXList.add(offsetX);
                //获取标签栏的高度
                titleLayoutHeight = titleLayout.getHeight();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to interpolate before the tab offsets have been cached.
                if (tabOffsetXList.size() < 1) {
                    return;
                }
                // An offset of 0 means the pager rests exactly on a page, so the underline is left
                // as it is.
                if (positionOffset == 0) {
                    return;
                }
                int offsetX, offsetW, dx, dw;
                tabOffsetXList.get(0);
                // On the last page there is no next tab, so dx and dw are 0 and the underline
                // keeps that tab's position and width.
                if (position == tabViewList.size() - 1) {
                    offsetX = tabOffsetXList.get(position);
                    offsetW = tabViewList.get(position).getWidth();
                    dx = 0;
                    dw = 0;
                } else {
                    // Moves the underline between the current and next tab. E.g. tabs at x=100 and
                    // x=400 with widths 120 and 160, at offset 0.5, give leftMargin
                    // 100+300*0.5=250 and width 120+40*0.5=140.
                    offsetX = tabOffsetXList.get(position);
                    dx = tabOffsetXList.get(position + 1) - offsetX;
                    offsetW = tabViewList.get(position).getWidth();
                    dw = tabViewList.get(position + 1).getWidth() - offsetW;
                }
                FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) courseLine.getLayoutParams();
                lineParams.leftMargin = (int) (offsetX + dx * positionOffset);
                lineParams.width = (int) (offsetW + dw * positionOffset);
                courseLine.setLayoutParams(lineParams);

                // On the first frame of a swipe, while the sticky layout has scrolled less than
                // the title bar height, stores that height in dy once for this swipe.
                if (isFirst && mStickyNavLayout.getScrollY() < titleLayoutHeight) {
                    dy = titleLayoutHeight;
                    isFirst = false;
                }

                // While the title bar is not yet scrolled away, scrolls the sticky layout in step
                // with the swipe, e.g. dy=300 at offset 0.5 scrolls it to y=150.
                if (!isFirst && mStickyNavLayout.getScrollY() < titleLayoutHeight) {
                    mStickyNavLayout.scrollTo(0, (int) (dy * positionOffset));

                    if (positionOffset == 0) {
                        mStickyNavLayout.scrollTo(0, dy);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Recolors the titles on page selection, so both swipes and tab taps end with the
                // right title highlighted.
                if (position == 0) {
                    setTitleSelect(titleClass);
                } else {
                    setTitleSelect(titleComm);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle ends the swipe and re-arms the dy capture for the next one.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isFirst = true;
                }
            }
        });
        // The header avatar comes from the tea_i extra; the placeholder is shown while loading and
        // on failure.
        GlideApp.with(this)
                .load(tea_i)
                .placeholder(R.mipmap.head_pre)
                .error(R.mipmap.head_pre)
                .into(headImg);
    }

    /**
     * Gives the selected color to the view passed in and the unselected color to the other; a view
     * that is neither title leaves both unselected.
     */
    private void setTitleSelect(View selectView) {
        titleClass.setTextColor(selectView == titleClass ?
                getResources().getColor(R.color.info_room_title_select) :
                getResources().getColor(R.color.info_room_title_unselect));
        titleComm.setTextColor(selectView == titleComm ?
                getResources().getColor(R.color.info_room_title_select) :
                getResources().getColor(R.color.info_room_title_unselect));
    }

    /**
     * 复用
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Re-reads the new intent's extras into this instance, restarting the player, then starts
        // a comment load for the new video.
        super.onNewIntent(intent);
        initData(intent);
        mSwipeRecyclerView.loadData();
    }

    /**
     * Copies the extras into the shared fields. The course list is only replaced when the
     * videolist extra is non-empty, so an intent without one keeps the current list. A null intent
     * calls finish().
     */
    private void initData(Intent intent) {

        String videoUrl = "";
        String videoTitle = "";
        if (null != intent) {
            v_id = intent.getStringExtra("v_id");
            title = intent.getStringExtra("title");
            tea_i = intent.getStringExtra("tea_i");
            tea_n = intent.getStringExtra("tea_n");
            videoUrl = intent.getStringExtra("videourl");
            videoTitle = intent.getStringExtra("v_t");
            ArrayList<VideoInfo> videolist = intent.getParcelableArrayListExtra("videolist");
            if (null != videolist && videolist.size() > 0) {
                mCourseData.clear();
                mCourseData.addAll(videolist);
                mCourseAdapter.notifyDataSetChanged();
            }
            setN_id(v_id);
            setC_Title(title);
        } else {
            finish();
        }
        // The header shows the title extra, while the player gets the v_t extra as its title.
        this.videoTitle.setText(title);
        teacherName.setText(tea_n);
        initVideo(videoUrl, videoTitle);
    }


    /**
     * A null or empty url becomes "". The view report is sent for the current v_id, so callers set
     * v_id first. The old playback is released before the new url is set up.
     */
    private void initVideo(String videoUrl, String videoTitle) {
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = "";
        }
        requestSeeVideo(v_id);
        sampleCoverVideo.release();

        // Sets up the source lazily; playback only begins through startAfterPrepared below.
        sampleCoverVideo.setUpLazy(videoUrl, true, null, null, videoTitle);

        sampleCoverVideo.setLockLand(true);
        sampleCoverVideo.getTitleTextView().setVisibility(View.GONE);
        sampleCoverVideo.getBackButton().setVisibility(View.GONE);
        sampleCoverVideo.setRotateViewAuto(false);

        // Fullscreen clicks go through resolveFullBtn, so the orientation step runs before the
        // window fullscreen switch.
        sampleCoverVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(sampleCoverVideo);
            }
        });

        sampleCoverVideo.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Debuger.printfLog("onPrepared");
                // Keeps the second callback argument as the active player for clearCache,
                // onConfigurationChanged and onDestroy.
                curPlayer = (StandardGSYVideoPlayer) objects[1];
                boolean isFullscreen = sampleCoverVideo.getCurrentPlayer().isIfCurrentIsFullscreen();
                isPlay = true;
                //设置旋转
                if (getListNeedAutoLand()) {
                    initOrientationUtils(sampleCoverVideo, isFullscreen);
                    LiveClassRegister.this.onPrepared();
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (getListNeedAutoLand()) {
                    LiveClassRegister.this.onQuitFullscreen();
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                //全屏不静音
                GSYVideoManager.instance().setNeedMute(false);
                // Takes the first callback argument as the fullscreen title text.
                sampleCoverVideo.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);

                // Completion drops the player reference and the playing flag, so later rotation
                // changes are ignored.
                curPlayer = null;
                isPlay = false;
                if (getListNeedAutoLand()) {
                    LiveClassRegister.this.onAutoComplete();
                }
            }
        });
        // On Wi-Fi playback starts right away; otherwise a confirmation dialog is shown, and only
        // its ok() starts the video.
        if (NetworkStatus.getInstance().isWiFiConnected()) {
            sampleCoverVideo.startAfterPrepared();
        } else {
            new DialogForSure(this) {

                @Override
                public void ok() {
                    sampleCoverVideo.startAfterPrepared();
                }

                @Override
                public void setTextViewText(TextView textView) {
                    textView.setTextSize(16);
                    textView.setText("当前为非WIFI状态，是否播放?");

                }
            }.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the seek value saved before LiveActivity was opened.
        if (curSeek > 0) {
            curSeek = -1;
        }
        // Resumes and pauses the library's shared player together with this activity's lifecycle.
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    /**
     * 设置旋转
     *
     * @param sampleCoverVideo
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer sampleCoverVideo) {
        // The orientation step needs both auto-landscape and existing orientation utilities; the
        // switch to window fullscreen happens in either case.
        if (getListNeedAutoLand() && (orientationUtils != null)) {
            resolveFull();
        }
        sampleCoverVideo.startWindowFullscreen(this, false, true);
    }


    /**
     * Has an effect only between onPrepared and onAutoComplete, while curPlayer is set.
     */
    public void clearCache() {
        if (curPlayer != null) {
            curPlayer.getCurrentPlayer().clearCurrentCache();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.course_tv:
                // A tab tap moves the pager with animation and recolors the titles at once,
                // without waiting for onPageSelected.
                mViewPager.setCurrentItem(0, true);
                setTitleSelect(view);
                break;
            case R.id.review:
                mViewPager.setCurrentItem(1, true);
                setTitleSelect(view);
                break;
            case R.id.issue:
                // Hides the keyboard first; only text that is non-empty after trimming is posted,
                // and the box is cleared only after the server confirms.
                Utils.hideInputMethod(reply_et);
                String reply = reply_et.getText().toString().trim();
                if (!TextUtils.isEmpty(reply)) {
                    comment(v_id, reply);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True from onPrepared until onAutoComplete; gates the rotation forwarding in
     * onConfigurationChanged.
     */
    protected boolean isPlay;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the prepared player if there is one, then the cover video.
        if (curPlayer != null) {
            curPlayer.getCurrentPlayer().release();
        }
        sampleCoverVideo.release();
    }

    /**
     * Null until initOrientationUtils runs and set back to null in onAutoComplete, so every user
     * checks it first.
     */
    protected OrientationUtils orientationUtils;

    /**
     * Creates the helper with its rotation switch off; onPrepared turns it on. setIsLand gets 1
     * when the player is already fullscreen and 0 otherwise.
     */
    private void initOrientationUtils(StandardGSYVideoPlayer sampleCoverVideo, boolean isFullscreen) {
        orientationUtils = new OrientationUtils(this, sampleCoverVideo);
        orientationUtils.setRotateWithSystem(false);
        //关闭屏幕转向按钮
        orientationUtils.setEnable(false);
        //当前是否全屏
        orientationUtils.setIsLand(isFullscreen ? 1 : 0);

    }

    private void resolveFull() {
        if (getListNeedAutoLand() && orientationUtils != null) {
            orientationUtils.resolveByClick();
        }

    }

    private void onQuitFullscreen() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    /**
     * Turns rotation off, detaches the listener and drops the helper so a later video builds a new
     * one.
     */
    public void onAutoComplete() {
        if (orientationUtils != null) {
            orientationUtils.setEnable(false);
            orientationUtils.releaseListener();
            orientationUtils = null;
        }
        isPlay = false;
    }

    //是否启动旋转
    public boolean getListNeedAutoLand() {
        return false;
    }

    /**
     * Turns rotation on only after initOrientationUtils has created the helper; otherwise nothing
     * happens.
     */
    public void onPrepared() {
        if (orientationUtils == null) {
            return;
        }
        orientationUtils.setEnable(true);
    }

    /**
     * Takes the activity as a parameter, so by Java overloading it is a separate method from
     * Activity.onConfigurationChanged(Configuration). It forwards only while playing with both a
     * player and orientation helper present.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (isPlay && curPlayer != null && orientationUtils != null) {
            //如果旋转了就全屏
            curPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, false, true);
        }
    }

    public OrientationUtils getOrientationUtils() {
        return orientationUtils;
    }

    /**
     * On error the loading state ends and the error view appears only when no comment is shown. On
     * success page 1 clears the list, a non-empty result appends and advances page, and an empty
     * first result shows the tip. E.g. 10 items then 4 give page 3 and the label "评论 14"; a
     * further empty page changes nothing.
     */
    private void loadCommentList(final String vid) {
        // Hides the empty tip before each request; the response sets it again if the list is still
        // empty.
        tip_tv.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("v_id", vid);
        params.put("types", "1");
        params.put("page", "" + page);
        params.put("pagecount", "" + pagecount);
        HttpController.getInstance().postAsynRequest("https://appnew.example/api.php/Index/comment_list", new OkHttpClientManager.ResultCallback<VideoComment>() {
            @Override
            public void onError(Request request, Exception e) {
                mSwipeRecyclerView.onLoadFinish();
                if (mRevertData.size() < 1) {
                    mLoadErrorView.showLoadErrorView();
                }
            }

            @Override
            public void onResponse(VideoComment videoComment) {
                mSwipeRecyclerView.onLoadFinish();
                if (page == 1) {
                    mRevertData.clear();
                    mRevertAdapter.notifyDataSetChanged();
                }
                if (videoComment.getInfo() != null && videoComment.getInfo().size() > 0) {
                    page++;
                    mSwipeRecyclerView.setCancelLoadMore(false);
                    mRevertData.addAll(videoComment.getInfo());
                    mRevertAdapter.notifyDataSetChanged();

                    // The label counts loaded comments only, so it grows as more pages arrive.
                    review.setText("评论 " + mRevertData.size());
                } else if (mRevertData.size() < 1) {
                    tip_tv.setVisibility(View.VISIBLE);
                }
            }
        }, params);
    }


    /**
     * Success is detected by the response text containing "succ"; the list then reloads from page
     * 1 and the box is cleared. Errors are ignored and the typed text stays.
     */
    private void comment(final String v_id, final String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("v_id", v_id);
        params.put("types", "1");
        params.put("content", content);
        HttpController.getInstance().postAsynRequest("https://appnew.example/api.php/Index/comment", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String s) {
                if (s != null && s.contains("succ")) {
                    page = 1;
                    loadCommentList(v_id);
                    reply_et.setText("");
                }

            }
        }, params);

    }


    /**
     * Always two pages: position 0 is the course list, any other position is the comment list.
     * isViewFromObject compares identity because instantiateItem returns the page view itself.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View mRootView;
            if (position == 0) {
                mRootView = mRoot1;
            } else {
                mRootView = mRoot2;
            }
            container.addView(mRootView);
            return mRootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same view instances are reused, so each must be removed here before it can be
            // added to the container again.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }


    private class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHoder> {
        @Override
        public CourseHoder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getApplicationContext(), R.layout.class_item_layout, null);
            // The root of class_item_layout is cast to CheckableRelativeLayout, so that layout's
            // root must be of that type.
            CourseHoder courseHoder = new CourseHoder((CheckableRelativeLayout) view);
            return courseHoder;
        }

        @Override
        public void onBindViewHolder(CourseHoder holder, final int position) {
            final VideoInfo bean = mCourseData.get(position);
            // The selected row is checked and shows the fixed playing text; other rows show the
            // formatted date and duration in minutes.
            if (bean.isSelect) {
                holder.rootView.setChecked(true);
                holder.courseState.setText("正在播放...");
            } else {
                holder.rootView.setChecked(false);
                holder.courseState.setText(Utils.formatDate(bean.getV_times()) + "     " + bean.getTimes() + "分钟");
            }
            holder.classTitle.setText(bean.getV_title());
            holder.readCountTv.setText(bean.getV_snums());
            holder.reverCountTv.setText(bean.getV_cnums());
            GlideApp.with(LiveClassRegister.this)
                    .load(bean.getV_image())
                    .placeholder(R.mipmap.image_pre)
                    .error(R.mipmap.image_pre)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.icon);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network only a toast is shown; no selection, v_id or player state
                    // changes.
                    if (!NetworkStatus.isNetWorking(LiveClassRegister.this)) {
                        Toast.makeText(LiveClassRegister.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A type 2 row whose state is "1" or whose url contains m3u8 opens
                    // LiveActivity with its v_id and group id. Any other row is played here.
                    if (bean.type == 2 && ("1".equals(bean.state) || bean.getV_url().contains("m3u8"))) {//直播入口
                        curSeek = sampleCoverVideo.getCurrentPlayer().getSeekOnStart();
                        Intent intent = new Intent(getApplication(), LiveActivity.class);
                        intent.putExtra("v_id", bean.getV_id());
                        intent.putExtra("groupId", bean.getGroup_id());
                        startActivity(intent);
                    } else {
                        // Only one row stays selected: all flags are cleared before this row is
                        // marked.
                        for (VideoInfo info : mCourseData) {
                            info.isSelect = false;
                        }
                        bean.isSelect = true;
                        // v_id is updated before initVideo and the comment reload, so both use the
                        // new video's id.
                        v_id = bean.getV_id();


                        // Raises the shown view count locally, e.g. "12" becomes "13"; a
                        // non-numeric value leaves it unchanged.
                        try {
                            int num = Integer.valueOf(bean.getV_snums());
                            num++;
                            bean.setV_snums(num + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initVideo(bean.getV_url(), bean.getV_title());
                        mCourseAdapter.notifyDataSetChanged();
                        mSwipeRecyclerView.loadData();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCourseData.size();
        }

        public class CourseHoder extends RecyclerView.ViewHolder {
            public CheckableRelativeLayout rootView;
            public ImageView icon;
            public TextView classTitle;
            public TextView courseState;
            public TextView readCountTv;
            public TextView reverCountTv;

            public CourseHoder(CheckableRelativeLayout itemView) {
                super(itemView);
                rootView = itemView;
                icon = rootView.findViewById(R.id.icon);
                classTitle = rootView.findViewById(R.id.course_title);
                courseState = rootView.findViewById(R.id.course_state);
                readCountTv = rootView.findViewById(R.id.read_count);
                reverCountTv = rootView.findViewById(R.id.revert_count);
            }
        }
    }

    /**
     * Binds each loaded comment to a row showing the avatar, name, content and formatted time.
     */
    private class RevertAdapter extends RecyclerView.Adapter<RevertAdapter.RevertHoder> {
        @Override
        public RevertHoder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getApplicationContext(), R.layout.live_revert_item, null);
            RevertHoder revertHoder = new RevertHoder(view);
            return revertHoder;
        }

        @Override
        public void onBindViewHolder(RevertHoder holder, int position) {
            VideoComment.InfoBean mRevertBean = mRevertData.get(position);
            GlideApp.with(LiveClassRegister.this).load(mRevertBean.getC_u_image())
                    .placeholder(R.mipmap.image_pre)
                    .error(R.mipmap.image_pre)
                    .into(holder.head);
            holder.name.setText(mRevertBean.getC_u_name());
            holder.revert.setText(mRevertBean.getC_content());
            holder.time.setText(Utils.formatDisplayTime(mRevertBean.getC_times()));
        }

        @Override
        public int getItemCount() {
            return mRevertData.size();
        }

        public class RevertHoder extends RecyclerView.ViewHolder {
            public ImageView head;
            public TextView name;
            public TextView revert;
            public TextView time;
            private View rootView;

            public RevertHoder(View itemView) {
                super(itemView);
                rootView = itemView;
                head = rootView.findViewById(R.id.icon);
                name = rootView.findViewById(R.id.name);
                revert = rootView.findViewById(R.id.revert_des);
                time = rootView.findViewById(R.id.revert_time);
            }
        }
    }

    /**
     * Reports a view of the given video for the current user; the response and errors are ignored.
     */
    private void requestSeeVideo(String vid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("v_id", vid);
        HttpController.getInstance().postAsynRequest("https://appnew.example/api.php/Index/see_video", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String s) {
            }
        }, params);
    }
}
