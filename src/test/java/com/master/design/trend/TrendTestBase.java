package com.master.design.trend;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LiveDetailActivity;
import com.master.design.activity.SignUpActivity;
import com.master.design.course.CourseTestBase;
import com.master.design.data.PersonalInfo;
import com.master.design.fragment.InfoRoomFragment;
import com.master.design.fragment.LiveFragment;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.SwipeRecyclerView;

import java.time.Duration;

import okhttp3.Request;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the trends and live-class pages of the courses tab.
 */
public abstract class TrendTestBase extends CourseTestBase {

    /** Taps the courses tab, then the page label labelId, and returns that page's fragment. */
    protected static <T extends Fragment> T openPage(HomeActivity home, int labelId, Class<T> type) {
        InfoRoomFragment room = openCourses(home);
        room.getView().findViewById(labelId).performClick();
        waitFor(() -> room.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200)); // the trends page loads 100 ms after it shows
        return fragment(room.getChildFragmentManager(), type);
    }

    /** A page's list, once it shows count rows. */
    protected static RecyclerView list(Fragment page, int count) {
        RecyclerView rows = ((SwipeRecyclerView) page.getView().findViewById(R.id.swiperecyclerview)).getRecyclerView();
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    /** Opens the live course in row i of the live-class page. */
    protected static LiveDetailActivity openLiveCourse(HomeActivity home, int i) {
        LiveFragment page = openPage(home, R.id.live_title_layout, LiveFragment.class);
        row(((SwipeRecyclerView) page.getView().findViewById(R.id.swiperecyclerview)).getRecyclerView(), i).performClick();
        LiveDetailActivity detail = follow(next(home), LiveDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.scrollView).getVisibility() == android.view.View.VISIBLE);
        return detail;
    }

    /** Signs up for the course from its "报名" and pays by WeChat (billing set to paid); reopens the detail. */
    protected LiveDetailActivity signUpPaid(LiveDetailActivity detail) {
        click(detail, R.id.sign_up_tv);
        payForm(follow(next(detail), SignUpActivity.class));
        LiveDetailActivity again = start(LiveDetailActivity.class, detail.getIntent());
        waitFor(() -> again.findViewById(R.id.scrollView).getVisibility() == android.view.View.VISIBLE);
        return again;
    }

    /** The profile the "me" tab loads at start (HttpController.requestPersonalData), which the live room names its user by. */
    protected static void profileLoaded() {
        HttpController.requestPersonalData(new OkHttpClientManager.ResultCallback<PersonalInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(PersonalInfo response) {
                MyApplication.getInstance().setPersonalData(response.getInfo());
            }
        });
        waitFor(() -> MyApplication.getInstance().getPersonalData() != null);
    }
}
