/*
 * Checks the courses tab's pager and the trends page. The first test taps the four labels from
 * last to first. After each tap it checks the page index, the fragment the adapter gives for that
 * page, and the label's selected colour. It also checks that the underline has moved to the
 * label's left edge and width. The second test loads the trends list, pages it twice and refreshes
 * it. It then follows a banner, an article row and a video row into their activities. settle()
 * advances the main looper so the pager's scroll has finished before positions are read.
 */
package com.master.design.trend;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.fragment.CourseFragment;
import com.master.design.fragment.InfoRoomFragment;
import com.master.design.fragment.LiveFragment;
import com.master.design.fragment.TideFragment;
import com.master.design.fragment.VideoFragment;

import android.content.Intent;
import android.webkit.WebView;

import com.master.design.activity.ConsultationDetailActivity;
import com.master.design.activity.HeadDetailActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.video.SampleCoverVideo;
import com.master.design.view.SwipeRecyclerView;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * The courses tab's four pages, and the trends page.
 */
public class TrendTest extends TrendTestBase {

    @Test
    public void theTabHasFourPagesEachLabelOpensItsOwnAndTheLineSitsUnderIt() {
        InfoRoomFragment room = openCourses(login());
        View root = room.getView();
        ViewPager pager = root.findViewById(R.id.viewpager_view);
        View line = root.findViewById(R.id.course_line);
        // The tab must have exactly four pages, matching the three parallel arrays below.
        assertEquals(4, pager.getAdapter().getCount());
        int[] labels = {R.id.tide_title_layout, R.id.gs_title_layout, R.id.video_title_layout, R.id.live_title_layout};
        int[] texts = {R.id.tide_tv, R.id.gs_tv, R.id.video_class_tv, R.id.live_class_tv};
        Class<?>[] pages = {TideFragment.class, CourseFragment.class, VideoFragment.class, LiveFragment.class};
        int selected = root.getResources().getColor(R.color.info_room_title_select);
        waitFor(() -> line.getVisibility() == View.VISIBLE);
        // Page 1 shows on open, so walking the labels from 3 down to 0 makes every tap change the
        // page, including the tap on label 1, which comes after page 2.
        assertEquals(1, pager.getCurrentItem());
        for (int i = 3; i >= 0; i--) {
            root.findViewById(labels[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i)));
            TextView label = root.findViewById(texts[i]);
            assertEquals(selected, label.getCurrentTextColor());
            int[] at = new int[2];
            int[] origin = new int[2];
            label.getLocationOnScreen(at);
            ((View) line.getParent()).getLocationOnScreen(origin);
            // The label's x relative to the underline's parent, e.g. a label at 90 px and a parent
            // at 0 px give an expected left margin of 90.
            int x = at[0] - origin[0];
            // The margin is read only after the page animation has run, since the line follows the
            // pager's scroll.
            settle(pager);
            assertEquals(x, ((FrameLayout.LayoutParams) line.getLayoutParams()).leftMargin);
            assertEquals(label.getWidth(), ((FrameLayout.LayoutParams) line.getLayoutParams()).width);
        }
    }

    @Test
    public void trendsLoadPageRefreshAndOpenBannersArticlesAndVideos() {
        HomeActivity home = login();
        TideFragment tide = openPage(home, R.id.tide_title_layout, TideFragment.class);
        SwipeRecyclerView swipe = tide.getView().findViewById(R.id.swiperecyclerview);
        // Waits for the first page of 11 rows; row 0 is the banner and row 1 the first article, as
        // the checks below read them.
        RecyclerView rows = list(tide, 11);
        assertEquals("春季流行发色盘点", text(row(rows, 1), R.id.title_view));
        assertEquals("0", text(row(rows, 1), R.id.favor_view));
        // The first loadMore grows the list from 11 to 13 rows; the second finds nothing and
        // toasts, and loadData reloads the first page, back to 11.
        swipe.loadMore();
        list(tide, 13);
        swipe.loadMore();
        waitForToast("没有更多了数据...");
        swipe.loadData();
        list(tide, 11);

        ViewPager banner = row(rows, 0).findViewById(R.id.viewpager);
        // The banner is 180 dp converted by the display density, e.g. 360 px at density 2.
        assertEquals(Math.round(180 * banner.getResources().getDisplayMetrics().density), banner.getHeight());
        banner.getChildAt(0).performClick();
        Intent web = next(home);
        // Either of the two banner pages may be the first child, so both URLs are accepted.
        assertTrue(web.getStringExtra("n_url").matches("http://www.example/banner/[12].html"));
        HeadDetailActivity page = follow(web, HeadDetailActivity.class);
        assertEquals(web.getStringExtra("n_url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // Row 1 is an article: its detail loads the trend_read page for user 1 and item 101 in the
        // web view.
        row(rows, 1).performClick();
        ConsultationDetailActivity article = follow(next(home), ConsultationDetailActivity.class);
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/Index/trend_read?u_id=1&n_id=101"));
        // Row 3 is a video: its detail shows the player with the item's mp4 and hides the web
        // view.
        row(rows, 3).performClick();
        ConsultationDetailActivity video = follow(next(home), ConsultationDetailActivity.class);
        SampleCoverVideo player = video.findViewById(R.id.video_p);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.webview).getVisibility());
        assertEquals("http://video.example/news/103.mp4", played(player));
    }

    /** Lets the pager's page animation run to its end, as frames would. */
    private static void settle(ViewPager pager) {
        // One second of looper time runs the posted animation frames; computeScroll then completes
        // the pager's scroll, and the last idle runs whatever that posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        shadowOf(getMainLooper()).idle();
    }
}
