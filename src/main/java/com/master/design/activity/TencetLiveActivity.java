/*
 * Shows a live room to a viewer. It reads the room entry passed in the intent, binds a Tencent
 * TXLivePlayer to the video view, logs into the MLVB live room service, looks up the room to fill
 * in its title and audience count, then enters the room with the same video view. Chat goes
 * through the MLVBLiveRoom instance: typed text is sent as a room text message, and incoming text
 * and custom messages are appended to msgList, which feeds the RecyclerView. Custom command codes
 * mark join, exit and like events. onDestroy announces the exit, leaves the room and releases the
 * player and the view.
 */
package com.master.design.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.adapter.LiveMsgAdapter;
import com.master.design.data.LiveDetailInfo;
import com.master.design.data.PersonalInfo;
import com.master.design.entity.MsgBean;
import com.master.design.util.GenerateTestUserSig;
import com.master.design.util.SoftKeyBoardListener;
import com.master.design.util.StatusBarUtil;
import com.master.design.util.im.AnchorInfo;
import com.master.design.util.im.AudienceInfo;
import com.master.design.util.im.IMLVBLiveRoomListener;
import com.master.design.util.im.LoginInfo;
import com.master.design.util.im.MLVBLiveRoom;
import com.master.design.util.im.MLVBLiveRoomImpl;
import com.master.design.util.im.RoomInfo;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All setup happens in onCreate and is undone in onDestroy; the three send helpers each wrap
 * sendRoomCustomMsg with one command code.
 */
public class TencetLiveActivity extends Activity {
    private static final String tag = "TencetLiveActivity";

    /**
     * Room entry from the intent extra "bean"; it supplies the stream URL and the group id that is
     * used as the room id.
     */
    LiveDetailInfo.InfoBean.VideoListBean bean;

    TXLivePlayer mLivePlayer;
    TXCloudVideoView mView;
    private ImageView imgClose;
    /**
     * Obtained from MLVBLiveRoomImpl.sharedInstance with the application; stays null when onCreate
     * returns early, which onDestroy checks before using it.
     */
    MLVBLiveRoom mlvbLiveRoom;
    String flvUrl = "";
    private TextView tvRoomName, tvRoomCount;
    private FrameLayout inputLayout;
    private ImageView imgInput;
    private EditText edInput;
    /**
     * Group id taken from bean; it is matched against RoomInfo.roomID and passed to enterRoom.
     */
    String roomId = "";
    private RecyclerView msgRec;
    private LiveMsgAdapter adapter;
    /**
     * Backing data for the chat RecyclerView; only addNewMessage adds to it.
     */
    private List<MsgBean> msgList = new ArrayList<>();
    /**
     * Set from the personal profile in onCreate; userName labels the user's own sent text in the
     * chat list.
     */
    private String userName = "", userAvatar = "";

