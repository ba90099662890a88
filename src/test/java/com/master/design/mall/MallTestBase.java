/*
 * Shared base for the mall tests, built on ScreenTestBase's login, waitFor and server store.
 * Before each test it clears the cart table and observer singletons. It then offers ways to seed
 * server rows, open the mall tab, and find views by type or exact visible text with a depth-first
 * walk. Other helpers read the title-bar badge and the observer registry through reflection.
 * openMall, recycler, rows, shown and texts are used together: find the list, wait on its adapter
 * count, lay it out, then search its rows.
 */
package com.master.design.mall;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.master.design.ScreenTestBase;
import com.master.design.activity.HomeActivity;
import com.master.design.cell.TabCell;
import com.master.design.db.DBInterface;
import com.master.design.fragment.BaseFragment;
import com.master.design.fragment.MallFragment;
import com.master.design.util.NotificationManager;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Helpers for the mall's screens: a fresh local cart and observers, views found by text. */
public abstract class MallTestBase extends ScreenTestBase {

    /**
     * Runs before every test so no cart rows or observers carry over from an earlier test's app.
     */
    @Before
    public void freshSingletons() throws Exception {
        // The local cart table and the observer registry are process-wide; each test has a new app.
        for (Class<?> type : new Class<?>[]{DBInterface.class, NotificationManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Matches every field whose type is the class itself, so a singleton's instance
                // field is found whatever it is named. set(null, null) only works on static
                // fields; an instance field of that type would make it throw.
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Whether the app's observer registry still holds the object. */
    protected static boolean observing(Object observer) throws Exception {
        // Searches each Map-typed field of the registry and treats every map value as a
        // Collection. A value of any other type would throw ClassCastException rather than return
        // false.
        for (Field field : NotificationManager.class.getDeclaredFields()) {
            if (Map.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                for (Object list : ((Map<?, ?>) field.get(NotificationManager.getInstance())).values()) {
                    if (((Collection<?>) list).contains(observer)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The mall tab of a logged-in home screen, opened by tapping its tab. */
    protected MallFragment openMall() {
        HomeActivity home = login();
        // Clicks every TabCell with a visible 商城 text. If no tab matches, nothing is clicked and
        // the fragment lookup below depends on what is already showing.
        for (View tab : all(home.getWindow().getDecorView(), TabCell.class)) {
            if (!texts(tab, "商城").isEmpty()) {
                tab.performClick();
            }
        }
        MallFragment mall = fragment(home, MallFragment.class);
        // More than 3 rows means at least one row beyond the first three has arrived, so the
        // product request has answered.
        waitFor(() -> rows(recycler(mall.getView())) > 3);
        return mall;
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    /**
     * Adds a cart row for user 1 to the server store's cars table. The quantity is stored as a
     * string, as the other fields are, so 2 becomes "2".
     */
    protected JsonObject cartRow(String pid, int nums) {
        JsonObject car = new JsonObject();
        car.addProperty("u_id", "1");
        car.addProperty("p_id", pid);
        car.addProperty("nums", String.valueOf(nums));
        return server.store.add("cars", "car_id", car);
    }

    /**
     * Adds an address for user 1. The name is appended to the street text, so two addresses with
     * different names differ in both fields.
     */
    protected JsonObject address(String name, String home) {
        JsonObject address = new JsonObject();
        address.addProperty("u_id", "1");
        address.addProperty("name", name);
        address.addProperty("tel", "13900000000");
        address.addProperty("area", "广东省 广州市");
        address.addProperty("address", "天河路" + name);
        address.addProperty("home", home);
        return server.store.add("addresses", "a_id", address);
    }

    /** The badge on a BaseFragment's title bar: its text, or "" while hidden. */
    protected static String badge(BaseFragment fragment) {
        try {
            // headCell is looked up on BaseFragment itself. count is looked up on the field's
            // declared type, so a subclass of that type that declares its own count would not be
            // found.
            Field head = BaseFragment.class.getDeclaredField("headCell");
            head.setAccessible(true);
            Field count = head.getType().getDeclaredField("count");
            count.setAccessible(true);
            TextView view = (TextView) count.get(head.get(fragment));
            // Both INVISIBLE and GONE count as hidden and give "". An empty but visible badge also
            // gives "".
            return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so callers fail the test without
            // declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    protected static RecyclerView recycler(View root) {
        // Takes the first RecyclerView in depth-first order, root included. It throws
        // IndexOutOfBoundsException when there is none.
        return all(root, RecyclerView.class).get(0);
    }

    protected static int rows(RecyclerView view) {
        // Returns 0 while no adapter is set, so waitFor conditions on it can be polled before the
        // first load.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    /** Lays the list out and returns its row views. */
    protected static List<View> shown(RecyclerView view) {
        // An exact 1080 × 20000 px size makes the RecyclerView create and bind a child for every
        // row that fits in 20000 px. Its children are therefore all those rows, not just one
        // screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            children.add(view.getChildAt(i));
        }
        return children;
    }

    /** Visible TextViews under root whose text is exactly text. */
    protected static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        for (TextView view : all(root, TextView.class)) {
            // The match is exact: a label with extra characters, such as a price with a unit, must
            // be searched with that unit. isShown also drops views under a hidden or detached
            // ancestor.
            if (text.equals(view.getText().toString()) && view.isShown()) {
                found.add(view);
            }
        }
        return found;
    }

    protected static void tap(View root, String text) {
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) {
            throw new AssertionError("no " + text);
        }
        // When several views match, only the first in depth-first order is clicked.
        found.get(0).performClick();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static <T> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order walk: the root comes before its children, and each child's subtree comes
        // before the next child's.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
