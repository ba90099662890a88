/*
 * Tests the courses tab end to end against the backend started for each test. They cover switching
 * its pages through their header labels, paging a category's course list with SwipeRecyclerView, a
 * category with no courses, a course's detail screen with its slots, campuses and phone, reuse of
 * that screen for another course, and sign-up with its checks and stored records. Each test logs
 * in with the seed account and opens a screen through shared helpers. It then waits on the main
 * looper for the server's answers before checking views or the store.
 */
package com.master.design.course;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.master.design.R;
import com.master.design.activity.CourseDetailActivity;
import com.master.design.activity.CourseListActivity;
import com.master.design.activity.SignUpActivity;
import com.master.design.fragment.CourseFragment;
import com.master.design.fragment.InfoRoomFragment;
import com.master.design.fragment.VideoFragment;
import com.master.design.view.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The courses tab: its pages, the course categories, a training course's slots and sign-up.
 */
public class CourseCategoryTest extends CourseTestBase {

    @Test
    public void theTabShowsCategoriesAndVideosAndItsLabelsSwitchPages() {
        InfoRoomFragment room = openCourses(login());
        View root = room.getView();
        ViewPager pager = root.findViewById(R.id.viewpager_view);
        RecyclerView grid = fragment(room.getChildFragmentManager(), CourseFragment.class).getView().findViewById(R.id.recycler_view);
        // The category grid holds three entries once the server answers, so the pages exist before
        // their labels are clicked.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        int selected = root.getResources().getColor(R.color.info_room_title_select);

        // The video header moves the pager to page 2 and colours its label with the selected
        // colour.
        root.findViewById(R.id.video_title_layout).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selected, ((TextView) root.findViewById(R.id.video_class_tv)).getCurrentTextColor());
        SwipeRecyclerView videos = fragment(room.getChildFragmentManager(), VideoFragment.class).getView().findViewById(R.id.swiperecyclerview);
        // The video list shows its first page of 10 rows.
        waitFor(() -> videos.getRecyclerView().getAdapter().getItemCount() == 10);

