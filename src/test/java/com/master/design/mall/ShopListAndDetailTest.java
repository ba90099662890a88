/*
 * Tests the shop list and product detail screens reached from the mall tab, against the test
 * server's products and cart. Taps on grid categories, product rows and detail buttons are
 * followed into the next activity. The effects are read back from the server's cars table, the
 * cart badge, toasts and WebView state. Some tests hold an ActivityController so they can drive
 * pause, stop, restart and destroy by hand. These check that the screens still work after
 * returning and leave no observer once closed. The last two tests change products and cart rows on
 * the server between refreshes. They then check that recycled rows show the new price, count and
 * controls.
 */
package com.master.design.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.activity.BuyVIPActivity;
import com.master.design.activity.ControlAddressActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.MallActivity;
import com.master.design.activity.ShopDetailActivity;
import com.master.design.activity.ShopListActivity;
import com.master.design.cell.GridViewCell;
import com.master.design.fragment.MallFragment;
import com.master.design.fragment.ShopListFragment;
import com.master.design.view.SwipeRecyclerView;
import com.master.design.webview.JsApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class ShopListAndDetailTest extends MallTestBase {

    private View row(RecyclerView list, String title) {
        // Lays the list out through shown and returns the first row with a visible text equal to
        // the title.
        for (View row : shown(list)) {
            if (!texts(row, title).isEmpty()) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String serverNums(String pid) {
        // Returns the nums of the first cart row for the product, or "0" when there is none. A
        // product reduced to zero counts as "0" whether its row is deleted or kept.
        for (com.google.gson.JsonObject car : server.store.all("cars", "p_id", pid)) {
            return car.get("nums").getAsString();
        }
        return "0";
    }

    @Test
    public void categoryOpensItsTabAndPlusMinusChangeTheServerCartAndBadge() {
        MallFragment mall = openMall();
        GridViewCell grid = all(recycler(mall.getView()), GridViewCell.class).get(0);
        // Clicks grid position 1 with a null view and id 1. The shop list then opens with 4 tabs
        // and page 1 current.
        grid.getGridView().performItemClick(null, 1, 1);
        ShopListActivity list = follow(next(mall.getActivity()), ShopListActivity.class);
        assertEquals(4, ((android.support.design.widget.TabLayout) list.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(1, ((android.support.v4.view.ViewPager) list.findViewById(R.id.viewpager)).getCurrentItem());
        // Pages are found by the classId argument, not by pager position.
        RecyclerView tools = recycler(pageOf(list, "5").getView());
        waitFor(() -> rows(tools) == 2);
        TextView badge = list.findViewById(R.id.num);

        row(tools, "专业美发剪刀").findViewById(R.id.bt_add).performClick();
        // The badge starts hidden with an empty cart, so the first add must both show it and set
        // it to "1".
        waitFor(() -> "1".equals(serverNums("1")) && badge.isShown() && "1".equals(badge.getText().toString()));
        row(tools, "专业美发剪刀").findViewById(R.id.bt_add).performClick();
        waitFor(() -> "2".equals(serverNums("1")) && "2".equals(badge.getText().toString()));
        row(tools, "专业美发剪刀").findViewById(R.id.bt_reduce).performClick();
        waitFor(() -> "1".equals(serverNums("1")) && "1".equals(badge.getText().toString()));
        row(tools, "专业美发剪刀").findViewById(R.id.bt_reduce).performClick();
        // Reducing from 1 deletes the cart row instead of leaving nums 0, and the badge hides
        // again.
        waitFor(() -> server.store.list("cars").size() == 0 && !badge.isShown());

        RecyclerView perm = recycler(pageOf(list, "6").getView());
        waitFor(() -> rows(perm) == 1);
        row(perm, "冷烫药水").findViewById(R.id.bt_add).performClick();
        // This toast is read right after the click without waiting, so the refusal happens before
        // any server request adds a row.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.list("cars").size());
    }

    private ShopListFragment pageOf(ShopListActivity activity, String classId) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Reads classId from each ShopListFragment's arguments; a page created without
            // arguments would throw NullPointerException here.
            if (f instanceof ShopListFragment && classId.equals(f.getArguments().getString("classId"))) {
                return (ShopListFragment) f;
            }
        }
        throw new AssertionError("no page " + classId);
    }

    private ShopDetailActivity openDetail(MallFragment mall, String title) {
        row(recycler(mall.getView()), title).findViewById(R.id.shopLayout).performClick();
        ShopDetailActivity detail = follow(next(mall.getActivity()), ShopDetailActivity.class);
        // The detail screen loads asynchronously, so the product name showing the title marks the
        // end of loading.
        waitFor(() -> title.equals(((TextView) detail.findViewById(R.id.shopName)).getText().toString()));
        return detail;
    }

    @Test
    public void productDetailShowsBannerPriceAndPageAndAddsToTheCart() {
        MallFragment mall = openMall();
        ShopDetailActivity detail = openDetail(mall, "专业美发剪刀");
        assertEquals("68元", ((TextView) detail.findViewById(R.id.price)).getText().toString());
        assertEquals("日本钢材，手感轻巧", ((TextView) detail.findViewById(R.id.detail)).getText().toString());
        assertTrue(((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount() > 0);
        WebView web = detail.findViewById(R.id.webview);
        // The detail page's WebView is expected to load Shop/c_read for user 1 and product 1.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/api.php/Shop/c_read?u_id=1&p_id=1"));

        detail.findViewById(R.id.buy).performClick();
        waitFor(() -> "成功添加到购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", serverNums("1"));

        ((JsApi) shadowOf(web).getJavascriptInterface("test")).exec("closeBrowser", "");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void vipProductOpensBuyVip() {
        MallFragment mall = openMall();
        ShopDetailActivity detail = openDetail(mall, "年度VIP会员");
        detail.findViewById(R.id.buy).performClick();
        Intent intent = next(detail);
        assertEquals(BuyVIPActivity.class.getName(), intent.getComponent().getClassName());
        // For the VIP product, buy opens BuyVIPActivity with m_id 6 and adds nothing to the cart.
        assertEquals("6", intent.getStringExtra("m_id"));
        assertEquals(0, server.store.list("cars").size());
    }

    private ActivityController<ShopDetailActivity> detail(MallFragment mall, String title) {
        row(recycler(mall.getView()), title).findViewById(R.id.shopLayout).performClick();
        // Built through Robolectric's ActivityController rather than follow, so the test can drive
        // the detail screen's lifecycle itself.
        ActivityController<ShopDetailActivity> detail = Robolectric.buildActivity(ShopDetailActivity.class, next(mall.getActivity())).setup();
        waitFor(() -> title.equals(text(root(detail.get()), R.id.shopName)));
        return detail;
    }

    @Test
    public void detailPageLoadsNoFilesNorMixedContent() {
        WebSettings settings = ((WebView) detail(openMall(), "专业美发剪刀").get().findViewById(R.id.webview)).getSettings();
        assertFalse(settings.getAllowFileAccess());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }

    @Test
    public void detailStillAddsToTheCartAfterTheCartWasOpened() {
        ActivityController<ShopDetailActivity> detail = detail(openMall(), "专业美发剪刀");
        click(detail.get(), R.id.shop);
        assertEquals(MallActivity.class.getName(), next(detail.get()).getComponent().getClassName());
        // Goes through the lifecycle a return from the cart screen goes through, before buy is
        // tried again.
        detail.pause().stop().restart().start().resume();
        click(detail.get(), R.id.buy);
        waitForToast("成功添加到购物车");
    }

    @Test
    public void closedShopScreensLeaveNoObserver() throws Exception {
        MallFragment mall = openMall();
        all(recycler(mall.getView()), GridViewCell.class).get(0).getGridView().performItemClick(null, 1, 1);
        ActivityController<ShopListActivity> list = Robolectric.buildActivity(ShopListActivity.class, next(mall.getActivity())).setup();
        waitFor(() -> rows(recycler(pageOf(list.get(), "5").getView())) == 2);
        click(list.get(), R.id.back);
        // Lifecycle steps are driven through destroy by hand, so any unregistering done in those
        // callbacks has run before the registry is checked.
        list.pause().stop().destroy();
        assertFalse(observing(list.get()));

        // Closed by its page, neither by back nor by the cart.
        ActivityController<ShopDetailActivity> detail = detail(mall, "专业美发剪刀");
        ((JsApi) shadowOf((WebView) detail.get().findViewById(R.id.webview)).getJavascriptInterface("test")).exec("closeBrowser", "");
        detail.pause().stop().destroy();
        assertFalse(observing(detail.get()));

        // The address list, as the order screen opens it.
        ActivityController<ControlAddressActivity> addresses = Robolectric.buildActivity(ControlAddressActivity.class,
                new Intent(mall.getActivity(), ControlAddressActivity.class).putExtra("from", "order")).setup();
        // No address is seeded, so the empty-list view showing marks the end of loading.
        waitFor(() -> addresses.get().findViewById(R.id.control_address_no_address).isShown());
        addresses.get().onBackPressed();
        addresses.pause().stop().destroy();
        assertFalse(observing(addresses.get()));
    }

    /** A product's row in the window, the list scrolled down to it as a finger does. */
    private static View scrolledTo(RecyclerView list, String title) {
        // Checks only the children currently attached, scrolling 60 px at a time for at most 50
        // steps, 3000 px in all. Unlike shown, it keeps the list's own size, so rows are recycled
        // as in real scrolling.
        for (int i = 0; i < 50; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                if (!texts(list.getChildAt(c), title).isEmpty()) {
                    return list.getChildAt(c);
                }
            }
            list.scrollBy(0, 60);
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Refreshes and returns only once the swipe layout has stopped refreshing.
     */
    private static void refresh(SwipeRecyclerView swipe) {
        swipe.loadData();
        waitFor(() -> !swipe.getSwipeRefreshLayout().isRefreshing());
    }

    /** Lets the add and reduce animations run to their end. */
    private static void animated() {
        // Moves the main looper 2 s of virtual time forward, enough for the add and reduce
        // animations to finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void mallRowsRefreshedAfterTheCartChangedShowTheirPriceCountAndControls() {
        cartRow("1", 1);
        cartRow("5", 1);
        com.google.gson.JsonObject scissors = server.store.find("products", "p_id", "1");
        // A blank price is the starting state. The test later checks that a refresh shows the new
        // 68.
        scissors.addProperty("price", "");
        MallFragment mall = openMall();
        RecyclerView list = recycler(mall.getView());
        SwipeRecyclerView swipe = all(mall.getView(), SwipeRecyclerView.class).get(0);

        // Taken out of the cart, the scissors' controls fade away under "+".
        View row = scrolledTo(list, "专业美发剪刀");
        row.findViewById(R.id.bt_reduce).performClick();
        waitFor(() -> "0".equals(serverNums("1")));
        animated();
        // After the reduce animation the control is fully transparent. The refreshed row below
        // must reset this.
        assertEquals(0f, row.findViewById(R.id.bt_reduce).getAlpha(), 0f);
        // Meanwhile priced, and put in the cart twice on another phone.
        scissors.addProperty("price", "68");
        cartRow("1", 2);
        refresh(swipe);
        // The row is looked up again because a refresh may bind the product to a different view.
        row = scrolledTo(list, "专业美发剪刀");
        assertEquals(1, texts(row, "68元").size());
        assertEquals("2", text(row, R.id.et_num));
        // With 2 in the server cart, the reduce button must be back in place and opaque. No
        // leftover of the earlier fade-out may remain.
        assertEquals(0f, row.findViewById(R.id.bt_reduce).getTranslationX(), 0f);
        assertEquals(1f, row.findViewById(R.id.bt_reduce).getAlpha(), 0f);

        // A course taken out goes back in with one tap; once ordered on another phone, it can be added anew.
        View course = scrolledTo(list, "男士渐变剪发视频课");
        course.findViewById(R.id.bt_reduce).performClick();
        waitFor(() -> "0".equals(serverNums("5")));
        course.findViewById(R.id.bt_add).performClick();
        waitFor(() -> "1".equals(serverNums("5")));
        animated();
        // Removing the cart row on the server simulates an order placed on another phone.
        server.store.list("cars").remove(server.store.find("cars", "p_id", "5"));
        refresh(swipe);
        // The refresh must reset the row's own count. Otherwise this add would send 2 instead of
        // 1.
        scrolledTo(list, "男士渐变剪发视频课").findViewById(R.id.bt_add).performClick();
        waitFor(() -> "1".equals(serverNums("5")));
    }

    @Test
    public void shopListRowsRefreshedShowTheirPriceAndControlsAndAFailedLoadMoreIsAskedAgain() {
        cartRow("5", 1);
        com.google.gson.JsonObject course = server.store.find("products", "p_id", "5");
        course.addProperty("price", "");
        MallFragment mall = openMall();
        // Grid position 0 opens the shop list on the page with classId 2. Its first load gives 10
        // rows.
        all(recycler(mall.getView()), GridViewCell.class).get(0).getGridView().performItemClick(null, 0, 0);
        ShopListFragment page = pageOf(follow(next(mall.getActivity()), ShopListActivity.class), "2");
        RecyclerView courses = recycler(page.getView());
        SwipeRecyclerView swipe = all(page.getView(), SwipeRecyclerView.class).get(0);
        waitFor(() -> rows(courses) == 10);

        View row = scrolledTo(courses, "男士渐变剪发视频课");
        row.findViewById(R.id.bt_reduce).performClick();
        waitFor(() -> "0".equals(serverNums("5")));
        animated();
        assertEquals(0f, row.findViewById(R.id.bt_reduce).getAlpha(), 0f);
        course.addProperty("price", "99");
        cartRow("5", 1);
        refresh(swipe);
        row = scrolledTo(courses, "男士渐变剪发视频课");
        assertEquals(1, texts(row, "99元").size());
        assertEquals(0f, row.findViewById(R.id.bt_reduce).getTranslationX(), 0f);
        // Taken out, added again, then ordered on another phone: it can be added anew.
        row.findViewById(R.id.bt_reduce).performClick();
        waitFor(() -> "0".equals(serverNums("5")));
        row.findViewById(R.id.bt_add).performClick();
        waitFor(() -> "1".equals(serverNums("5")));
        animated();
        server.store.list("cars").remove(server.store.find("cars", "p_id", "5"));
        refresh(swipe);
        scrolledTo(courses, "男士渐变剪发视频课").findViewById(R.id.bt_add).performClick();
        waitFor(() -> "1".equals(serverNums("5")));

        // With the network down a load-more ends, and the next one asks for that page again.
        System.setProperty("api.server", "127.0.0.1:1");
        swipe.loadMore();
        long failed = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > failed);
        System.setProperty("api.server", server.address());
        swipe.loadMore();
        // Going from 10 to 12 rows means the page that failed was asked for again, not skipped.
        waitFor(() -> rows(courses) == 12);
    }
}