    // 加入直播
    private static final String IN_ROOM = "2";
    // 退出直播
    private static final String OUT_ROOM = "3";
    // 点赞
    private static final String HEART = "4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tencet_live);
        StatusBarUtil.setTransparent(this);
        bean = (LiveDetailInfo.InfoBean.VideoListBean) getIntent().getSerializableExtra("bean");
        // Without the extra, onCreate stops here after setting the layout, so the views, player
        // and room object stay unset and onDestroy skips their cleanup through its null checks.
        if (bean == null)
            return;
        msgRec = findViewById(R.id.mes_rec);
        msgRec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new LiveMsgAdapter(msgList, getApplicationContext());
        msgRec.setAdapter(adapter);
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TencetLiveActivity.this.finish();
            }
        });
        tvRoomName = findViewById(R.id.tv_room_name);
        tvRoomCount = findViewById(R.id.tv_room_count);
        inputLayout = findViewById(R.id.input_layout);
        imgInput = findViewById(R.id.img_input);
        // Opens the input bar only while it is hidden: it makes the field focusable, focuses it
        // and asks the input method to show the keyboard. edInput is read at click time, after it
        // is assigned below.
        imgInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputLayout.getVisibility() == View.GONE) {
                    inputLayout.setVisibility(View.VISIBLE);
                    edInput.setFocusable(true);// 设置输入框可聚集
                    edInput.setFocusableInTouchMode(true);// 设置触摸聚焦
                    edInput.requestFocus();// 请求焦点
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        edInput = findViewById(R.id.input);
        edInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action sends. The text is added to the local list and the
                // field is cleared only in onSuccess, so when sending fails the typed text stays
                // in the field.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    final String content = edInput.getText().toString();
                    mlvbLiveRoom.sendRoomTextMsg(content, new IMLVBLiveRoomListener.SendRoomTextMsgCallback() {
                        @Override
                        public void onSuccess() {
                            addNewMessage(new MsgBean(userName, content));
                            edInput.setText("");
                        }

                        @Override
                        public void onError(int errorCode, String errorInfo) {
                        }
                    });

                }
                // Returning false leaves the editor action unconsumed, so the framework's default
                // handling still runs.
                return false;
            }
        });
        flvUrl = bean.getV_url();
        roomId = bean.getGroup_id();
        Log.e(tag, "flvUrl--->" + flvUrl);
        Log.e(tag, "roomId--->" + roomId);
        mView = findViewById(R.id.video_view);
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mView);
        mLivePlayer.setRenderMode(0);
        mLivePlayer.setRenderRotation(0);
        TXLivePlayConfig txLivePlayConfig = new TXLivePlayConfig();
        txLivePlayConfig.setEnableMessage(true);
        mLivePlayer.setConfig(txLivePlayConfig);

        // Login info combines the current user id, a signature from GenerateTestUserSig for that
        // id, and the nickname and avatar from the stored personal profile.
        mlvbLiveRoom = MLVBLiveRoomImpl.sharedInstance(this.getApplication());
        String userId = MyApplication.getU_id();
        Log.e(tag, "ui--->" + userId);
        String sig = GenerateTestUserSig.genTestUserSig(userId);
        PersonalInfo.InfoBean personalInfo = MyApplication.getInstance().getPersonalData();
        LoginInfo loginInfo = new LoginInfo();
        // SDKAppID of the Tencent IM application
        loginInfo.sdkAppID = 0L;
        loginInfo.userID = userId;
        loginInfo.userSig = sig;
        loginInfo.userName = personalInfo.getNike();
        loginInfo.userAvatar = personalInfo.getImage();
        userName = personalInfo.getNike();
        userAvatar = personalInfo.getImage();

        // Steps are chained: the room list is fetched only after login succeeds, and enterRoom
        // runs only after the list call succeeds; a failure at any step is just logged and ends
        // the chain.
        mlvbLiveRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(int errorCode, final String errorInfo) {
                Log.e(tag, "登录失败" + errorInfo);
            }

            @Override
            public void onSuccess() {
                Log.e(tag, "登录成功");
                // Searches only the rooms returned for the range 0, 10. If roomId is not among
                // them, the title and count keep their layout values, but entering the room still
                // goes ahead.
                mlvbLiveRoom.getRoomList(0, 10, new IMLVBLiveRoomListener.GetRoomListCallback() {
                    @Override
                    public void onError(int errorCode, final String errorInfo) {
                        Log.e(tag, "获取房间列表失败" + errorInfo);
                    }

                    @Override
                    public void onSuccess(final ArrayList<RoomInfo> list) {
                        for (RoomInfo info : list) {
                            if (info.roomID.equals(roomId)) {
                                try {
                                    // roomInfo is parsed as JSON and its title field is shown; a
                                    // missing title or malformed JSON is printed and skipped, and
                                    // the audience count is still set after the catch.
                                    JSONObject obj =new JSONObject(info.roomInfo);
                                    String title = obj.getString("title");
                                    tvRoomName.setText(title);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                tvRoomCount.setText(info.audienceCount + "");
                                Log.e(tag, "直播间  roomID---->" + info.roomID);
                                Log.e(tag, "直播间  roomInfo---->" + info.roomInfo);
                                Log.e(tag, "直播间  roomName---->" + info.roomName);
                                Log.e(tag, "直播间  roomCreator---->" + info.roomCreator);
                                Log.e(tag, "直播间  mixedPlayURL---->" + info.mixedPlayURL);
                                Log.e(tag, "直播间  audienceCount---->" + info.audienceCount);
                                Log.e(tag, "直播间  audienceCount---->" + info.audienceCount);
                                Log.e(tag, "直播间  custom---->" + info.custom);
                                break;
                            }
                        }
                        // Only logs the first returned room; it has no effect on which room is
                        // entered.
                        if (!list.isEmpty()) {
                            RoomInfo roomInfo = list.get(0);
                            Log.e(tag, "获取房间成功" + roomInfo.roomID);
                            Log.e(tag, "获取房间成功" + roomInfo.mixedPlayURL);
                        }
                        // Enters roomId and renders its stream into the same mView that the player
                        // was bound to.
                        mlvbLiveRoom.enterRoom(roomId, mView, new IMLVBLiveRoomListener.EnterRoomCallback() {
                            @Override
                            public void onError(int errorCode, final String errorInfo) {
                                Log.e(tag, "进入房间失败" + errorInfo);
                            }

                            @Override
                            public void onSuccess() {
                                Log.e(tag, "进入房间成功");
                                // Announces this viewer to the room with the IN_ROOM custom
                                // command.
                                sendEnterRoomMessage();
                                Map<String, Object> messageObject = new HashMap<>();
                                messageObject.put("cmd", "CustomCmdMsg");
                                messageObject.put("msg", "CustomTextMsg");
                                Map<String, Object> customObject = new HashMap<>();
                                customObject.put("data", messageObject);
                                customObject.put("username", userName);
                                customObject.put("userAvatar", userAvatar);
                            }
                        });
                    }
                });
            }
        });
        // The room event listener is registered right after the login call is issued; only the
        // text and custom message callbacks act, and the rest are empty.
        mlvbLiveRoom.setListener(new IMLVBLiveRoomListener() {
            @Override
            public void onError(int errorCode, String errorMsg, Bundle extraInfo) {

            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

            }

            @Override
            public void onDebugLog(String log) {

            }

            @Override
            public void onRoomDestroy(String roomID) {

            }

            @Override
            public void onAnchorEnter(AnchorInfo anchorInfo) {

            }

            @Override
            public void onAnchorExit(AnchorInfo anchorInfo) {

            }

            @Override
            public void onAudienceEnter(AudienceInfo audienceInfo) {

            }

            @Override
            public void onAudienceExit(AudienceInfo audienceInfo) {

            }

            @Override
            public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

            }

            @Override
            public void onKickoutJoinAnchor() {

            }

            @Override
            public void onRequestRoomPK(AnchorInfo anchorInfo) {

            }

            @Override
            public void onQuitRoomPK(AnchorInfo anchorInfo) {

            }

            @Override
            public void onRecvRoomTextMsg(String roomID, String userId, String userName, String userAvatar, String message) {
                // Incoming text is labeled with the sender name passed to the callback, which
                // shadows the userName field inside this method.
                addNewMessage(new MsgBean(userName, message));
                Log.e(tag, "文字消息---->" + message);
                Log.e(tag, "roomID---->" + roomID);
                Log.e(tag, "userId---->" + userId);
                Log.e(tag, "userName---->" + userName);
                Log.e(tag, "userAvatar---->" + userAvatar);
            }

            @Override
            public void onRecvRoomCustomMsg(String roomID, String userId, String userName, String userAvatar, String cmd, String message) {


                String toastMsg = message;
                Log.e(tag, "自定义消息---->" + message);
                Log.e(tag, "roomID---->" + roomID);
                Log.e(tag, "userId---->" + userId);
                Log.e(tag, "userName---->" + userName);
                Log.e(tag, "userAvatar---->" + userAvatar);
                Log.e(tag, "cmd---->" + cmd);
                // Known command codes replace the text with a fixed label. For example, cmd "3"
                // shows 退出直播 whatever the message carried, and any other cmd shows the raw
                // message.
                if (cmd.equals(IN_ROOM)) {
                    toastMsg = "加入直播";
                } else if (cmd.equals(OUT_ROOM)) {
                    toastMsg = "退出直播";
                } else if (cmd.equals(HEART)) {
                    toastMsg = "点了个赞";
                }
                addNewMessage(new MsgBean(userName, toastMsg));
            }

        });

        // Hiding the keyboard also hides the input bar, pairing with the img_input click that
        // shows both.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {


            }

            @Override
            public void keyBoardHide(int height) {
                if (inputLayout.getVisibility() == View.VISIBLE) {
                    inputLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit notice is issued before exitRoom, while the room is still joined; the result of
        // each call is only logged or ignored.
        if (mlvbLiveRoom != null) {
            sendExitRoomMessage();
            mlvbLiveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onError(int errorCode, final String errorInfo) {
                    Log.e(tag, "离开房间失败" + errorInfo);
                }

                @Override
                public void onSuccess() {
                    Log.e(tag, "离开房间成功");
                }

            });
        }
        // Player and view are released after the room calls; each is null only when onCreate
        // returned early.
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        if (mView != null) {
            mView.onDestroy();
        }
    }


    /**
     * Appends, refreshes the whole list and scrolls to the newest item: with 4 messages it scrolls
     * to position 3.
     */
    private void addNewMessage(MsgBean bean) {
        msgList.add(bean);
        adapter.notifyDataSetChanged();
        msgRec.scrollToPosition(msgList.size() - 1);
    }

    /**
     * 发送进入房间消息
     */
    private void sendEnterRoomMessage() {
        // Sends IN_ROOM with a fixed text; receivers map the code to their own label in
        // onRecvRoomCustomMsg, and both outcomes are ignored here.
        mlvbLiveRoom.sendRoomCustomMsg(IN_ROOM, "加入直播", new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
            }
        });
    }

    /**
     * 发送退出群消息
     */
    private void sendExitRoomMessage() {
        // Called from onDestroy; success and failure are both ignored.
        mlvbLiveRoom.sendRoomCustomMsg(OUT_ROOM, "退出直播", new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
            }
        });
    }

    /**
     * 发送点赞消息
     */
    private void sendHeartMessage() {
        // Sends HEART; receivers show it as 点了个赞 through the same command mapping in
        // onRecvRoomCustomMsg.
        mlvbLiveRoom.sendRoomCustomMsg(HEART, "点了个赞", new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
            }
        });
    }
}