        root.findViewById(R.id.gs_title_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, ((TextView) root.findViewById(R.id.gs_tv)).getCurrentTextColor());
        // Switching to page 1 takes the selected colour away from the video label, so only one
        // label is highlighted.
        assertTrue(selected != ((TextView) root.findViewById(R.id.video_class_tv)).getCurrentTextColor());
    }

    @Test
    public void aCategoryPagesItsCoursesAndRefreshes() {
        CourseListActivity list = openCategory(login(), 0);
        SwipeRecyclerView courses = list.findViewById(R.id.swiperecyclerview);
        RecyclerView rows = courses.getRecyclerView();
        // The first page holds 10 courses, and the first row is the category's first course.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("剪发进阶班 第1期", text(row(rows, 0), R.id.title_view));
        // loadMore works here only if the screen called onLoadFinish after the first page.
        // Otherwise the loading flag would still be set and nothing would happen.
        courses.loadMore();
        // The second page adds only 2 rows, 10 + 2 = 12, which ends the category.
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        courses.loadMore();
        // A third request gets no rows and shows the no-more-data toast.
        waitForToast("没有更多了数据...");
        courses.loadData();
        // loadData starts again from page 1, so the list drops back to 10 rows instead of growing.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("剪发进阶班 第1期", text(row(rows, 0), R.id.title_view));
    }

    @Test
    public void anEmptyCategoryShowsTheErrorView() {
        CourseListActivity list = openCategory(login(), 2);
        // The category at position 2 carries class_id 3 in its intent.
        assertEquals("3", list.getIntent().getStringExtra("class_id"));
        View error = list.findViewById(R.id.error_load_layout);
        // With no courses the error layout becomes visible.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCourseShowsItsPagesSlotsCampusesAndPhone() {
        CourseDetailActivity detail = openFirstCourse(login());
        LinearLayout live = detail.findViewById(R.id.course_live_layout);
        waitFor(() -> live.getChildCount() == 2);
        // Both web views load pages for user 1 and course 1.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview_detail)).getLastLoadedUrl().endsWith("/Index/trend_read?u_id=1&n_id=1"));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview_study)).getLastLoadedUrl().endsWith("/Index/study_read?u_id=1&n_id=1"));
        // The first slot has no sign-ups out of 20 places and shows its deposit per person.
        assertEquals("报名(0/20)", text(live.getChildAt(0), R.id.sign_up_tv));
        assertEquals("定金200元/人", text(live.getChildAt(0), R.id.price_tv));

        TextView full = live.getChildAt(1).findViewById(R.id.sign_up_tv);
        assertEquals("报名已满", full.getText().toString());
        full.performClick();
        // Clicking a full slot starts no screen.
        assertNull(next(detail));

        LinearLayout campuses = detail.findViewById(R.id.course_layout_1);
        View coach = campuses.getChildAt(0);
        LinearLayout coachRows = coach.findViewById(R.id.layout_content);
        assertEquals("广州校区", text(coach, R.id.school_1));
        assertEquals(2, coachRows.getChildCount());
        // Picking the second campus replaces the coach rows with that campus's single slot.
        coach.findViewById(R.id.school_2).performClick();
        assertEquals(1, coachRows.getChildCount());
        assertEquals("3月15日-3月25日", text(coachRows.getChildAt(0), R.id.time));
        // Its only sign-up is cancelled and takes no place.
        assertEquals("报名(0/8)", text(coachRows.getChildAt(0), R.id.sign_up_tv));
        coachRows.getChildAt(0).findViewById(R.id.sign_up_tv).performClick();
        // That slot's sign-up opens the form with the course description.
        SignUpActivity signUp = follow(next(detail), SignUpActivity.class);
        assertEquals("第1期剪发进阶班：层次剪、渐变推剪，小班教学。", text(signUp.getWindow().getDecorView(), R.id.description_view));
        // The campus address is still shown on the detail screen after the form opens.
        assertEquals("深圳市福田区深南大道100号", text(coach, R.id.school_address));
        View lecturer = campuses.getChildAt(1);
        assertEquals("线下讲师讲堂", text(lecturer, R.id.course_type));
        assertEquals("北京校区", text(lecturer, R.id.school_1));

        detail.findViewById(R.id.tv_tel).performClick();
        // Read directly rather than through next, because next passes over intents with no
        // component and the dial intent has none.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getData().toString());
    }

    @Test
    public void aCourseScreenReusedForAnotherCourseShowsOnlyThatCourse() {
        CourseListActivity list = openCategory(login(), 0);
        RecyclerView rows = ((SwipeRecyclerView) list.findViewById(R.id.swiperecyclerview)).getRecyclerView();
        row(rows, 0).performClick();
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, next(list)).setup();
        LinearLayout live = detail.get().findViewById(R.id.course_live_layout);
        waitFor(() -> live.getChildCount() == 2);
        row(rows, 1).performClick();
        // The second row's intent is delivered to the screen that is already open instead of a new
        // one.
        detail.newIntent(next(list));
        answered();
        // The screen shows only the second course: no live slots are left from the first, there
        // are two campus entries, and both web views point at course 2.
        assertEquals(0, live.getChildCount());
        assertEquals(2, ((LinearLayout) detail.get().findViewById(R.id.course_layout_1)).getChildCount());
        assertTrue(shadowOf((WebView) detail.get().findViewById(R.id.webview_detail)).getLastLoadedUrl().endsWith("n_id=2"));
        assertTrue(shadowOf((WebView) detail.get().findViewById(R.id.webview_study)).getLastLoadedUrl().endsWith("n_id=2"));
    }

    @Test
    public void signUpChecksItsFieldsStoresTheSignUpAndShowsTheBillingAnswer() {
        CourseDetailActivity detail = openFirstCourse(login());
        LinearLayout live = detail.findViewById(R.id.course_live_layout);
        waitFor(() -> live.getChildCount() == 2);
        live.getChildAt(0).findViewById(R.id.sign_up_tv).performClick();
        SignUpActivity signUp = follow(next(detail), SignUpActivity.class);

        click(signUp, R.id.buy_tv);
        // The name is checked first: empty, then special characters, then a ten-digit phone.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.name_et, "张@三");
        click(signUp, R.id.buy_tv);
        assertEquals("姓名不允许输入特殊符号!", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.name_et, "张三");
        type(signUp, R.id.phone_et, "1381234567");
        click(signUp, R.id.buy_tv);
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());

        type(signUp, R.id.phone_et, "13812345678");
        click(signUp, R.id.buy_tv);
        // Valid fields store a sign-up before payment. Payment does not complete, so the stored
        // state stays 0.
        waitForToast("支付未完成");
        JsonObject signup = server.store.find("signups", "tel", "13812345678");
        assertEquals("1", Store.str(signup, "u_id"));
        assertEquals("2", Store.str(signup, "v_id"));
        assertEquals("0", Store.str(signup, "state"));

        CourseDetailActivity again = start(CourseDetailActivity.class, detail.getIntent());
        LinearLayout slots = again.findViewById(R.id.course_live_layout);
        waitFor(() -> slots.getChildCount() == 2);
        // The unpaid sign-up already counts, so the first slot reads 1 of 20 when the course is
        // opened again.
        assertEquals("报名(1/20)", text(slots.getChildAt(0), R.id.sign_up_tv));
    }

    @Test
    public void aPaidSignUpShowsSignedUpAndAFullSlotTakesNoMore() throws Exception {
        CourseDetailActivity detail = openFirstCourse(login());
        LinearLayout live = detail.findViewById(R.id.course_live_layout);
        waitFor(() -> live.getChildCount() == 2);
        live.getChildAt(0).findViewById(R.id.sign_up_tv).performClick();
        payForm(follow(next(detail), SignUpActivity.class));

        CourseDetailActivity again = start(CourseDetailActivity.class, detail.getIntent());
        LinearLayout slots = again.findViewById(R.id.course_live_layout);
        waitFor(() -> slots.getChildCount() == 2);
        TextView signed = slots.getChildAt(0).findViewById(R.id.sign_up_tv);
        // After payment the slot shows as signed up, and clicking it opens nothing.
        assertEquals("已报名", signed.getText().toString());
        signed.performClick();
        assertNull(next(again));

        // Posting straight to the server for slot 3 is refused as full, and the store still holds
        // 2 sign-ups for it.
        JsonObject full = post("Index/signup", "u_id", "1", "cur_id", "3", "name", "张三", "tel", "13812345678");
        assertEquals("报名已满", full.get("msg").getAsString());
        assertEquals(2, server.store.all("signups", "v_id", "3").size());
    }
}
