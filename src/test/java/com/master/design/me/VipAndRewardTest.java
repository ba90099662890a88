/*
 * Checks the VIP area and the invitation reward screen against the server's data. The VIP plans
 * are listed, expand and collapse, and open a purchase with the plan's id and price. The reward
 * screen shows the commission, masks it with the eye, pages the invitees on scroll, and offers
 * sharing and a QR code served by the server. A withdrawal is refused above the commission, and an
 * accepted one lowers the stored bonus and is listed as pending. A final test holds the server's
 * answers until the reward screen is destroyed and checks that the eye does nothing before the
 * commission arrives.
 */
package com.master.design.me;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.activity.ApprovalActivity;
import com.master.design.activity.BuyVIPActivity;
import com.master.design.activity.RecordActivity;
import com.master.design.activity.RewardActivity;
import com.master.design.activity.VipAreaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 9: the VIP area and invitations with their commission and withdrawals. */
public class VipAndRewardTest extends MeTestBase {

    @Test
    public void vipPlansListExpandAndOpenTheirPurchase() {
        VipAreaActivity vip = follow(tap(openMe(), R.id.ll_vip), VipAreaActivity.class);
        LinearLayout plans = vip.findViewById(R.id.parentLayout);
        // The server offers a single plan, so the layout is complete once it holds one child.
        waitFor(() -> plans.getChildCount() == 1);
        View plan = plans.getChildAt(0);
        assertEquals("年度VIP会员  ( ", text(plan, R.id.title));
        assertEquals("¥:365", text(plan, R.id.price));
        assertEquals("一年内免费观看全部课程", text(plan, R.id.des));
        // The description starts visible: the first tap hides it and the second shows it again.
        plan.findViewById(R.id.ll_hair).performClick();
        assertEquals(View.GONE, plan.findViewById(R.id.ll_hair_des).getVisibility());
        plan.findViewById(R.id.ll_hair).performClick();
        assertEquals(View.VISIBLE, plan.findViewById(R.id.ll_hair_des).getVisibility());
        plan.findViewById(R.id.buy).performClick();
        Intent buy = next(vip);
        assertEquals(BuyVIPActivity.class.getName(), buy.getComponent().getClassName());
        // The purchase intent carries the plan's id 6 and its price 365 as strings.
        assertEquals("6", buy.getStringExtra("m_id"));
        assertEquals("365", buy.getStringExtra("price"));
    }

    /** On a 360dp screen each invitee's phone and date show on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteesFitTheirRow() {
        RewardActivity reward = follow(tap(openMe(), R.id.ll_test), RewardActivity.class);
        ListView invitees = reward.findViewById(R.id.listview);
        waitFor(() -> invitees.getAdapter().getCount() == 10);
        View row = invitees.getAdapter().getView(0, null, invitees);
        // Converts 360dp to pixels with the display density, for example 720px at density 2, as an
        // exact width. The height is left unspecified so the row takes what it needs.
        row.measure(View.MeasureSpec.makeMeasureSpec(Math.round(360 * row.getResources().getDisplayMetrics().density),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying out gives each TextView its text layout, which getLineCount reads.
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        assertEquals(1, ((TextView) row.findViewById(R.id.accounter)).getLineCount());
        assertEquals(1, ((TextView) row.findViewById(R.id.time)).getLineCount());
    }

    @Test
    public void invitationsShowCommissionQrCodeAndInviteesPageByPage() throws Exception {
        RewardActivity reward = follow(tap(openMe(), R.id.ll_test), RewardActivity.class);
        waitFor(() -> text(reward.getWindow().getDecorView(), R.id.commission).equals("我的佣金:88.50元"));
        ListView invitees = reward.findViewById(R.id.listview);
        waitFor(() -> invitees.getAdapter().getCount() == 10);
        // Selecting the last row and giving the list a real 480x200 layout makes it scrolled to
        // the end; reporting the idle scroll state then asks for the next page.
        invitees.setSelection(9);
        invitees.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        invitees.layout(0, 0, 480, 200);
        shadowOf(invitees).getOnScrollListener().onScrollStateChanged(invitees, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page brings two more invitees, 10 + 2 = 12.
        waitFor(() -> invitees.getAdapter().getCount() == 12);

        String qr = server.base() + "/api.php/User/qrcode?u_id=1";
        // Fetches the QR code straight over HTTP from the same server the app uses.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(qr).build()).execute()) {
            byte[] png = response.body().bytes();
            // A PNG file begins with byte 0x89 followed by 'P'.
            assertEquals((byte) 0x89, png[0]);
            assertEquals('P', png[1]);
        }

        click(reward, R.id.hide);
        assertEquals("我的佣金:***元", text(reward.getWindow().getDecorView(), R.id.commission));
        // The eye toggles: a second tap restores the amount.
        click(reward, R.id.hide);
        assertEquals("我的佣金:88.50元", text(reward.getWindow().getDecorView(), R.id.commission));

        click(reward, R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        // Choosing WeChat in the share dialog shows the not-installed toast because no WeChat app
        // is present under Robolectric.
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalIsStoredAndListedAndRefusedAboveTheCommission() {
        RewardActivity reward = follow(tap(openMe(), R.id.ll_test), RewardActivity.class);
        waitFor(() -> text(reward.getWindow().getDecorView(), R.id.commission).equals("我的佣金:88.50元"));
        click(reward, R.id.cash);
        ApprovalActivity cash = follow(next(reward), ApprovalActivity.class);
        assertEquals("我的佣金:88.50元", text(cash.getWindow().getDecorView(), R.id.tv_bonus));
        type(cash, R.id.et_money, "100");
        click(cash, R.id.bt_commit);
        waitForToast("提现金额不能大于佣金");
        // The refused amount of 100 exceeds the 88.50 commission, and no withdrawal record is
        // created.
        assertEquals(0, server.store.list("withdrawals").size());
        type(cash, R.id.et_money, "50");
        click(cash, R.id.bt_commit);
        waitForToast("提现申请已提交");
        // The stored bonus drops by the withdrawn amount: 88.50 - 50 = 38.50.
        assertEquals("38.50", Store.str(server.store.user("1"), "bonus"));

        // After a submission the withdrawal screen opens the records list and finishes itself.
        RecordActivity records = follow(next(cash), RecordActivity.class);
        ListView list = records.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("金额  50元", text(row, R.id.money));
        assertEquals("申请中", text(row, R.id.status));
        assertTrue(cash.isFinishing());
    }

    /**
     * The eye tapped before the commission has come, and the screen left before it comes. The
     * stand-in answers under its store's lock, so holding the lock holds its answers.
     */
    @Test
    public void eyeAndQrCodeWaitForTheCommission() {
        Intent open = tap(openMe(), R.id.ll_test);
        ActivityController<RewardActivity> screen;
        synchronized (server.store) {
            screen = Robolectric.buildActivity(RewardActivity.class, open).setup();
            click(screen.get(), R.id.hide);
            // Tapping the eye before the commission has arrived leaves the label empty instead of
            // masking an amount.
            assertEquals("", text(screen.get().getWindow().getDecorView(), R.id.commission));
            screen.pause().stop().destroy();
        }
        // Once the lock is released, the held answers reach the destroyed screen and its invitee
        // list still fills to ten rows.
        ListView invitees = screen.get().findViewById(R.id.listview);
        waitFor(() -> invitees.getAdapter().getCount() == 10);
    }
}
