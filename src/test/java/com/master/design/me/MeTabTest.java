/*
 * Checks the "我的" tab against the test server's profile: the fields it shows, the VIP dialog, and
 * the intents its rows and avatar start. The last test holds the server store's lock to keep
 * answers back. It uses this first to see the tab start nothing from a tap before it has data. It
 * then destroys the home screen while a broadcast-triggered reload is still pending.
 */
package com.master.design.me;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.ConnectUsActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LookPicActivity;
import com.master.design.activity.MyOrderActivity;
import com.master.design.activity.WebSchemeActivity;
import com.master.design.fragment.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 10: the "我的" tab's profile and the screens its rows open; VIP flags. */
public class MeTabTest extends MeTestBase {

    @Test
    public void tabShowsTheServersProfile() {
        PersonalFragment me = openMe();
        View view = me.getView();
        assertEquals("托尼老师", text(view, R.id.tv_mine_name));
        assertEquals("没有个性签名", text(view, R.id.tv_mine_des));
        assertEquals("0星币", text(view, R.id.tv_mine_star));
        assertEquals(View.GONE, view.findViewById(R.id.tv_my_read).getVisibility());
        assertEquals("2", text(view, R.id.tv_my_secrecy));
        assertEquals("1", text(view, R.id.tv_my_comment));
        assertTrue(((ImageView) view.findViewById(R.id.iv_mine_photo)).getDrawable() != null);
        // The VIP badge shows the ic_wdvip1 image, and tapping it reports in a dialog that the
        // hair-design VIP is not open.
        assertEquals(R.mipmap.ic_wdvip1, shadowOf(((ImageView) view.findViewById(R.id.vip)).getDrawable()).getCreatedFromResId());
        view.findViewById(R.id.vip).performClick();
        assertEquals("发型设计vip: 未开通", dialogText());
    }

    @Test
    public void rowsOpenTheirScreens() {
        PersonalFragment me = openMe();
        ConnectUsActivity connect = follow(tap(me, R.id.ll_connect_us), ConnectUsActivity.class);
        assertTrue(((android.widget.TextView) connect.findViewById(R.id.activity_title)).getText().toString().equals("联系我们"));
        // The exam row opens a web screen and carries its address under the url extra.
        Intent exam = tap(me, R.id.ll_my_exam);
        assertEquals(WebSchemeActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("https://wechat.example", exam.getStringExtra("url"));
        // The avatar opens the picture viewer with a one-item list, its own image.
        Intent avatar = tap(me, R.id.iv_mine_photo);
        assertEquals(LookPicActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals(1, avatar.getStringArrayListExtra("list_image").size());
        follow(tap(me, R.id.ll_my_order), MyOrderActivity.class);
    }

    /**
     * The tab before its profile arrives, and after its home screen is gone while a reload (as a
     * saved profile asks for) is on its way. The stand-in answers under its store's lock, so
     * holding the lock holds its answers.
     */
    @Test
    public void theTabWaitsForItsProfileAndLetsGoWithItsScreen() {
        Intent open = loggedIn();
        ActivityController<HomeActivity> screen;
        // While the lock is held the server cannot answer, so the tab opens without a profile and
        // an avatar tap starts nothing.
        synchronized (server.store) {
            screen = Robolectric.buildActivity(HomeActivity.class, open).setup();
            ViewGroup tabs = screen.get().findViewById(R.id.home_tab_cell);
            tabs.getChildAt(tabs.getChildCount() - 1).performClick();
            fragment(screen.get().getSupportFragmentManager(), PersonalFragment.class).getView()
                    .findViewById(R.id.iv_mine_photo).performClick();
            assertNull(next(screen.get()));
        }
        // Releasing the lock lets the profile arrive; openMe waits for the name to show.
        openMe(screen.get());
        Intent saved = new Intent(PersonalFragment.FIX_PERSONAL_DATA);
        // Inside the lock the nickname changes on the server and the save broadcast is delivered
        // by idling the main looper; the home screen is then destroyed before the reload it asked
        // for can be answered.
        synchronized (server.store) {
            server.store.user("1").addProperty("nike", "托尼大师");
            screen.get().sendBroadcast(saved);
            shadowOf(getMainLooper()).idle();
            screen.pause().stop().destroy();
        }
        // Destroying the screen leaves no receiver registered for the save broadcast.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(saved).size());
        // Once the lock is released the pending reload still lands in the application's personal
        // data with the new nickname.
        waitFor(() -> "托尼大师".equals(MyApplication.getInstance().getPersonalData().getNike()));
    }
}
