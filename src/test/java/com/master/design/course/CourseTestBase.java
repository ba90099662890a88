package com.master.design.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.master.design.R;
import com.master.design.ScreenTestBase;
import com.master.design.activity.CourseDetailActivity;
import com.master.design.activity.CourseListActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.fragment.CourseFragment;
import com.master.design.view.SwipeRecyclerView;
import com.master.design.fragment.InfoRoomFragment;
import com.tencent.imsdk.TIMCallBack;

import java.util.ArrayList;
import java.util.function.Consumer;



/**
 * Helpers for the courses tab: reaching it from the home screen and reading its lists.
 */
public abstract class CourseTestBase extends ScreenTestBase {

    /** Taps the home screen's "咨询课堂" tab and returns its fragment. */
    protected static InfoRoomFragment openCourses(HomeActivity home) {
        ViewGroup tabs = home.findViewById(R.id.home_tab_cell);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            tabs.getChildAt(i).findViewsWithText(found, "咨询课堂", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                tabs.getChildAt(i).performClick();
            }
        }
        return fragment(home.getSupportFragmentManager(), InfoRoomFragment.class);
    }

    /** Taps category i of the tab's grid and opens its course list. */
    protected static CourseListActivity openCategory(HomeActivity home, int i) {
        InfoRoomFragment room = openCourses(home);
        RecyclerView grid = fragment(room.getChildFragmentManager(), CourseFragment.class).getView().findViewById(R.id.recycler_view);
        row(grid, i).findViewById(R.id.image).performClick();
        return follow(next(home), CourseListActivity.class);
    }

    /** Opens the first category's list from the tab, and its first course. */
    protected static CourseDetailActivity openFirstCourse(HomeActivity home) {
        CourseListActivity list = openCategory(home, 0);
        SwipeRecyclerView courses = list.findViewById(R.id.swiperecyclerview);
        row(courses.getRecyclerView(), 0).performClick();
        return follow(next(list), CourseDetailActivity.class);
    }

    /** Runs one IM call and waits for its answer: true on success. */
    protected static boolean im(Consumer<TIMCallBack> call) {
        Boolean[] ok = new Boolean[1];
        call.accept(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ok[0] = false;
            }

            @Override
            public void onSuccess() {
                ok[0] = true;
            }
        });
        waitFor(() -> ok[0] != null);
        return ok[0];
    }

    /** Row i of a list, laid out as the screen shows it. */
    protected static View row(RecyclerView list, int i) {
        waitFor(() -> list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

}
