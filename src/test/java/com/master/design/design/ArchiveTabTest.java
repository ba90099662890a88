/*
 * Exercises the archive tab, reached as home tab 2, against the test server: the replies list with
 * its unread dot and pull-to-refresh, editing and deleting collected pictures, a picture's detail
 * page, and screens that close before their answers arrive. archive waits for the unread dot so
 * every test starts after the tab's first answers, and favorites waits for an exact row count.
 * pull and settle stand in for a finger and for time passing. Several steps reach views by child
 * index, tag or reflection, so layout changes in the app can break them.
 */
package com.master.design.design;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.master.design.R;
import com.master.design.ScreenTestBase;
import com.master.design.activity.DetailActivity;
import com.master.design.activity.HairDetailActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LookPicActivity;
import com.master.design.cell.HomeTabCell;
import com.master.design.fragment.HairDetailFragment;
import com.master.design.fragment.HairDocumentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The archive tab (home tab 2): client replies, collected pictures, and a picture's archive detail. */
public class ArchiveTabTest extends ScreenTestBase {

    private View archive(HomeActivity home) {
        HairDocumentFragment tab = DesignTabTest.tab(home, 2);
        View view = tab.getView();
        // Waiting for the dot means the unread count has been answered before any test goes on.
        waitFor(() -> view.findViewById(R.id.tab_unread).getVisibility() == View.VISIBLE);
        return view;
    }

