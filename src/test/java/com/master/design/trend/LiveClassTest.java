/*
 * Tests the live-class page from the trends screen. It checks the paged course list and whether
 * reused rows keep their price and coin views in step. A course's detail must show its teacher,
 * lessons and a sign-up intent, and unsigned lessons are refused with a toast. It also checks a
 * detail closed before its data arrives and, after a paid sign-up, how lessons answer by live
 * state: two dialogs or the live room. Courses are opened and signed up through TrendTestBase
 * helpers.
 */
package com.master.design.trend;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.master.design.R;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LiveDetailActivity;
import com.master.design.activity.SignUpActivity;
import com.master.design.activity.TencetLiveActivity;
import com.master.design.data.LiveDetailInfo;
import com.master.design.fragment.LiveFragment;
import com.master.design.view.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live-class page: its courses, a course's detail and sign-up, and its lessons' live states.
 */
public class LiveClassTest extends TrendTestBase {

    /**
     * The lesson rows of a course detail, with child index following lesson order.
     */
    private static ViewGroup lessons(LiveDetailActivity detail) {
        return detail.findViewById(R.id.video_list_layout);
    }

    @Test
    public void theListPagesAndACourseShowsItsTeacherLessonsAndSignUp() {
        HomeActivity home = login();
        LiveFragment live = openPage(home, R.id.live_title_layout, LiveFragment.class);
        RecyclerView rows = list(live, 10);
        assertEquals("春季流行色直播班", text(row(rows, 0), R.id.video_title));
        assertEquals("已开课", text(row(rows, 0), R.id.class_state));
        assertEquals("未开课", text(row(rows, 1), R.id.class_state));
        // Scrolled through a two-row window, rows reuse holders: a struck-through price keeps its coins.
        int height = 2 * row(rows, 0).getHeight();
        for (int i = 0; i < 10; i++) {
            rows.scrollToPosition(i);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, height);
            View shown = rows.findViewHolderForAdapterPosition(i).itemView;
            // For each position the struck-through price and the coin view must share one
            // visibility.
            assertEquals(shown.findViewById(R.id.price1).getVisibility(), shown.findViewById(R.id.xingbi1).getVisibility());
        }
        ((SwipeRecyclerView) live.getView().findViewById(R.id.swiperecyclerview)).loadMore();
        // Loading more adds one course to the first ten.
        list(live, 11);

        LiveDetailActivity detail = openLiveCourse(home, 0);
        assertEquals("春季流行色直播班", text(detail.getWindow().getDecorView(), R.id.class_title));
        assertEquals("王老师", text(detail.getWindow().getDecorView(), R.id.teacher_name_1));
        assertEquals("共3节", text(detail.getWindow().getDecorView(), R.id.class_count));
        assertEquals("第二课 调色实操", text(lessons(detail).getChildAt(1), R.id.course_title));
        assertEquals("报名", text(detail.getWindow().getDecorView(), R.id.sign_up_tv));

        lessons(detail).getChildAt(0).performClick();
        // Before signing up, a lesson tap shows a toast and starts nothing.
        assertEquals("未报名", ShadowToast.getTextOfLatestToast());
        assertNull(next(detail));
        click(detail, R.id.sign_up_tv);
        Intent signUp = next(detail);
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        // The sign-up intent carries the course id 201 and its price 199.
        assertEquals("201", signUp.getStringExtra("cur_id"));
        assertEquals("199", signUp.getStringExtra("d_price"));
    }

    @Test
    public void leavingACourseBeforeItHasLoadedClosesIt() {
        HomeActivity home = login();
        row(list(openPage(home, R.id.live_title_layout, LiveFragment.class), 10), 0).performClick();
        Intent open = next(home);
        LiveDetailActivity detail = closedBeforeItsAnswers(LiveDetailActivity.class, open);
        // The detail's answers arrive after it was closed, so its content stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void signedUpLessonsAnswerByTheirLiveState() {
        HomeActivity home = login();
        LiveDetailActivity detail = signUpPaid(openLiveCourse(home, 0));
        assertEquals("已报名", text(detail.getWindow().getDecorView(), R.id.sign_up_tv));
        click(detail, R.id.sign_up_tv);
        // Once signed up, tapping the sign-up label starts nothing.
        assertNull(next(detail));

        lessons(detail).getChildAt(1).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("讲师还未开播", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clearing the recorded dialog stops the next wait from matching the previous one.
        ShadowAlertDialog.reset();
        lessons(detail).getChildAt(2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("直播已结束", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        lessons(detail).getChildAt(0).performClick();
        // The live lesson opens the room asynchronously, passing the lesson as "bean" with its
        // group id.
        Intent room = waitForNext(detail);
        assertEquals(TencetLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("@TGS#LIVE301", ((LiveDetailInfo.InfoBean.VideoListBean) room.getSerializableExtra("bean")).getGroup_id());
    }
}
