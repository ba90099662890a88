/*
 * Checks the live lesson room against the test server and the IM layer. roomIntent logs in, starts
 * LiveClassRegister with one live lesson in its extras, taps that row and returns the Intent it
 * would start, so each test launches LiveActivity itself and controls its lifecycle. chat and
 * barrageShows read what the user sees, and dirtyWordsLoaded holds back sending until masking can
 * work. Which IM user is logged in at any moment depends on which CourseTestBase helper ran last.
 */
package com.master.design.course;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LiveActivity;
import com.master.design.activity.LiveClassRegister;
import com.master.design.data.VideoInfo;
import com.master.design.entity.TextMessage;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The live lesson room, opened as LiveClassRegister opens it for a live lesson (type 2).
 */
public class LiveRoomTest extends CourseTestBase {

    /**
     * Used both as the lesson's group in the extras and as the target of memberSends, so a
     * member's message reaches the room under test.
     */
    private static final String GROUP = "@TGS#LIVE1";

    private LiveActivity openRoom() {
        return follow(roomIntent(), LiveActivity.class);
    }

    private Intent roomIntent() {
        HomeActivity home = login();
        VideoInfo lesson = new VideoInfo();
        // Type 2 is the live case that LiveClassRegister hands to LiveActivity; the v_id and
        // groupId checks below confirm these values are passed on.
        lesson.type = 2;
        lesson.state = "1";
        lesson.v_id = "1";
        lesson.v_title = "直播：春季流行色";
        lesson.v_url = "rtmp://live.example/room/1";
        lesson.group_id = GROUP;
        ArrayList<VideoInfo> lessons = new ArrayList<>();
        lessons.add(lesson);
        LiveClassRegister register = start(LiveClassRegister.class, new Intent(home, LiveClassRegister.class)
                .putExtra("v_id", "1").putExtra("title", "直播课").putParcelableArrayListExtra("videolist", lessons));
        RecyclerView list = register.findViewById(R.id.recycler_item);
        row(list, 0).performClick();
        // next returns the started Intent without launching it.
        Intent intent = next(register);
        assertEquals("1", intent.getStringExtra("v_id"));
        assertEquals(GROUP, intent.getStringExtra("groupId"));
        return intent;
    }

    /** The chat list as the user sees it: "name: content" per row. */
    private static ArrayList<String> chat(LiveActivity room) {
        ListView list = room.findViewById(R.id.list);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the text comes from the
            // adapter's data and not from rows on screen; the tests match name:content strings, so
            // the colon comes from one of the two views.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.name) + text(row, R.id.content));
        }
        return rows;
    }

    /** The banned words come by their own request; the room masks with them once they are in. */
    private static boolean dirtyWordsLoaded(LiveActivity room) {
        try {
            // The private field name is fixed here, so renaming it in LiveActivity turns every
            // wait on this helper into an AssertionError.
            java.lang.reflect.Field field = LiveActivity.class.getDeclaredField("dirtyLists");
            field.setAccessible(true);
            return field.get(room) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean barrageShows(LiveActivity room, String text) {
        ViewGroup barrage = room.findViewById(R.id.barrageView);
        for (int i = 0; i < barrage.getChildCount(); i++) {
            // Assumes every barrage child is a TextView; any other child fails the cast.
            if (text.equals(((TextView) barrage.getChildAt(i)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRoomLoadsAndChatGoesThroughTheGroup() {
        // IM is logged in as member 2 first, so the getLoginUser check below passes only if the
        // room logs in as user 1 itself.
        im(cb -> TIMManager.getInstance().login("2", "sig", cb));
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, roomIntent()).setup();
        LiveActivity room = controller.get();
        waitFor(() -> "直播：春季流行色".equals(text(room.getWindow().getDecorView(), R.id.live_title)));
        assertEquals("直播中", text(room.getWindow().getDecorView(), R.id.live_state));
        assertEquals("rtmp://live.example/room/1", played(room.findViewById(R.id.cover_video)));
        // The chat logs in to IM as the user.
        assertEquals("1", TIMManager.getInstance().getLoginUser());
        // Sending before the banned words arrive would go out unmasked, so the test waits for
        // them.
        waitFor(() -> dirtyWordsLoaded(room));

        type(room, R.id.ed_message, "别信骗子的话");
        click(room, R.id.send_tv);
        // The barrage shows the masked text at once, but the chat row comes only after the group
        // echoes the message, hence the wait.
        assertTrue(barrageShows(room, "别信*的话"));
        waitFor(() -> chat(room).contains("托尼老师:别信*的话"));
        assertEquals("", text(room.getWindow().getDecorView(), R.id.ed_message));

        // The body is JSON holding the sender's nick and text; memberSends switches IM to member 2
        // for the send and back to 1.
        memberSends(GROUP, new TextMessage("{\"message\":\"大家好\",\"nick\":\"小美\",\"level\":\"1\",\"type\":\"1\"}").getMessage());
        waitFor(() -> chat(room).contains("小美:大家好"));

        // With the barrage switched off, the message still reaches the chat list but shows no
        // barrage view.
        click(room, R.id.danmu_switch);
        type(room, R.id.ed_message, "弹幕关了");
        click(room, R.id.send_tv);
        assertFalse(barrageShows(room, "弹幕关了"));
        waitFor(() -> chat(room).contains("托尼老师:弹幕关了"));

        // Quotes and a backslash check that the text survives being put into a JSON message body
        // and read back.
        type(room, R.id.ed_message, "他说\"好\"\\");
        click(room, R.id.send_tv);
        waitFor(() -> chat(room).contains("托尼老师:他说\"好\"\\"));
        int rows = chat(room).size();
        // Pausing and resuming must neither drop nor repeat chat rows, so the count taken before
        // still holds afterwards.
        controller.pause().resume();
        waitFor(() -> chat(room).size() == rows);
    }

    @Test
    public void leavingBeforeTheRoomHasLoadedClosesIt() {
        Intent intent = roomIntent();
        ActivityController<LiveActivity> controller;
        // While the test holds the store the server cannot answer, so the back press and destroy
        // happen before any answer reaches the room.
        synchronized (server.store) { // the server answers once the room is closed
            controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
        }
        answered();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void theGiftPanelShowsTheBalanceAndRefusesAGiftItDoesNotCover() {
        LiveActivity room = openRoom();
        click(room, R.id.gift);
        // With a balance of 0, the present tap is refused with a toast and the stored lcoins stay
        // at 0.
        waitFor(() -> "当前余额：0星币".equals(text(room.getWindow().getDecorView(), R.id.balance)));
        click(room, R.id.present);
        assertEquals("星币余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Store.str(server.store.user("1"), "lcoins"));
    }
}
