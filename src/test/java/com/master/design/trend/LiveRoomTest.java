/*
 * Drives a live lesson's room end to end and checks the screen against the IM group's history.
 * teacherOpensTheRoom() logs in as the teacher, creates the room group with its title and stream,
 * then logs in as member "2" and joins it. The test then signs user "1" up for the paid course,
 * opens the first lesson into TencetLiveActivity, and checks the room title, the member count, the
 * chat rows and the join and leave messages. messages() reads the group's history and memberSays()
 * sends messages as member "2". The IM login is process-wide, so the order of the helpers' logins
 * decides who the room later runs as.
 */
package com.master.design.trend;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.master.design.R;
import com.master.design.activity.LiveDetailActivity;
import com.master.design.activity.TencetLiveActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live room of a live lesson: on the IM stand-in (a room is a group) and the LiteAV stand-in.
 */
public class LiveRoomTest extends TrendTestBase {

    /**
     * Group id the room is created under; messages() and memberSays() address the same group.
     */
    private static final String ROOM = "@TGS#LIVE301";
    private static final String STREAM = "rtmp://live.example/room/301";

    /** The teacher opens the lesson's room (a group with its title and stream), and member "2" joins it. */
    private static void teacherOpensTheRoom() {
        TIMGroupManager groups = TIMGroupManager.getInstance();
        im(cb -> TIMManager.getInstance().login("teacher", "sig", cb));
        TIMGroupManager.CreateGroupParam room = new TIMGroupManager.CreateGroupParam("AVChatRoom", "王老师的直播间");
        room.setGroupId(ROOM);
        room.setIntroduction("{\"title\":\"春季流行色直播\"}");
        // The stream URL goes into the group's custom info as UTF-8 bytes under the key
        // mixedPlayURL, since the custom info map takes byte values.
        room.setCustomInfo(Collections.singletonMap("mixedPlayURL", STREAM.getBytes(StandardCharsets.UTF_8)));
        // createGroup answers with a TIMValueCallBack<String>, so this wrapper passes its error
        // and success on to the plain callback that im() hands in; the new group id is dropped.
        assertTrue(im(cb -> groups.createGroup(room, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(String id) {
                cb.onSuccess();
            }
        })));
        // Switches the login to member "2" before the join, so the join is made by "2" and not by
        // the teacher who created the group.
        im(cb -> TIMManager.getInstance().login("2", "sig", cb));
        assertTrue(im(cb -> groups.applyJoinGroup(ROOM, "", cb)));
    }

    /** The texts of the room's group messages, newest first, each after its sender. */
    private static List<String> messages() {
        List<String> found = new ArrayList<>();
        // Reads up to 50 of the group's messages; a null last message means reading starts from
        // the newest. Each entry becomes the sender, a colon, then every element's text, e.g. "1:"
        // followed by the custom JSON.
        im(cb -> TIMManager.getInstance().getConversation(TIMConversationType.Group, ROOM).getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                for (TIMMessage msg : list) {
                    StringBuilder text = new StringBuilder(msg.getSender() + ":");
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        // A text element gives its text; any other element is cast to
                        // TIMCustomElem and decoded as UTF-8, so only text and custom elements may
                        // appear in this room's history.
                        text.append(msg.getElement(i) instanceof TIMTextElem ? ((TIMTextElem) msg.getElement(i)).getText()
                                : new String(((TIMCustomElem) msg.getElement(i)).getData(), StandardCharsets.UTF_8));
                    }
                    found.add(text.toString());
                }
                cb.onSuccess();
            }
        }));
        return found;
    }

    /** Member "2" says something in the room, as the live room layer sends it. */
    private static void memberSays(String kind, String data, String text) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem custom = new TIMCustomElem();
        // For kind "CustomTextMsg" and data {"nickName":"小美"} this gives
        // {"cmd":"CustomTextMsg","data":{"nickName":"小美"}}; data is inserted raw, so it must
        // already be JSON.
        custom.setData(("{\"cmd\":\"" + kind + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        msg.addElement(custom);
        // A null text sends the custom element alone, as the command message in the test does.
        if (text != null) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            msg.addElement(elem);
        }
        memberSends(ROOM, msg);
    }

    /**
     * The name view's text followed by the content view's text; no separator is added, so the
     * colon in the expected lines comes from the row's own views.
     */
    private static String line(RecyclerView rows, int i) {
        return text(row(rows, i), R.id.tv_name) + text(row(rows, i), R.id.tv_content);
    }

    @Test
    public void theRoomShowsPlaysChatsAndIsLeftOnClose() {
        teacherOpensTheRoom();
        // login() gives the home screen, the first live course is opened, and signUpPaid returns
        // the detail reopened after payment, so its lessons can be entered.
        LiveDetailActivity detail = signUpPaid(openLiveCourse(login(), 0));
        // The room names its user from this profile, which is where the sender name 托尼老师 in the
        // chat row comes from.
        profileLoaded();
        lessonsOf(detail).getChildAt(0).performClick();
        Intent open = waitForNext(detail);
        assertEquals(TencetLiveActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs create, start and resume, so the room logs in and joins before the checks
        // below.
        ActivityController<TencetLiveActivity> controller = Robolectric.buildActivity(TencetLiveActivity.class, open).setup();
        TencetLiveActivity room = controller.get();

        waitFor(() -> "春季流行色直播".equals(text(room.getWindow().getDecorView(), R.id.tv_room_name)));
        assertEquals("2", text(room.getWindow().getDecorView(), R.id.tv_room_count));
        // The join reaches the group asynchronously, so this waits for the newest message before
        // checking that it was sent by "1" with cmd "2".
        waitFor(() -> messages().get(0).contains("加入直播"));
        assertEquals("1", TIMManager.getInstance().getLoginUser());
        assertTrue(messages().get(0).startsWith("1:") && messages().get(0).contains("\"cmd\":\"2\""));

        click(room, R.id.img_input);
        EditText input = room.findViewById(R.id.input);
        input.setText("大家好");
        // Sending is triggered through the editor's send action, not a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView lines = room.findViewById(R.id.mes_rec);
        // The own message must show as a chat row and also be the newest message in the group's
        // history.
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        assertEquals("托尼老师:大家好", line(lines, 0));
        assertTrue(messages().get(0).endsWith("大家好"));

        // A text message carrying her nickName and a command message whose msg is shown as the
        // row's content; the expected count of 3 includes the own line above.
        memberSays("CustomTextMsg", "{\"nickName\":\"小美\"}", "老师好");
        memberSays("CustomCmdMsg", "{\"nickName\":\"小美\",\"cmd\":\"4\",\"msg\":\"点了个赞\"}", null);
        waitFor(() -> lines.getAdapter().getItemCount() == 3);
        assertEquals("小美:老师好", line(lines, 1));
        assertEquals("小美:点了个赞", line(lines, 2));

        // The close button finishes the activity; the lifecycle is then driven to destroy, after
        // which a leave message from "1" must become the newest in the history.
        click(room, R.id.img_close);
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        waitFor(() -> messages().get(0).startsWith("1:") && messages().get(0).contains("退出直播"));
    }

    /**
     * The detail's lesson list; the test clicks its first child to enter the room.
     */
    static android.view.ViewGroup lessonsOf(LiveDetailActivity detail) {
        return detail.findViewById(R.id.video_list_layout);
    }
}
