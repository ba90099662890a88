/*
 * Tests the my-orders screen, the order pay screen and VIP purchase against the test server's
 * store. Helpers build a one-item unpaid order or push seed orders through billing to state 3.
 * Further helpers open MyOrderActivity at a given pager position, find a state tab's fragment and
 * confirm dialogs. The tests then check the o_state, lcoins and ss_vip values that taps leave in
 * the store. Several tests change an order on the server between loading the list and tapping it,
 * to see the screens act on the server's current state.
 */
package com.master.design.mall;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.master.design.R;
import com.master.design.activity.BuyVIPActivity;
import com.master.design.activity.MyOrderActivity;
import com.master.design.activity.MyOrderPayActivity;
import com.master.design.activity.OrderDetailActivity;
import com.master.design.activity.PayResultActivity;
import com.master.design.fragment.MyOrderFragment;
import com.master.design.util.SharedPreferencesUtils;
import com.master.design.view.TabView;
import com.master.design.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrdersAndVipTest extends MallTestBase {

    /** A new unpaid shop order holding one 冷烫药水. */
    private JsonObject unpaidOrder() {
        // The tests later read o_state off the returned object to see server changes, so they rely
        // on it being the object the store holds.
        JsonObject order = ShopApi.newOrder(server.store, "1", "shop", "60", "冷烫药水");
        // Copying the first item of seed order 2 gives the new item every field a list row reads.
        // Only title, price and coins are then overwritten.
        JsonObject item = server.store.find("orders", "o_id", "2").getAsJsonArray("p_list").get(0).getAsJsonObject().deepCopy();
        item.addProperty("p_title", "冷烫药水");
        item.addProperty("price", "45");
        item.addProperty("coins", "450");
        // p_list is replaced, not appended to, so the order holds exactly one item worth 45 and
        // 450 coins. Its total stays the 60 passed to newOrder.
        order.add("p_list", new com.google.gson.JsonArray());
        order.getAsJsonArray("p_list").add(item);
        order.addProperty("coins", "450");
        return order;
    }

    /** Pays a seed order through billing, with the paid switch that only test code sets, and ships it as the shop does. */
    private void paidAndShipped(String oid) throws Exception {
        JsonObject order = server.store.find("orders", "o_id", oid);
        // The paid switch is on only around the billing call, so later payments in the same test
        // are still refused.
        server.store.paid = true;
        post("Wx/index", "orderids", order.get("orders").getAsString());
        server.store.paid = false;
        // Shipping is done by setting o_state on the stored order directly, after billing has
        // marked it paid.
        order.addProperty("o_state", "3");
    }

    private MyOrderActivity openOrders(int pos) {
        login();
        return start(MyOrderActivity.class, new Intent().putExtra("pos", pos));
    }

    private MyOrderFragment tab(MyOrderActivity activity, int type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(type);
        Field field = MyOrderFragment.class.getDeclaredField("type");
        field.setAccessible(true);
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by MyOrderFragment's private type field, which the test expects
            // to equal the pager position.
            if (f instanceof MyOrderFragment && field.getInt(f) == type) {
                return (MyOrderFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static void confirm(String question) {
        // Takes the most recently shown dialog. Checking that the question appears exactly once
        // makes sure the 确定 tapped belongs to that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        assertEquals(1, texts(window, question).size());
        tap(window, "确定");
    }

    @Test
    public void ordersListByStateAndCancelConfirmDeleteAndDetailChangeTheServer() throws Exception {
        paidAndShipped("1");
        paidAndShipped("2");
        JsonObject unpaid = unpaidOrder();
        MyOrderActivity orders = openOrders(1);
        assertEquals(6, ((TabView) orders.findViewById(R.id.tabLayout)).getChildCount());
        RecyclerView all = recycler(tab(orders, 0).getView());
        // Tab 0 lists all three orders: the two shipped seed orders and the new unpaid one.
        waitFor(() -> rows(all) == 3);

        RecyclerView toPay = recycler(tab(orders, 1).getView());
        // Only the new order is unpaid here, because both seed orders went through billing.
        waitFor(() -> rows(toPay) == 1);
        View row = shown(toPay).get(0);
        assertEquals(1, texts(row, "待付款").size());
        row.performClick();
        OrderDetailActivity detail = follow(next(orders), OrderDetailActivity.class);
        waitFor(() -> !texts(root(detail), "待付款").isEmpty());
        // The goods total without the postage that the page adds itself.
        assertEquals(1, texts(root(detail), "45元").size());
        tap(row, "取消订单");
        waitFor(() -> rows(toPay) == 0);
        // Cancelling moves the stored order from state 1 to 4, and the to-pay list drops its row.
        assertEquals("4", unpaid.get("o_state").getAsString());

        RecyclerView shipped = recycler(tab(orders, 3).getView());
        waitFor(() -> rows(shipped) == 2);
        tap(shown(shipped).get(0), "确认收货");
        confirm("确定确认收货？");
        // Confirming receipt of the first shipped row moves seed order 2 from 3 to 5, leaving one
        // row in this tab.
        waitFor(() -> rows(shipped) == 1);
        assertEquals("5", server.store.find("orders", "o_id", "2").get("o_state").getAsString());

        RecyclerView done = recycler(tab(orders, 5).getView());
        waitFor(() -> rows(done) == 1);
        tap(shown(done).get(0), "删除订单");
        confirm("确定删除订单？");
        waitFor(() -> rows(done) == 0);
        // Deleting the finished order removes it from the store: 3 orders become 2.
        assertEquals(2, server.store.list("orders").size());
    }

    @Test
    public void payNowGoesThroughBillingAndCoinsPayOnlyWhenTheServerHoldsThem() throws Exception {
        JsonObject unpaid = unpaidOrder();
        MyOrderActivity orders = openOrders(1);
        RecyclerView toPay = recycler(tab(orders, 1).getView());
        // With no seed order paid, all 3 orders are unpaid. The first row is the new one, which
        // the 60元 total below confirms.
        waitFor(() -> rows(toPay) == 3);
        tap(shown(toPay).get(0), "立即支付");
        MyOrderPayActivity pay = follow(next(orders), MyOrderPayActivity.class);
        TextView money = pay.findViewById(R.id.tv_pay_money);
        waitFor(() -> "60元".equals(money.getText().toString()));
        click(pay, R.id.bt_commit);
        // The paid switch is off, so billing is refused and the order stays in state 1.
        waitForToast("支付未完成");
        assertEquals("1", unpaid.get("o_state").getAsString());

        // The phone's cached balance lets the switch on; the server still holds no coins.
        SharedPreferencesUtils.getInstance().saveKey("lcoins", "1000");
        // The pay screen is started again from its own intent so that it reads the cached balance
        // just saved.
        MyOrderPayActivity coins = follow(new Intent(pay.getIntent()), MyOrderPayActivity.class);
        waitFor(() -> "60元".equals(((TextView) coins.findViewById(R.id.tv_pay_money)).getText().toString()));
        ((android.widget.Switch) coins.findViewById(R.id.switch_is_pay)).setChecked(true);
        click(coins, R.id.bt_commit);
        // No change is expected while the server holds 0 coins, so the test lets 1.5 s pass
        // instead of waiting on a condition.
        long answered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals("1", unpaid.get("o_state").getAsString());
        assertEquals("0", server.store.user("1").get("lcoins").getAsString());

        server.store.user("1").addProperty("lcoins", "500");
        click(coins, R.id.bt_commit);
        // With 500 coins on the server the 450-coin order is paid: the state goes to 2 and the
        // balance to 500 − 450 = 50.
        waitForToast("购买成功");
        assertEquals("2", unpaid.get("o_state").getAsString());
        assertEquals("50", server.store.user("1").get("lcoins").getAsString());
    }

    @Test
    public void buyVipShowsItsTitleAndPaysThroughAddVipAndBilling() throws Exception {
        login();
        Intent intent = new Intent().putExtra("title", "年度VIP会员").putExtra("m_id", "6").putExtra("price", "365");
        BuyVIPActivity vip = start(BuyVIPActivity.class, intent);
        // The title bar shows 确认支付 whatever title the intent carries.
        assertEquals("确认支付", ((TextView) vip.findViewById(R.id.activity_title)).getText().toString());
        click(vip, R.id.alipay_layout);
        click(vip, R.id.buy_tv);
        waitForToast("支付未完成");
        // The refused attempt still leaves a vip order in the store, in state 1, and ss_vip stays
        // "0".
        JsonObject order = server.store.find("orders", "kind", "vip");
        assertEquals("1", order.get("o_state").getAsString());
        assertEquals("0", vip());

        server.store.paid = true;
        click(vip, R.id.buy_tv);
        ShadowActivity.IntentForResult[] started = {null};
        // started is a one-element array because the lambda can only capture effectively final
        // locals. Request code 99 picks out the start for result the test expects.
        waitFor(() -> (started[0] = shadowOf(vip).getNextStartedActivityForResult()) != null && started[0].requestCode == 99);
        WXPayEntryActivity component = follow(started[0].intent, WXPayEntryActivity.class);
        // The entry activity answers with result code 98 and starts PayResultActivity. After that
        // the server reports ss_vip "1".
        assertEquals(98, shadowOf(component).getResultCode());
        assertEquals(PayResultActivity.class.getName(), next(component).getComponent().getClassName());
        assertEquals("1", vip());
    }

    private String vip() throws Exception {
        return post("User/personal", "u_id", "1").getAsJsonObject("info").get("ss_vip").getAsString();
    }

    @Test
    public void cancellingAnOrderPaidMeanwhileIsRefused() throws Exception {
        JsonObject unpaid = unpaidOrder();
        MyOrderActivity orders = openOrders(1);
        RecyclerView toPay = recycler(tab(orders, 1).getView());
        waitFor(() -> rows(toPay) == 3);
        // The server marks the order paid after the list has loaded, so the app's cancel request
        // meets state 2.
        unpaid.addProperty("o_state", "2");
        tap(shown(toPay).get(0), "取消订单");
        long answered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals("2", unpaid.get("o_state").getAsString());
        // After 1.5 s the order is still in state 2 and the to-pay list still shows 3 rows.
        assertEquals(3, rows(toPay));
    }

    /** Taps 立即支付 on the newest unpaid order, whose state the server changes meanwhile to state. */
    private MyOrderPayActivity payNow(JsonObject order, String state) throws Exception {
        MyOrderActivity orders = openOrders(1);
        RecyclerView toPay = recycler(tab(orders, 1).getView());
        waitFor(() -> rows(toPay) == 3);
        // A cached balance that lets the coin switch on.
        SharedPreferencesUtils.getInstance().saveKey("lcoins", "1000");
        order.addProperty("o_state", state);
        tap(shown(toPay).get(0), "立即支付");
        MyOrderPayActivity pay = follow(next(orders), MyOrderPayActivity.class);
        // The latest dialog right after the pay screen starts is taken as its loading spinner. The
        // helper returns only once that spinner is gone.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        return pay;
    }

    @Test
    public void theCoinSwitchOnThenOffLeavesThePriceAsItWas() throws Exception {
        MyOrderPayActivity pay = payNow(unpaidOrder(), "1");
        TextView money = pay.findViewById(R.id.tv_pay_money);
        assertEquals("60元", money.getText().toString());
        Switch coins = pay.findViewById(R.id.switch_is_pay);
        coins.setChecked(true);
        // With the switch on, the amount shows the order's 450 coins in 星币. Off again, it goes
        // back to the 60元 total.
        assertEquals("450星币", money.getText().toString());
        coins.setChecked(false);
        assertEquals("60元", money.getText().toString());
    }

    @Test
    public void aRefusedCoinPaymentTakesItsSpinnerDown() throws Exception {
        MyOrderPayActivity pay = payNow(unpaidOrder(), "1");
        ((Switch) pay.findViewById(R.id.switch_is_pay)).setChecked(true);
        click(pay, R.id.bt_commit);
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The spinner must be up right after the click and come down when the server refuses,
        // since the user holds 0 coins there.
        assertTrue(spinner.isShowing());
        waitFor(() -> !spinner.isShowing());
    }

    @Test
    public void payingAnOrderCancelledMeanwhileDoesNotCrash() throws Exception {
        JsonObject order = unpaidOrder();
        MyOrderPayActivity pay = payNow(order, "4");
        // The order was moved to state 4 before the pay screen loaded. Committing must leave it at
        // 4, and the test passes as long as no exception is thrown.
        click(pay, R.id.bt_commit);
        assertEquals("4", order.get("o_state").getAsString());
    }
}
