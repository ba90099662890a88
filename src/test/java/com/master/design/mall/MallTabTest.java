/*
 * Tests the mall tab against the test server's cart and product data. Each test seeds cart rows,
 * opens the tab through openMall and reads row counts, visible texts and the title-bar badge. The
 * first test does this before and after a pull to refresh. The second drives two load-mores, a
 * pause and resume, and a refresh while the api.server property points at a loopback port.
 */
package com.master.design.mall;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.master.design.fragment.MallFragment;
import com.master.design.view.SwipeRecyclerView;

import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;

public class MallTabTest extends MallTestBase {

    @Test
    public void mallShowsTilesAndEachProductOnceAfterRefreshWithTheCartBadge() {
        cartRow("1", 2);
        cartRow("4", 3);
        MallFragment mall = openMall();
        RecyclerView list = recycler(mall.getView());
        // The badge shows the sum of the seeded quantities, 2 + 3 = 5. Waiting for it also gives
        // the cart request time to answer before rows are counted.
        waitFor(() -> "5".equals(badge(mall)));
        assertEquals(3 + 10, rows(list));
        // The list has to be laid out before texts can find the tiles, because texts only counts
        // views that are shown.
        shown(list);
        for (String tile : new String[]{"视频课程", "工具", "烫发产品", "染发产品"}) {
            assertEquals(1, texts(list, tile).size());
        }
        assertEquals(1, texts(list, "专业美发剪刀").size());

        ((SwipeRecyclerView) mall.getView().findViewById(com.master.design.R.id.swiperecyclerview)).loadData();
        // A refresh has ended once the swipe layout stops refreshing. The count must still be 13
        // and the scissors must appear once, so the refreshed page replaces the rows rather than
        // adding to them.
        waitFor(() -> !((SwipeRecyclerView) mall.getView().findViewById(com.master.design.R.id.swiperecyclerview))
                .getSwipeRefreshLayout().isRefreshing());
        shown(list);
        assertEquals(3 + 10, rows(list));
        assertEquals(1, texts(list, "专业美发剪刀").size());
        assertEquals("5", badge(mall));
    }

    @Test
    public void loadMoreAsksEachPageOnceTheBadgeFollowsTheServerCartAndAFailedRefreshEnds() {
        cartRow("1", 2);
        cartRow("4", 3);
        MallFragment mall = openMall();
        RecyclerView list = recycler(mall.getView());
        SwipeRecyclerView swipe = mall.getView().findViewById(com.master.design.R.id.swiperecyclerview);
        waitFor(() -> "5".equals(badge(mall)));
        swipe.loadMore();
        waitFor(() -> rows(list) == 3 + 17);
        swipe.loadMore();
        // After the second load-more no row change is expected, so there is nothing to wait on.
        // The test lets 1.5 s pass and then checks the count is still 20.
        long answered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(3 + 17, rows(list));

        // The scissors ordered meanwhile on another phone: back on the tab, the badge counts the rest.
        server.store.list("cars").remove(0);
        // The test expects the pause and resume to make the badge read the cart again. Removing
        // the first row, the scissors with nums 2, leaves 3.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mall.getActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mall.getActivity());
        waitFor(() -> "3".equals(badge(mall)));

        // With the network down, a pull to refresh still ends.
        System.setProperty("api.server", "127.0.0.1:1");
        swipe.loadData();
        waitFor(() -> !swipe.getSwipeRefreshLayout().isRefreshing());
    }
}
