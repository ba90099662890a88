package com.master.design.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.master.design.R;
import com.master.design.ScreenTestBase;
import com.master.design.activity.CourseDetailActivity;
import com.master.design.activity.CourseListActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.SignUpActivity;
import com.master.design.fragment.CourseFragment;
import com.master.design.view.SwipeRecyclerView;
import com.master.design.fragment.InfoRoomFragment;
import com.master.design.util.OkHttpClientManager;
import com.master.design.wxapi.WXPayEntryActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import server.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;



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

    /** Fills in the sign-up form as 张三 and pays by WeChat, billing set to paid; waits for the paid sign-up. */
    protected void payForm(SignUpActivity signUp) {
        server.store.paid = true;
        type(signUp, R.id.name_et, "张三");
        type(signUp, R.id.phone_et, "13812345678");
        click(signUp, R.id.buy_tv);
        waitFor(() -> server.store.find("signups", "tel", "13812345678") != null
                && "1".equals(Store.str(server.store.find("signups", "tel", "13812345678"), "state")));
        assertEquals(WXPayEntryActivity.class.getName(), waitForNext(signUp).getComponent().getClassName());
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

    /** Member "2" sends msg to the group as from another phone: IM is logged in as "2" for it, then as the user again. */
    protected static void memberSends(String group, TIMMessage msg) {
        im(cb -> TIMManager.getInstance().login("2", "sig", cb));
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage message) {
            }
        });
        im(cb -> TIMManager.getInstance().login("1", "sig", cb));
    }

    /** Opens a screen and closes it before the server answers, then lets the answers arrive. */
    protected <T extends Activity> T closedBeforeItsAnswers(Class<T> type, Intent open) {
        ActivityController<T> screen;
        synchronized (server.store) { // the server answers once the screen is closed
            screen = Robolectric.buildActivity(type, open).setup();
            screen.pause().stop().destroy();
        }
        answered();
        return screen.get();
    }

    /** Runs the main looper until every request the app has sent is answered and its answer handled. */
    public static void answered() {
        try {
            java.lang.reflect.Field field = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(OkHttpClientManager.getInstance());
            waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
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
