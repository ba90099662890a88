/*
 * Runs a live-class screen that plays a stream, shows a group chat with optional floating barrage
 * text, and lets the user send word-filtered messages and open a gift panel. onCreate wires the
 * views and the IM presenter, then fires two HTTP requests: one fills dirtyLists with sensitive
 * words, the other loads the class details, and its callback builds the video player and header.
 * Chat messages arrive through the IMView callbacks into messageList, which backs the ChatAdapter;
 * onResume clears that list and asks the presenter for messages again. Outgoing text goes from the
 * send button through checkDirtyContent and sendText to the presenter, and the players are
 * released in onDestroy.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonPrimitive;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.adapter.ChatAdapter;
import com.master.design.data.DirtyInfo;
import com.master.design.data.LiveInfo;
import com.master.design.easybarrage.Barrage;
import com.master.design.easybarrage.BarrageView;
import com.master.design.entity.CustomMessage;
import com.master.design.entity.Message;
import com.master.design.entity.MessageFactory;
import com.master.design.entity.TextMessage;
import com.master.design.util.HttpController;
import com.master.design.util.IMPresenter;
import com.master.design.util.IMView;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;
import com.master.design.util.Utils;
import com.master.design.video.SampleCoverVideo;
import com.master.design.view.GiftBgFrameLayout;
import com.master.design.view.LoadErrorView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class LiveActivity extends FragmentActivity implements View.OnClickListener, IMView {

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;
    private static final int FILE_CODE = 300;
    private static final int IMAGE_PREVIEW = 400;
    private static final int VIDEO_RECORD = 500;
    private ListView listView;
    private ChatAdapter adapter;
    private BarrageView barrageView;
    /**
     * Starts true, so barrage text is shown until the user toggles it off.
     */
    private boolean isDanMuOpen = true;
    private ImageView danmu_switch;
    private TIMConversationType type;
    private String identify;
    /**
     * Shared by the adapter and both showMessage overloads; entries are mutated in place, so every
     * change must be followed by adapter.notifyDataSetChanged().
     */
    private List<Message> messageList = new ArrayList<>();
    private Handler handler = new Handler();
    private IMPresenter imPresenter;
    private EditText ed_message;
    private View title_layout;
    private String titleStr;
    private TextView send_tv;
    private ImageView giftImageView;
    private LoadErrorView mLoadErrorView;
    private GiftBgFrameLayout mGiftBgFrameLayout;
    private KPSwitchPanelLinearLayout mPanelRoot;
    private StandardGSYVideoPlayer curPlayer;
    protected boolean isPlay;
    private String v_id;
    private List<DirtyInfo.InfoBean> dirtyLists;
    /**
     * JSON template for outgoing chat text; each %s receives a JsonPrimitive, whose toString()
     * yields a quoted, escaped JSON string, e.g. message hi, nick x, level 3, type 1 gives
     * {"message":"hi","nick":"x","level":"3","type":"1"}.
     */
    private String msg = "{\"message\":%s,\"nick\":%s,\"level\":%s,\"type\":%s}";
    /**
     * Default level sent with each message; refreshUI replaces it when the server returns a
     * non-empty level.
     */
    private String userLever = "3";

    private SampleCoverVideo sampleCoverVideo;
    private String groupId;
    private TextView teacher_name;
    private ImageView head_img;
    private RecyclerView recyclerView_reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and joined to the group before the layout is set, using the
        // groupId extra directly rather than the groupId field, which is only filled further down.
        imPresenter = new IMPresenter(this);
        imPresenter.initIm(getIntent().getStringExtra("groupId"));
        setContentView(R.layout.activity_live_layout);
        mLoadErrorView = findViewById(R.id.loadErrorView);
        barrageView = (BarrageView) findViewById(R.id.barrageView);
        mPanelRoot = findViewById(R.id.root_panel);
        danmu_switch = findViewById(R.id.danmu_switch);
        ed_message = findViewById(R.id.ed_message);
        title_layout = findViewById(R.id.title_layout);
        send_tv = findViewById(R.id.send_tv);
        giftImageView = findViewById(R.id.gift);
        live_title = findViewById(R.id.live_title);
        live_state = findViewById(R.id.live_state);
        teacher_name = findViewById(R.id.teacher_name);
        countTv = findViewById(R.id.count);
        head_img = findViewById(R.id.head_img);
        mGiftBgFrameLayout = findViewById(R.id.gift_layout);
        mGiftBgFrameLayout.setLiveActivity(this);
        // Ties the emoji/gift panel root to soft-keyboard height changes; the listener here only
        // logs the visibility change.
        KeyboardUtil.attach(this, mPanelRoot,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        Log.d("AAAAA", String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
                    }
                });
        title_layout.setOnTouchListener(touchListener);
        send_tv.setOnClickListener(this);
        danmu_switch.setOnClickListener(this);
        giftImageView.setOnClickListener(this);
        danmu_switch.setSelected(isDanMuOpen);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        // NORMAL transcript mode auto-scrolls to the newest row on data changes only while the
        // last row is already visible, so reading older history is not interrupted.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstItem = firstVisibleItem;
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            v_id = intent.getStringExtra("v_id");
            groupId = intent.getStringExtra("groupId");
        }

        // The word list and the class details are requested in parallel; until the word list
        // arrives, checkDirtyContent passes text through unchanged.
        requestDirty();
        requestBroadread(v_id);
    }

    /**
     * Called from refreshUI once the class details arrive; the groupId parameter is not read here.
     */
    private void initVideo(String url, String groupId) {
        sampleCoverVideo = (SampleCoverVideo) findViewById(R.id.cover_video);
        final float screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Keeps roughly a 16:9 frame; e.g. a 1080-pixel-wide screen gives (int)(0.56 × 1080) = 604
        // pixels of height.
        int height = (int) (0.56f * screenWidth);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sampleCoverVideo.getLayoutParams();
        layoutParams.height = height;
        sampleCoverVideo.setLayoutParams(layoutParams);
        // Touch gestures, the progress bar, seek bar, fullscreen button and total-time label are
        // all disabled or hidden, since a live stream has no seekable timeline.
        sampleCoverVideo.setIsTouchWiget(false);
        sampleCoverVideo.setBottomProgressBarDrawable(null);
        SeekBar seekBar = (SeekBar) sampleCoverVideo.findViewById(com.master.design.R.id.progress);
        seekBar.setVisibility(View.INVISIBLE);
        sampleCoverVideo.getFullscreenButton().setVisibility(View.INVISIBLE);
        TextView totalView = (TextView) sampleCoverVideo.findViewById(com.master.design.R.id.total);
        totalView.setVisibility(View.INVISIBLE);
        sampleCoverVideo.setUpLazy(url, true, null, null, "AAAAAA");
        sampleCoverVideo.setLockLand(true);
        sampleCoverVideo.getTitleTextView().setVisibility(View.GONE);
        sampleCoverVideo.getBackButton().setVisibility(View.GONE);
        sampleCoverVideo.setRotateViewAuto(false);
        sampleCoverVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideInputMethod(ed_message);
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

                // The library passes the playing player as the second callback argument; keeping
                // it lets onDestroy release it and lets onBackPressed know playback started.
                curPlayer = (StandardGSYVideoPlayer) objects[1];
                isPlay = true;

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                GSYVideoManager.instance().setNeedMute(false);
                // The first callback argument is shown as the fullscreen title.
                sampleCoverVideo.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);

                // Clearing these stops onBackPressed from pausing and onDestroy from releasing a
                // player that has already finished.
                curPlayer = null;
                isPlay = false;
            }
        });
        sampleCoverVideo.startAfterPrepared();
    }

    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before each reload so history is not duplicated when the screen comes back; the
        // results return through getMessageList.
        messageList.clear();
        imPresenter.getMessage(null);
    }


    @Override
    public void onBackPressed() {
        // Pauses only once playback has reached onPrepared, so backing out before the stream loads
        // skips the media player.
        if (sampleCoverVideo != null && sampleCoverVideo.getGSYVideoManager().getMediaPlayer() != null && isPlay) {
            sampleCoverVideo.getGSYVideoManager().getMediaPlayer().pause();
        }

        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // curPlayer is released first, then the cover player itself, and finally the barrage view.
        super.onDestroy();
        if (curPlayer != null) {
            curPlayer.getCurrentPlayer().release();
        }
        if (sampleCoverVideo != null) {
            sampleCoverVideo.release();
        }

        barrageView.destroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift:
                // A tap on the gift icon while the keyboard is up only dismisses the keyboard; a
                // second tap opens the gift animation for this class.
                if (mPanelRoot.isKeyboardShowing()) {
                    Utils.hideInputMethod(ed_message);
                } else {
                    mGiftBgFrameLayout.showAnimView(v_id);
                }


                break;
            case R.id.send_tv:
                if (!TextUtils.isEmpty(ed_message.getText().toString())) {
                    // Sent text always uses type "1"; sendText clears the input field again after
                    // sending.
                    sendText(checkDirtyContent(ed_message.getText().toString()), "1");
                    ed_message.setText("");
                }

                break;
            case R.id.danmu_switch:
                isDanMuOpen = !isDanMuOpen;
                danmu_switch.setSelected(isDanMuOpen);
                // Turning the barrage off destroys the current barrage view; turning it back on
                // only changes the flag, so later sends add new barrages again.
                if (!isDanMuOpen) {
                    barrageView.destroy();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void notifyMessage(TIMMessage message) {
        showMessage(message);
    }

    @Override
    public void getMessageList(List<TIMMessage> list) {
        showMessage(list);
    }

    @Override
    public void notifyMessageList(List<TIMMessage> list) {
        // Each message in the list is passed back to the presenter to be sent again.
        for (TIMMessage msg : list) {
            imPresenter.sendMessage(msg);
        }
    }

    @Override
    public void callbackMessageFail(int code, String desc, TIMMessage msg) {
        long id = msg.getMsgUniqueId();
        for (Message message : messageList) {
            if (message.getMessage().getMsgUniqueId() == id) {
                if (code == 80001) {//消息发送失败
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // The list is refreshed regardless of whether a matching message or error code was found.
        adapter.notifyDataSetChanged();
    }


    /**
     * Appends one live message to the end of the chat; a null message only refreshes the list, and
     * custom messages of any type are dropped without being shown.
     */
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        Message mMessage = MessageFactory.getMessage(message);
        if (mMessage != null) {
            if (mMessage instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                switch (customMessage.getType()) {
                    case TYPING:
                        break;
                    case INVALID:
                        break;
                    default:
                        break;
                }
            } else {
                if (messageList.size() == 0) {
                    // The first message has nothing to compare with, so it gets no reference for
                    // its time label; later ones are compared with the current last message.
                    mMessage.setHasTime(null);
                } else {
                    mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                }
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                // Jumps to the newest row after each incoming message.
                listView.setSelection(adapter.getCount() - 1);
            }
        }
    }

    /**
     * Prepends a batch of history ahead of what is already shown. Because each kept message is
     * inserted at index 0, the batch ends up in reverse input order; e.g. input A, B, C yields C,
     * B, A, then the old entries.
     */
    public void showMessage(List<TIMMessage> messages) {

        int visibleCount = 0;

        for (int i = 0; i < messages.size(); i++) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            // Deleted messages, unparseable ones and typing/invalid custom messages are skipped
            // and do not count toward visibleCount.
            if (mMessage == null || messages.get(i).status() == TIMMessageStatus.HasDeleted)
                continue;
            if (mMessage instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                if (customMessage.getType() == CustomMessage.Type.TYPING
                        || customMessage.getType() == CustomMessage.Type.INVALID)
                    continue;
            }
            visibleCount++;
            if (i != messages.size() - 1) {
                // Each message's time label is judged against the next element of the input list,
                // which ends up directly above it after the reversal; the last input element has
                // no neighbour and gets null.
                mMessage.setHasTime(messages.get(i + 1));
                messageList.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                messageList.add(0, mMessage);
            }

        }
        adapter.notifyDataSetChanged();
        // Selecting index visibleCount keeps the first entry that existed before the load at the
        // top, e.g. three new rows select position 3.
        listView.setSelection(visibleCount);
    }

    /**
     * Attached to the title bar: a touch-down there hides the keyboard, and returning false lets
     * the touch continue to other handlers.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Utils.hideInputMethod(ed_message);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    private TextView live_title;
    private TextView live_state;
    private TextView countTv;


    /**
     * Shows the text as a local barrage (if enabled), wraps it with the stored nickname, current
     * level and the given type in the JSON template, and hands it to the presenter to send to the
     * group.
     */
    public void sendText(String message, String type) {
        if (isDanMuOpen) {
            Barrage barrage = new Barrage(message, R.color.Twhite, true);
            barrageView.addBarrage(barrage);
        }
        Message mMessage = new TextMessage(String.format(msg, new JsonPrimitive(message), new JsonPrimitive(SharedPreferencesUtils.getInstance().getValue
                ("nike", "")), new JsonPrimitive(userLever), new JsonPrimitive(type)));
        imPresenter.sendMessage(mMessage.getMessage());
        ed_message.setText("");
    }


    /**
     * 广播读取
     */
    private void requestBroadread(String vid) {
        // The loading view stays up until a response or error arrives; an error replaces it with
        // the error view.
        mLoadErrorView.showLoadingView();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("u_id", MyApplication.getU_id());
        parmas.put("v_id", vid);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/broadread", new OkHttpClientManager
                .ResultCallback<LiveInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                mLoadErrorView.showLoadErrorView();
            }

            @Override
            public void onResponse(LiveInfo info) {
                // Responses can arrive after the activity is gone, so view updates are skipped
                // once it is destroyed.
                if (isDestroyed()) {
                    return;
                }
                mLoadErrorView.hideLoadingView();
                // Success is judged by the result string containing "succ"; anything else leaves
                // the screen empty with the loading view hidden.
                if (info != null && info.getResult().contains("succ")) {
                    if(info.getInfo()!=null){
                        refreshUI(info.getInfo());
                    }
                }

            }
        }, parmas);
    }

    private void refreshUI(LiveInfo.InfoBean infoBean) {
        // The video is built from the returned image field, used here as the stream URL.
        initVideo(infoBean.getV_image(), groupId);

        if (!TextUtils.isEmpty(infoBean.getLevel())) {
            userLever = infoBean.getLevel();
        }
        if (infoBean.getTea_image() != null) {

            // The teacher avatar is cropped to a circle, with the same default head image used
            // while loading and on failure.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                    .placeholder(R.mipmap.head_pre)
                    .error(R.mipmap.head_pre);
            Glide.with(this).load(infoBean.getTea_image()).apply(options).into(head_img);
        }
        if (infoBean.getTea_name() != null) {
            teacher_name.setText(infoBean.getTea_name().toString());
        }

        live_title.setText(infoBean.getV_title());
        // Only state "1" shows the live label; every other value, including null, shows the
        // not-live label.
        if ("1".equals(infoBean.getState())) {
            live_state.setText("直播中");
        } else {
            live_state.setText("未直播");
        }
    }

    /**
     * 敏感词
     */
    public void requestDirty() {
        HttpController.getInstance().getAsynRequest("https://api.example/api.php/Index/dirty",
                new OkHttpClientManager.ResultCallback<DirtyInfo>() {
                    @Override
                    public void onResponse(DirtyInfo response) {
                        // The list is kept only when non-empty; an error or an empty reply leaves
                        // dirtyLists null, which disables filtering.
                        if (response != null && response.getInfo() != null) {
                            if (response.getInfo().size() > 0) {
                                dirtyLists = response.getInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }
                });
    }

    /**
     * Checks every listed word in turn; each match is passed to replaceAll, so the word is used as
     * a regular-expression pattern, and every occurrence collapses to a single asterisk whatever
     * its length.
     */
    private String checkDirtyContent(String content) {

        if (dirtyLists != null && dirtyLists.size() > 0) {
            for (DirtyInfo.InfoBean bean : dirtyLists) {
                if (content.contains(bean.getZ_content())) {
                    content = content.replaceAll(bean.getZ_content(), "*");
                }
            }
        }
        return content;
    }
}
