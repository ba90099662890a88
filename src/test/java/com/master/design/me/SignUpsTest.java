/*
 * Tests the "my sign-ups" screen: sign-ups are created by posting straight to the server, then
 * MySecrecyActivity is opened from the Me page. Its ViewPager pages are switched, refreshed and
 * read row by row: the first lists every sign-up and the other four list them by state. Further
 * tests cancel with a reason, pay a deposit through billing and a balance through coins, and
 * delete after confirming, including a delete still pending when the screen is destroyed. The
 * signups field is shared: openSignups or the test sets it, and tab reads it, so it must be set
 * before any tab call.
 */
package com.master.design.me;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.master.design.R;
import com.master.design.activity.CancleSecrecyActivity;
import com.master.design.course.CourseTestBase;
import com.master.design.activity.MyOrderActivity;
import com.master.design.activity.MySecrecyActivity;
import com.master.design.activity.MySercrecyPayActivity;
import com.master.design.fragment.MySecrecyFragment;
import com.master.design.view.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: my sign-ups by state, cancel, deposit, balance and delete. */
public class SignUpsTest extends MeTestBase {

    /**
     * The sign-ups screen under test. tab() looks up pages through it, so it is null until
     * openSignups or a test assigns it.
     */
    private MySecrecyActivity signups;

    /** Signs up for the first course's online class as SignUpActivity does, then opens "我的报名". */
    private MySecrecyActivity openSignups() throws Exception {
        // Posts a sign-up for user 1 on course 1 with price 100, price_type 1 and pay_type 2. The
        // assertion stops the test if the server does not answer "succ".
        assertEquals("succ", post("Index/signup", "u_id", "1", "cur_id", "1", "name", "托尼", "tel", PHONE,
                "price", "100", "price_type", "1", "pay_type", "2").get("result").getAsString());
        signups = follow(tap(openMe(), R.id.ll_my_secrecy), MySecrecyActivity.class);
        return signups;
    }

