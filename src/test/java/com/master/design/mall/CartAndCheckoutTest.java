/*
 * Robolectric tests for the mall cart in MallActivity. They cover ShopCarFragment's ticks, totals
 * and deletes, the OrderAccountFragment checkout with its address and payment rows, and the
 * ControlAddressActivity address list reached from it. Seed rows go into server.store through
 * helpers such as cartRow and address before a screen opens, and each test then reads the same
 * store to check what the screens sent. openCart keeps the MallActivity controller in cart, and
 * checkout and later steps rely on it to deliver new Intents and results and to recreate the
 * activity. Many waits poll until list counts match the store.
 */
package com.master.design.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.master.design.R;
import com.master.design.activity.ControlAddressActivity;
import com.master.design.activity.MallActivity;
import com.master.design.activity.NewShoppingAddressActivity;
import com.master.design.activity.MyOrderActivity;
import com.master.design.activity.PayResultActivity;
import com.master.design.fragment.MallFragment;
import com.master.design.fragment.OptionFragment;
import com.master.design.fragment.OrderAccountFragment;
import com.master.design.fragment.ShopCarFragment;
import com.master.design.view.SwipeRecyclerView;
import com.master.design.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartAndCheckoutTest extends MallTestBase {

    /**
     * Holds the controller of the MallActivity that openCart last built; it is null until openCart
     * or checkout runs. newIntent, recreate and receiveResult in the tests all go through it.
     */
    private ActivityController<MallActivity> cart;

    /** The cart, opened from the mall tab's cart icon. */
    private ShopCarFragment openCart() {
        // The mall tab's share view acts as the cart icon and must start MallActivity. The wait
        // ends once the ListView holds one row per cars record in the store.
        MallFragment mall = openMall();
        mall.getShareView().performClick();
        Intent intent = next(mall.getActivity());
        assertEquals(MallActivity.class.getName(), intent.getComponent().getClassName());
        cart = Robolectric.buildActivity(MallActivity.class, intent).setup();
        ShopCarFragment fragment = fragment(cart.get(), ShopCarFragment.class);
        waitFor(() -> list(fragment).getCount() == server.store.list("cars").size());
        return fragment;
    }

    /**
     * The cart and the order fragment both keep their rows in R.id.listview, so one helper serves
     * both.
     */
    private static ListView list(android.support.v4.app.Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.listview);
    }

    private static String sum(ShopCarFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.tv_all1)).getText().toString();
    }

    /**
     * Taps the tick area of a row found by child index. That index equals the adapter position
     * only while the list is not scrolled, which holds for the short lists here.
     */
    private static void tick(ShopCarFragment fragment, int row) {
        list(fragment).getChildAt(row).findViewById(R.id.checkLayout).performClick();
    }

    @Test
    public void cartTicksTotalsAndDeletesBySwipeAndByButton() {
        // With nothing ticked, 结算 only toasts. Ticking the first row gives 136.0, and 全选 ticks all
        // three for 295.0, so the other two rows add 159.0 between them.
        cartRow("1", 2);
        cartRow("4", 1);
        cartRow("2", 1);
        ShopCarFragment fragment = openCart();
        View root = fragment.getView();
        tap(root, "结算");
        assertEquals("请选择一个商品", ShadowToast.getTextOfLatestToast());
        tick(fragment, 0);
        assertEquals("合计：136.0元", sum(fragment));
        root.findViewById(R.id.all_choice).performClick();
        assertEquals("合计：295.0元", sum(fragment));

        // The DOWN at x 300, then the MOVE and UP at x 50, make a 250-pixel leftward drag on the
        // first row. The view then clicked inside the row must remove the p_id 1 line from both
        // the list and the cars store.
        SwipeMenuListView listView = (SwipeMenuListView) list(fragment);
        View first = listView.getChildAt(0);
        float y = first.getTop() + 10;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 300 : 50;
            listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        ((ViewGroup) ((ViewGroup) first).getChildAt(0)).getChildAt(0).performClick();
        waitFor(() -> listView.getCount() == 2);
        assertEquals(2, server.store.list("cars").size());
        assertTrue(server.store.find("cars", "p_id", "1") == null);

        // The rows left keep their ticks from "全选".
        tap(root, "删除");
        waitFor(() -> listView.getCount() == 0);
        assertEquals(0, server.store.list("cars").size());
    }

    @Test
    public void rowsWithoutPriceOrCountTickAndADeletedRowLeavesTheTotal() {
        cartRow("1", 2);
        // A coin-only product whose cart line came back without a count.
        server.store.find("products", "p_id", "4").addProperty("price", "");
        cartRow("4", 1).addProperty("nums", "");
        cartRow("2", 1);
        ShopCarFragment fragment = openCart();
        // Deleting the ticked first row leaves two rows and a total of 0.0. Exactly one 120元 on
        // screen shows that the reused row views show the moved rows' own data. Ticking both rows
        // gives 120.0, so the blank-priced row adds nothing.
        tick(fragment, 0);
        tap(fragment.getView(), "删除");
        waitFor(() -> list(fragment).getCount() == 2);
        assertEquals("合计：0.0元", sum(fragment));
        // The rows move up into the row views above them.
        assertEquals(1, texts(list(fragment), "120元").size());
        tick(fragment, 1);
        tick(fragment, 0);
        assertEquals("合计：120.0元", sum(fragment));
    }

    /**
     * Ticks the given rows and taps 结算. The Intent that MallActivity starts is handed back to the
     * same activity through newIntent, which brings up OrderAccountFragment. Returns once that
     * order list has rows. Row indexes refer to the cart list as it was opened.
     */
    private OrderAccountFragment checkout(int... ticked) {
        ShopCarFragment fragment = openCart();
        for (int row : ticked) {
            tick(fragment, row);
        }
        tap(fragment.getView(), "结算");
        cart.newIntent(next(cart.get()));
        OrderAccountFragment order = fragment(cart.get(), OrderAccountFragment.class);
        waitFor(() -> list(order).getCount() > 0);
        return order;
    }

    /**
     * Clicks the first order row whose adapter view type equals type and fails the test if there
     * is none. The tests choose type 0 for the address row and types 6 and 7 when a payment way is
     * needed.
     */
    private static void choose(OrderAccountFragment order, int type) {
        ListView view = list(order);
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getAdapter().getItemViewType(i) == type) {
                // Passing i as both position and id goes through the ListView's item click
                // listener as a tap on that row would.
                view.performItemClick(view.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void checkoutShowsAddressAndProductsAndPaysThroughBilling() {
        // With 张三 as the default address and two cart lines, only the ticked first line reaches
        // the order. One product name shows, the other is absent, and the sum reads 83.0.
        address("张三", "1");
        cartRow("1", 1);
        cartRow("5", 1);
        OrderAccountFragment order = checkout(0);
        View root = order.getView();
        assertEquals(1, texts(root, "张三").size());
        assertEquals(1, texts(root, "专业美发剪刀").size());
        assertEquals(0, texts(root, "男士渐变剪发视频课").size());
        assertEquals(1, texts(root, "合计：83.0元").size());

        // Submitting before a payment choice only toasts. After type 6, submit creates order o_id
        // 3 in state "1" for "83" and toasts 支付未完成. The cart keeps one row, so only the ordered
        // line left it.
        tap(root, "提交订单");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        choose(order, 6);
        tap(root, "提交订单");
        waitForToast("支付未完成");
        JsonObject created = server.store.find("orders", "o_id", "3");
        assertEquals("1", created.get("o_state").getAsString());
        assertEquals("83", created.get("price").getAsString());
        assertEquals(1, server.store.list("cars").size());

        // Paying that order again from "my orders" once billing answers paid (tests only).
        server.store.paid = true;
        // With billing now answering paid, a second checkout ticks cart row 1 and pays with type
        // 7.
        cartRow("4", 3);
        order = checkout(1);
        choose(order, 7);
        tap(order.getView(), "提交订单");
        ShadowActivity.IntentForResult[] started = {null};
        // Each poll drains every started-for-result Intent and keeps the one with request code 99,
        // since others may be queued ahead of it. Polling goes on until that one appears.
        waitFor(() -> {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(cart.get()).getNextStartedActivityForResult()) != null; ) {
                started[0] = next.requestCode == 99 ? next : started[0];
            }
            return started[0] != null;
        });
        ShadowActivity.IntentForResult forResult = started[0];
        Intent pay = forResult.intent;
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // Following the pay Intent, WXPayEntryActivity must set result 98 and start
        // PayResultActivity. Order 4 is stored in state "2" with price "117".
        WXPayEntryActivity component = follow(pay, WXPayEntryActivity.class);
        assertEquals(98, shadowOf(component).getResultCode());
        assertEquals(PayResultActivity.class.getName(), next(component).getComponent().getClassName());
        assertEquals("2", server.store.find("orders", "o_id", "4").get("o_state").getAsString());
        assertEquals("117", server.store.find("orders", "o_id", "4").get("price").getAsString());

        // Delivering result 98 back to the cart activity must open MyOrderActivity with pos 1.
        shadowOf(cart.get()).receiveResult(pay, 98, null);
        Intent orders = next(cart.get());
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra("pos", 0));
    }

    @Test
    public void addressRowManagesAddressesAndPicksOne() {
        // With no address stored, the order shows the add prompt. The type 0 row opens
        // ControlAddressActivity, which starts with its no-address view shown.
        cartRow("1", 1);
        OrderAccountFragment order = checkout(0);
        assertEquals(1, texts(order.getView(), "请添加收货地址").size());
        choose(order, 0);
        Intent manage = next(cart.get());
        ActivityController<ControlAddressActivity> control = Robolectric.buildActivity(ControlAddressActivity.class, manage).setup();
        waitFor(() -> control.get().findViewById(R.id.control_address_no_address).isShown());

        control.get().findViewById(R.id.control_address_add_address).performClick();
        NewShoppingAddressActivity add = follow(next(control.get()), NewShoppingAddressActivity.class);
        // Saving empty fields only toasts. Once name, phone, area and street are typed, save
        // toasts 保存成功 and finishes, and the store marks this first address with home "1".
        click(add, R.id.bt_save);
        waitForToast("请填写完整的地址");
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_tel, "13911112222");
        type(add, R.id.et_area, "广东省 深圳市");
        type(add, R.id.et_address, "深南大道1号");
        click(add, R.id.bt_save);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        assertEquals("1", server.store.find("addresses", "name", "李四").get("home").getAsString());

        // After pause and resume, the list is polled until it shows the one new row. Editing its
        // name through the edit screen must leave exactly one stored address with the new name.
        control.pause().resume();
        RecyclerView list = recycler(root(control.get()));
        waitFor(() -> rows(list) == 1);
        shown(list).get(0).findViewById(R.id.edit).performClick();
        NewShoppingAddressActivity edit = follow(next(control.get()), NewShoppingAddressActivity.class);
        assertEquals("深南大道1号", ((TextView) edit.findViewById(R.id.et_address)).getText().toString());
        type(edit, R.id.et_name, "李四四");
        click(edit, R.id.bt_save);
        waitFor(() -> edit.isFinishing());
        assertEquals(1, server.store.all("addresses", "name", "李四四").size());

        // An address added straight to the store shows after another pause and resume. Deleting
        // the second row must leave one row on screen and one address in the store.
        address("王五", "0");
        control.pause().resume();
        waitFor(() -> rows(list) == 2);
        shown(list).get(1).findViewById(R.id.delete).performClick();
        waitFor(() -> rows(list) == 1 && server.store.list("addresses").size() == 1);
        JsonObject zhao = address("赵六", "0");
        control.pause().resume();
        waitFor(() -> rows(list) == 2);
        // is_default on the second row finishes the activity. The home flags swap: "1" for 赵六 and
        // "0" for 李四四.
        shown(list).get(1).findViewById(R.id.is_default).performClick();
        waitFor(() -> control.get().isFinishing());
        assertEquals("1", zhao.get("home").getAsString());
        assertEquals("0", server.store.find("addresses", "name", "李四四").get("home").getAsString());

        // A fresh ControlAddressActivity from the same Intent lists both addresses. The wait after
        // loadMore runs by wall clock because nothing on screen changes when the later page
        // arrives.
        ControlAddressActivity pick = Robolectric.buildActivity(ControlAddressActivity.class, manage).setup().get();
        RecyclerView picks = recycler(root(pick));
        waitFor(() -> rows(picks) == 2);
        // A later page, empty, leaves the list shown.
        all(root(pick), SwipeRecyclerView.class).get(0).loadMore();
        long answered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertTrue(pick.findViewById(R.id.control_address_hava_address).isShown());
        // Tapping the first row sets result ADDRESS_CHECK_TYPE. Relaying that result and its
        // Intent to the cart under the manage Intent puts 李四四 on the order.
        shown(picks).get(0).performClick();
        assertEquals(ControlAddressActivity.ADDRESS_CHECK_TYPE, shadowOf(pick).getResultCode());
        shadowOf(cart.get()).receiveResult(manage, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        waitFor(() -> texts(order.getView(), "李四四").size() == 1);

        // By its id alone, an address becomes the default and keeps its fields.
        JsonObject li = server.store.find("addresses", "name", "李四四");
        // setDefaultAddress is reached through OptionFragment.instace on the cart's fragment
        // manager and receives only the a_id.
        OptionFragment.instace(cart.get().getSupportFragmentManager()).setDefaultAddress(li.get("a_id").getAsString());
        waitFor(() -> "1".equals(li.get("home").getAsString()));
        assertEquals("0", zhao.get("home").getAsString());
        assertEquals("深南大道1号", li.get("address").getAsString());
    }

    @Test
    public void aRecreatedCartKeepsOneCartUnderTheOrder() {
        address("张三", "1");
        cartRow("1", 1);
        checkout(0);
        // After recreate, the fragment manager must hold exactly one ShopCarFragment. Back from
        // the order must show that cart again without finishing the activity.
        cart.recreate();
        int carts = 0;
        for (android.support.v4.app.Fragment f : cart.get().getSupportFragmentManager().getFragments()) {
            carts += f instanceof ShopCarFragment ? 1 : 0;
        }
        assertEquals(1, carts);
        cart.get().onBackPressed();
        waitFor(() -> !fragment(cart.get(), ShopCarFragment.class).isHidden());
        assertFalse(cart.get().isFinishing());
    }

    @Test
    public void goodsUnderNinetyCarryTheirPostageInTheSumRow() {
        address("张三", "1");
        cartRow("1", 1);
        // The same one-line order as in the checkout test must show 83.0元 once on the order
        // screen.
        assertEquals(1, texts(checkout(0).getView(), "83.0元").size());
    }

    /** Eleven addresses, the default one last, so that the first page holds no default. */
    private void elevenAddresses() {
        for (int i = 0; i < 11; i++) {
            // Only the eleventh address, 顾客10, gets home "1". The list tests expect a first page
            // of 10 rows, so this default lies past that page.
            address("顾客" + i, i == 10 ? "1" : "0");
        }
    }

    @Test
    public void leavingTheAddressesWithoutAChoiceKeepsNoHiddenAddress() {
        elevenAddresses();
        cartRow("1", 1);
        OrderAccountFragment order = checkout(0);
        // The order shows the default 顾客10 even though the picker's first page does not hold it.
        assertEquals(1, texts(order.getView(), "顾客10").size());
        choose(order, 0);
        Intent manage = next(cart.get());
        ControlAddressActivity pick = start(ControlAddressActivity.class, manage);
        waitFor(() -> rows(recycler(root(pick))) == 10);
        // Leaving the picker with back and relaying its result brings the add prompt back.
        // Submitting with payment type 6 then only toasts, and the order count stays the same.
        pick.onBackPressed();
        shadowOf(cart.get()).receiveResult(manage, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        waitFor(() -> texts(order.getView(), "请添加收货地址").size() == 1);
        int orders = server.store.list("orders").size();
        choose(order, 6);
        tap(order.getView(), "提交订单");
        assertEquals("请添加或者选择正确的地址", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.store.list("orders").size());
    }

    /** The address list, opened with the Intent that the order screen builds. */
    private ActivityController<ControlAddressActivity> addresses(int rows) {
        login();
        ActivityController<ControlAddressActivity> control = Robolectric.buildActivity(ControlAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ControlAddressActivity.class).putExtra("from", "order")).setup();
        waitFor(() -> rows(recycler(root(control.get()))) == rows);
        return control;
    }

    @Test
    public void addressesReloadFromTheFirstPageAfterAnEdit() {
        elevenAddresses();
        ActivityController<ControlAddressActivity> control = addresses(10);
        RecyclerView list = recycler(root(control.get()));
        // loadMore brings in the eleventh row. After an edit and a resume, the list shows 10 rows
        // again with 顾客零 first, so it reloaded from page one instead of keeping both pages.
        all(root(control.get()), SwipeRecyclerView.class).get(0).loadMore();
        waitFor(() -> rows(list) == 11);
        shown(list).get(0).findViewById(R.id.edit).performClick();
        NewShoppingAddressActivity edit = follow(next(control.get()), NewShoppingAddressActivity.class);
        type(edit, R.id.et_name, "顾客零");
        click(edit, R.id.bt_save);
        waitFor(edit::isFinishing);
        control.pause().resume();
        waitFor(() -> rows(list) == 10 && texts(shown(list).get(0), "顾客零").size() == 1);
    }

    @Test
    public void aFailedRefreshStopsItsSpinnerAndSaysSo() {
        address("张三", "1");
        ActivityController<ControlAddressActivity> control = addresses(1);
        // From here every Shop/address request throws on the server, and the client reports this
        // as 服务器错误 500. A refresh through loadData must then stop its spinner and leave no rows in
        // the list.
        server.on("Shop/address", req -> {
            throw new IllegalStateException("down");
        });
        SwipeRecyclerView swipe = all(root(control.get()), SwipeRecyclerView.class).get(0);
        swipe.loadData();
        waitForToast("服务器错误 500");
        assertFalse(swipe.getSwipeRefreshLayout().isRefreshing());
        // The rows shown are the ones a tap reads.
        assertEquals(0, rows(recycler(root(control.get()))));
    }
}
