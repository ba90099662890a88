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
import com.master.design.webview.JsApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopListAndDetailTest extends MallTestBase {

    private View row(RecyclerView list, String title) {
        for (View row : shown(list)) {
            if (!texts(row, title).isEmpty()) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String serverNums(String pid) {
        for (com.google.gson.JsonObject car : server.store.all("cars", "p_id", pid)) {
            return car.get("nums").getAsString();
        }
        return "0";
    }

    @Test
    public void categoryOpensItsTabAndPlusMinusChangeTheServerCartAndBadge() {
        MallFragment mall = openMall();
        GridViewCell grid = all(recycler(mall.getView()), GridViewCell.class).get(0);
        grid.getGridView().performItemClick(null, 1, 1);
        ShopListActivity list = follow(next(mall.getActivity()), ShopListActivity.class);
        assertEquals(4, ((android.support.design.widget.TabLayout) list.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(1, ((android.support.v4.view.ViewPager) list.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView tools = recycler(pageOf(list, "5").getView());
        waitFor(() -> rows(tools) == 2);
        TextView badge = list.findViewById(R.id.num);

        row(tools, "专业美发剪刀").findViewById(R.id.bt_add).performClick();
        waitFor(() -> "1".equals(serverNums("1")) && badge.isShown() && "1".equals(badge.getText().toString()));
        row(tools, "专业美发剪刀").findViewById(R.id.bt_add).performClick();
        waitFor(() -> "2".equals(serverNums("1")) && "2".equals(badge.getText().toString()));
        row(tools, "专业美发剪刀").findViewById(R.id.bt_reduce).performClick();
        waitFor(() -> "1".equals(serverNums("1")) && "1".equals(badge.getText().toString()));
        row(tools, "专业美发剪刀").findViewById(R.id.bt_reduce).performClick();
        waitFor(() -> server.store.list("cars").size() == 0 && !badge.isShown());

        RecyclerView perm = recycler(pageOf(list, "6").getView());
        waitFor(() -> rows(perm) == 1);
        row(perm, "冷烫药水").findViewById(R.id.bt_add).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.list("cars").size());
    }

    private ShopListFragment pageOf(ShopListActivity activity, String classId) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopListFragment && classId.equals(f.getArguments().getString("classId"))) {
                return (ShopListFragment) f;
            }
        }
        throw new AssertionError("no page " + classId);
    }

    private ShopDetailActivity openDetail(MallFragment mall, String title) {
        row(recycler(mall.getView()), title).findViewById(R.id.shopLayout).performClick();
        ShopDetailActivity detail = follow(next(mall.getActivity()), ShopDetailActivity.class);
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
        assertEquals("6", intent.getStringExtra("m_id"));
        assertEquals(0, server.store.list("cars").size());
    }

    private ActivityController<ShopDetailActivity> detail(MallFragment mall, String title) {
        row(recycler(mall.getView()), title).findViewById(R.id.shopLayout).performClick();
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
        waitFor(() -> addresses.get().findViewById(R.id.control_address_no_address).isShown());
        addresses.get().onBackPressed();
        addresses.pause().stop().destroy();
        assertFalse(observing(addresses.get()));
    }
}