    /** Shows the tab, refreshes it and returns its list once it has the given number of rows. */
    private RecyclerView tab(int index, int rows) {
        ((ViewPager) signups.findViewById(R.id.viewpager)).setCurrentItem(index);
        // Idling the main looper lets the pager create and attach the page's fragment before it is
        // looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so this finds the fragment of the shown page.
        MySecrecyFragment fragment = (MySecrecyFragment) signups.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
        SwipeRecyclerView swipe = fragment.getView().findViewById(R.id.swiperecyclerview);
        swipe.loadData(); // pulled down, as the user refreshes the list
        RecyclerView list = swipe.getRecyclerView();
        // Waits on the row count only, so callers pass the exact number of rows the page should
        // hold after the refresh.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * Pays a seed sign-up's deposit through billing, with the paid switch that only test code sets,
     * and with done its balance in star coins too.
     */
    private void pay(String id, boolean done) throws Exception {
        // The paid flag is raised only around the billing call and lowered right after, so later
        // steps start unpaid again.
        server.store.paid = true;
        // Creates an order for the sign-up with o_type 1 through User/addorder, then posts the
        // returned info.orderids to Wx/index.
        post("Wx/index", "orderids", post("User/addorder", "u_id", "1", "o_id", id, "o_type", "1")
                .getAsJsonObject("info").get("orderids").getAsString());
        server.store.paid = false;
        if (done) {
            // Gives user 1 coins before User/signup_ret so the balance can be paid from them.
            server.store.user("1").addProperty("lcoins", "51800");
            post("User/signup_ret", "o_id", id);
        }
    }

    /**
     * Looks up a sign-up by su_id and returns its state; the tests use "0" before the deposit, "1"
     * after it and "3" once cancelled.
     */
    private static String signupState(Store store, String id) {
        return Store.str(store.find("signups", "su_id", id), "state");
    }

    @Test
    public void fiveTabsListTheSignupsByState() throws Exception {
        // Seed sign-up 4 gets only its deposit paid, and 6 is paid in full, so each state page has
        // something to show.
        pay("4", false);
        pay("6", true);
        openSignups();
        // The all page holds the three seed sign-ups plus the one just posted, which is row 0 and
        // still awaits its deposit.
        RecyclerView all = tab(0, 4);
        assertEquals("待付定金", text(row(all, 0), R.id.tv_order_status));
        assertEquals("剪发进阶班 第1期 线上视频班", text(row(all, 0), R.id.tv_order_name));
        // Teacher, lessons and class state come from the slot.
        assertEquals("王老师", text(row(all, 0), R.id.tv_teacher_name));
        assertEquals("共12件商品", text(row(all, 0), R.id.tv_goods_num));
        assertEquals("开课中", text(row(all, 0), R.id.tv_class_status));
        assertEquals("取消报名", text(row(all, 0), R.id.tv_button_1));
        assertEquals("立即支付", text(row(all, 0), R.id.tv_button_2));
        // Titles and second-button labels for pages 1 to 4, indexed by i - 1; with 4 and 6 paid,
        // each of these pages holds exactly one row.
        String[] titles = {"待付定金", "待交尾款", "已取消", "已完成"};
        String[] buttons = {"立即支付", "补交余款", "取消申请", "删除订单"};
        for (int i = 1; i <= 4; i++) {
            RecyclerView list = tab(i, 1);
            assertEquals(titles[i - 1], text(row(list, 0), R.id.tv_order_status));
            assertEquals(buttons[i - 1], text(row(list, 0), R.id.tv_button_2));
        }
    }

    @Test
    public void aLiveCourseSignupShowsItsCourse() throws Exception {
        // A sign-up for live course 201 without price fields. It becomes a fifth row, shown at row
        // 1 of the all page.
        post("Index/signup", "u_id", "1", "cur_id", "201", "name", "托尼", "tel", PHONE, "pay_type", "2");
        openSignups();
        View live = row(tab(0, 5), 1);
        assertEquals("春季流行色直播班", text(live, R.id.tv_order_name));
        assertEquals("1人报名", text(live, R.id.tv_secrecy_num));
        assertEquals("共3件商品", text(live, R.id.tv_goods_num));
    }

    @Test
    public void cancelTakesAReasonAndMovesTheSignup() throws Exception {
        openSignups();
        // With nothing paid, page 1 lists three sign-ups; the first button of row 0 opens the
        // cancel screen.
        row(tab(1, 3), 0).findViewById(R.id.tv_button_1).performClick();
        CancleSecrecyActivity cancel = follow(next(signups), CancleSecrecyActivity.class);
        click(cancel, R.id.bt_commit);
        // Committing without a reason is refused locally with a toast.
        assertEquals("请输入理由", ShadowToast.getTextOfLatestToast());
        String id = Store.str(server.store.find("signups", "tel", PHONE), "su_id");
        type(cancel, R.id.et, "临时有事");
        click(cancel, R.id.bt_commit);
        waitForToast("已取消报名");
        // Sign-up 7 is the one openSignups posted; cancelling moves its state to "3" and stores
        // the reason.
        assertEquals("3", signupState(server.store, "7"));
        assertEquals("临时有事", Store.str(server.store.find("signups", "su_id", "7"), "cancel_reason"));
        // Page 1 drops from three rows to two, and page 3 now holds two.
        tab(1, 2);
        tab(3, 2);
    }

    @Test
    public void depositGoesThroughBillingAndBalanceThroughCoins() throws Exception {
        openSignups();
        row(tab(1, 3), 0).findViewById(R.id.tv_button_2).performClick();
        MySercrecyPayActivity deposit = follow(next(signups), MySercrecyPayActivity.class);
        // The deposit shown is the price of 100 posted in openSignups.
        assertEquals("100元", text(deposit.getWindow().getDecorView(), R.id.tv_pay_money));
        click(deposit, R.id.bt_commit);
        waitForToast("支付未完成");
        // While the paid flag is off, billing reports an unfinished payment and the state stays
        // "0"; with it on, a second commit moves the state to "1".
        assertEquals("0", signupState(server.store, "7"));
        server.store.paid = true;
        click(deposit, R.id.bt_commit);
        waitFor(() -> "1".equals(signupState(server.store, "7")));

        // Sign-up 7 is now the only row on page 2, where its second button pays the balance.
        row(tab(2, 1), 0).findViewById(R.id.tv_button_2).performClick();
        MySercrecyPayActivity balance = follow(next(signups), MySercrecyPayActivity.class);
        assertEquals("880元", text(balance.getWindow().getDecorView(), R.id.tv_pay_money));
        click(balance, R.id.bt_commit);
        // User 1 has 0 coins, so the purchase fails and the screen moves on to MyOrderActivity.
        waitForToast("购买失败");
        assertEquals(MyOrderActivity.class.getName(), next(balance).getComponent().getClassName());
        assertEquals("0", Store.str(server.store.user("1"), "lcoins"));

        server.store.user("1").addProperty("lcoins", "40000");
        // A new payment screen started with the same intent repeats the balance payment.
        MySercrecyPayActivity again = start(MySercrecyPayActivity.class, balance.getIntent());
        click(again, R.id.bt_commit);
        waitForToast("购买成功");
        // The 880 yuan balance costs 8800 coins: 40000 - 8800 = 31200. ret "1" then marks the
        // balance as paid.
        assertEquals("31200", Store.str(server.store.user("1"), "lcoins"));
        assertEquals("1", Store.str(server.store.find("signups", "su_id", "7"), "ret"));
    }

    @Test
    public void aDepositRefusedByTheServerTakesItsSpinnerDown() throws Exception {
        openSignups();
        row(tab(1, 3), 0).findViewById(R.id.tv_button_2).performClick();
        MySercrecyPayActivity deposit = follow(next(signups), MySercrecyPayActivity.class);
        // Paid meanwhile, elsewhere.
        server.store.find("signups", "su_id", "7").addProperty("state", "1");
        click(deposit, R.id.bt_commit);
        // The spinner appears on commit and must be dismissed once the refusal arrives.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        waitFor(() -> !spinner.isShowing());
    }

    @Test
    public void leavingWhileADeleteIsPendingStillDeletes() throws Exception {
        pay("6", true);
        // Builds the screen through a controller so the test can destroy it itself, using the
        // intent produced by tapping the Me row.
        ActivityController<MySecrecyActivity> screen = Robolectric.buildActivity(MySecrecyActivity.class, tap(openMe(), R.id.ll_my_secrecy)).setup();
        signups = screen.get();
        View done = row(tab(4, 1), 0);
        done.findViewById(R.id.tv_button_2).performClick();
        // Holding the store's lock delays the server's reply. The delete is confirmed and the
        // screen destroyed before the lock is released, so the reply reaches a closed screen.
        synchronized (server.store) { // the server answers once the screen is closed
            confirm();
            screen.pause().stop().destroy();
        }
        CourseTestBase.answered();
        // Sign-up 6 is still removed on the server although its screen was gone when the answer
        // came.
        assertNull(server.store.find("signups", "su_id", "6"));
    }

    @Test
    public void deleteAsksAndRemoves() throws Exception {
        pay("6", true);
        openSignups();
        View done = row(tab(4, 1), 0);
        done.findViewById(R.id.tv_button_2).performClick();
        assertEquals("确定删除订单？", dialogText());
        confirm();
        waitForToast("删除成功");
        assertNull(server.store.find("signups", "su_id", "6"));
        // After the delete the done page is empty, and seed sign-up 4 is untouched, so only the
        // chosen sign-up was removed.
        tab(4, 0);
        assertTrue(server.store.find("signups", "su_id", "4") != null);
    }
}