    /** The collected pictures' list, once the server's answer is in. */
    private RecyclerView favorites(View archive, int count) {
        RecyclerView list = archive.findViewById(R.id.rv_favorite);
        // The count must match exactly, so a wait for 0 also proves a deletion emptied the list.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The archive's own tab bar: its "编辑" button sits in the header's share slot. */
    private static View edit(View archive) {
        // Found by the tag layout, this is the view the tests tap to enter edit mode.
        return archive.findViewWithTag("layout");
    }

    /** Lets answers that are on their way arrive and their callbacks run. */
    private static void settle() {
        // Polls until one second of wall time has passed; it checks no state, so it only gives
        // pending answers time and does not prove they arrived.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Pulls the list down past the refresh distance and lets go, as a finger does. The spinner's
     * animation runs, but no frame here tells the spinner it ended, so that call is made here.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down at y 10, moves to 160 and 310, up at 460, 50 ms apart at x 100: a 450 pixel
            // drag that the test expects to pass the refresh distance.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, 10 + i * 150, 0));
        }
        // One second of main-looper time lets the spinner animation run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) {
                // getMethod finds only public methods, so onAnimationEnd must be public on the
                // spinner's ImageView class; calling it ends the refresh animation by hand.
                Method end = swipe.getChildAt(i).getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(swipe.getChildAt(i));
            }
        }
    }

    @Test
    public void unreadRepliesShowADotAndTheRepliesList() throws Exception {
        HomeActivity home = login();
        View view = archive(home);
        HomeTabCell bar = home.findViewById(R.id.home_tab_cell);
        // Child 2 of home tab 2 on the bottom bar is checked as the tab's unread dot.
        assertEquals(View.VISIBLE, ((ViewGroup) bar.getChildAt(2)).getChildAt(2).getVisibility());

        ((ViewGroup) ((ViewGroup) view.findViewById(R.id.tabLayout)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(1, ((ViewPager) view.findViewById(R.id.container)).getCurrentItem());
        RecyclerView replies = view.findViewById(R.id.rv_view);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 10);
        // Loading the replies leaves archive 10 marked read and archive 11 still unread in the
        // store.
        assertEquals("1", server.store.find("archives", "a_id", "10").get("read_types").getAsString());
        assertEquals("0", server.store.find("archives", "a_id", "11").get("read_types").getAsString());

        // A refresh that fails stops its spinner.
        server.on("Archives/arch_list", req -> {
            // From here on every list request fails, so the pull below takes the error path.
            throw new IllegalStateException("down");
        });
        SwipeRefreshLayout swipe = view.findViewById(R.id.refreshLayout);
        pull(swipe);
        // The spinner runs right after the pull and must stop once the failed answer is handled,
        // with the old 10 rows kept.
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(10, replies.getAdapter().getItemCount());

        RecyclerView pictures = CategoryTabTest.item(replies, 0).findViewById(R.id.rv_grid);
        CategoryTabTest.item(pictures, 0).findViewById(R.id.grid_img).performClick();
        Intent intent = next(home);
        assertEquals(HairDetailActivity.class.getName(), intent.getComponent().getClassName());
        // A picture inside a reply opens its hair detail with that picture's id.
        assertEquals("13", intent.getStringExtra("i_id"));
    }

    @Test
    public void collectedPicturesAreEditedTickedAndDeleted() {
        HomeActivity home = login();
        View view = archive(home);
        RecyclerView list = favorites(view, 3);

        // Edit mode shows the bottom bar; tapping row 0 then shows and ticks its check box.
        edit(view).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.bottomLayput).getVisibility());
        CategoryTabTest.tapItem(list, 0);
        CheckBox first = CategoryTabTest.item(list, 0).findViewById(R.id.fav_check);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(first.isChecked());

        CheckBox all = view.findViewById(R.id.checkAll);
        // Checking all ticks every row; unticking one row clears the all box and ticking it again
        // sets it back, so the box follows the rows both ways.
        all.setChecked(true);
        assertTrue(((CheckBox) CategoryTabTest.item(list, 2).findViewById(R.id.fav_check)).isChecked());
        CategoryTabTest.tapItem(list, 1);
        assertFalse(all.isChecked());
        CategoryTabTest.tapItem(list, 1);
        assertTrue(all.isChecked());
        // With every row ticked, the cancel view's tap removes all three collections, from the
        // list and from the store.
        view.findViewById(R.id.cancel).performClick();
        favorites(view, 0);
        assertTrue(server.store.all("design_collections", "u_id", "1").isEmpty());
    }

    @Test
    public void aCollectedPictureOpensItsDetailWhichGreysDeletesAndClearsTheDot() throws Exception {
        File front = new File(RuntimeEnvironment.getApplication().getFilesDir(), "front.png");
        // A 200 by 100 picture on disk, set as picture 1's z_image, lets the detail load a real
        // bitmap whose 2:1 shape can be measured.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", front);
        server.store.find("design_imgs", "i_id", "1").addProperty("z_image", front.getAbsolutePath());
        HomeActivity home = login();
        View view = archive(home);
        CategoryTabTest.tapItem(favorites(view, 3), 0);
        Intent intent = next(home);
        assertEquals(1, intent.getIntExtra("type", -1));
        DetailActivity detail = follow(intent, DetailActivity.class);
        HairDetailFragment page = (HairDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        View root = page.getView();
        TextView number = root.findViewById(R.id.number);
        waitFor(() -> number.getText().length() > 0);
        assertEquals("NO.A0001", number.getText().toString());
        assertEquals("50%", ((TextView) root.findViewById(R.id.blackPercent)).getText().toString());
        // The picture keeps its shape in its slot.
        ImageView left = root.findViewById(R.id.leftAvatar);
        waitFor(() -> left.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) left.getDrawable()).getBitmap();
        // 200 / 100 = 2.0, allowed to drift by 0.05, so the slot must neither crop nor stretch the
        // picture.
        assertEquals(2.0, shown.getWidth() / (double) shown.getHeight(), 0.05);

        ((SwitchCompat) root.findViewById(R.id.swichButton)).setChecked(true);
        // Turning the switch on greys the left picture with a color filter; turning it off removes
        // the filter again.
        assertNotNull(((ImageView) root.findViewById(R.id.leftAvatar)).getColorFilter());
        ((SwitchCompat) root.findViewById(R.id.swichButton)).setChecked(false);
        assertNull(((ImageView) root.findViewById(R.id.leftAvatar)).getColorFilter());

        root.findViewById(R.id.rightAvatar).performClick();
        Intent look = next(detail);
        assertEquals(LookPicActivity.class.getName(), look.getComponent().getClassName());
        // The right picture opens the viewer on all three images, starting at index 1.
        assertEquals(3, look.getStringArrayListExtra("list_image").size());
        assertEquals(1, look.getIntExtra("index", -1));

        // The share view's other button asks for deletion; OK deletes on the server, shows the
        // toast and finishes the detail.
        page.getShareView().findViewWithTag("other").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
        assertNull(server.store.find("design_collections", "a_id", "1"));

        // Back on the tab, the unread dot must be gone.
        detail.onBackPressed();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.tab_unread).getVisibility());
    }

    @Test
    public void leavingBeforeTheAnswersArriveCrashesNothing() {
        Intent open = loggedIn();
        // The home screen closes before its unread count arrives (the server holds it back till then)...
        boolean[] closed = {false};
        // The handler blocks in wait until closed is set; wait releases the store's monitor while
        // blocking, which lets the synchronized block below take it, set the flag and wake the
        // handler.
        server.on("Archives/news_types", req -> {
            try {
                while (!closed[0]) {
                    server.store.wait();
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return ApiServer.succ("", JsonParser.parseString("{\"n_nums\": \"1\"}"));
        });
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, open).setup();
        // settle gives the home screen time to send its unread request before it is destroyed.
        settle();
        first.pause().stop().destroy();
        synchronized (server.store) {
            closed[0] = true;
            server.store.notifyAll();
        }
        // The held answer is now released and reaches a destroyed screen; the test passes if
        // nothing throws.
        settle();

        // ...and a collected picture's detail closes before its data and its deletion are answered
        // (the server answers once the test lets go of its store).
        HomeActivity home = follow(open, HomeActivity.class);
        CategoryTabTest.tapItem(favorites(archive(home), 3), 0);
        Intent intent = next(home);
        // Holding the store keeps the server from answering until the detail is destroyed, so both
        // its data and the deletion are answered afterwards.
        synchronized (server.store) {
            ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
            HairDetailFragment page = (HairDetailFragment) detail.get().getSupportFragmentManager().findFragmentById(R.id.container);
            page.getShareView().findViewWithTag("other").performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            detail.pause().stop().destroy();
        }
        // The deletion still reaches the store although its screen is gone; settle then lets the
        // late callbacks run.
        waitFor(() -> server.store.find("design_collections", "a_id", "1") == null);
        settle();
    }
}
