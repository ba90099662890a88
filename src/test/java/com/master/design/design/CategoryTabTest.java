/*
 * Robolectric tests that log in, open home tab 1 and wait for its four grids to hold two items
 * each, then tap through to HairTypeActivity and HairDetailActivity. They check the extras each
 * tap puts on its Intent, the list sizes as pages arrive, the toasts, and the design_collections
 * rows in the test server's store. The helpers lay a RecyclerView out at a fixed size so its item
 * views exist before they are read or tapped. scrollToEnd drags a list to its bottom so that the
 * screen asks for its next page.
 */
package com.master.design.design;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.master.design.R;
import com.master.design.ScreenTestBase;
import com.master.design.activity.HairDetailActivity;
import com.master.design.activity.HairTypeActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LookPicActivity;
import com.master.design.fragment.NewHairDesignFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tab (home tab 1): the four grids, a category's picture list and a picture's detail. */
public class CategoryTabTest extends ScreenTestBase {

    /**
     * Returns the tab's root view only after every grid's adapter reports exactly two items, so
     * later taps into a grid never meet an empty one; the counts are polled with waitFor rather
     * than checked once.
     */
    private View categories(HomeActivity home) {
        NewHairDesignFragment tab = DesignTabTest.tab(home, 1);
        View view = tab.getView();
        for (int id : new int[]{R.id.rv_face_size, R.id.rec_longhair, R.id.rec_color, R.id.rec_recommend}) {
            RecyclerView grid = view.findViewById(id);
            waitFor(() -> grid.getAdapter().getItemCount() == 2);
        }
        return view;
    }

    /** The list's item view at position, laid out as on a phone screen. */
    static View item(RecyclerView list, int position) {
        // A RecyclerView only creates view holders for positions that fit its laid-out size, so
        // the list is measured and laid out at 1080 by 1920 first; without this,
        // findViewHolderForAdapterPosition can return null and reading itemView fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapItem(RecyclerView list, int position) {
        item(list, position).performClick();
    }

    @Test
    public void gridsFillAndAPicturesListPagesAndFollowsItsTabs() {
        HomeActivity home = login();
        View view = categories(home);
        assertEquals("长发", ((TextView) view.findViewById(R.id.longhair_tv_title2)).getText().toString());
        assertEquals(View.VISIBLE, ((View) view.findViewById(R.id.tv_face_size_title1).getParent()).getVisibility());

        // The second long-hair item must start HairTypeActivity with xid "4" and type 1; that list
        // then shows a first page of 20 while tv_number reports 25 in all.
        tapItem(view.findViewById(R.id.rec_longhair), 1);
        Intent intent = next(home);
        assertEquals("4", intent.getStringExtra("xid"));
        assertEquals(1, intent.getIntExtra("type", -1));
        HairTypeActivity type = follow(intent, HairTypeActivity.class);
        RecyclerView rec = type.findViewById(R.id.rec);
        waitFor(() -> rec.getAdapter().getItemCount() == 20);
        assertEquals("25", ((TextView) type.findViewById(R.id.tv_number)).getText().toString());

        // Scrolling to the end must bring the list to all 25. The tv_recommend tab then swaps the
        // list for its own 3 items and stays selected.
        scrollToEnd(rec);
        waitFor(() -> rec.getAdapter().getItemCount() == 25);

        type.findViewById(R.id.tv_recommend).performClick();
        waitFor(() -> rec.getAdapter().getItemCount() == 3);
        assertTrue(type.findViewById(R.id.tv_recommend).isSelected());
    }

    /** Drags a phone-high page of the list down to its last item and lets go, as a finger does. */
    static void scrollToEnd(RecyclerView rec) {
        // The small 320 by 400 window makes 20 rows overflow it, and the large scrollBy reaches
        // the bottom. The one-pixel smoothScrollBy puts the list into its settling state, and
        // stopScroll returns it to idle, so scroll listeners see the same state change as after a
        // released drag.
        rec.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 320, 400);
        rec.scrollBy(0, 100000);
        rec.smoothScrollBy(0, 1);
        rec.stopScroll();
    }

    @Test
    public void faceShapeAndOrderReachTheServerAndStartAtPageOne() {
        HomeActivity home = login();
        View view = categories(home);
        // The first face-size item opens a dialog instead of an activity. Its iv_face_big choice
        // starts HairTypeActivity with fatthin 3, whose list shows 20 of the 23 that tv_number1
        // reports and reaches 23 after the scroll.
        tapItem(view.findViewById(R.id.rv_face_size), 0);
        Dialog faces = ShadowDialog.getLatestDialog();
        faces.findViewById(R.id.iv_face_big).performClick();
        Intent intent = next(home);
        assertEquals(3, intent.getIntExtra("fatthin", -1));
        HairTypeActivity type = follow(intent, HairTypeActivity.class);
        RecyclerView rec = type.findViewById(R.id.rec);
        waitFor(() -> rec.getAdapter().getItemCount() == 20);
        assertEquals("23", ((TextView) type.findViewById(R.id.tv_number1)).getText().toString());
        scrollToEnd(rec);
        waitFor(() -> rec.getAdapter().getItemCount() == 23);

        // Choosing iv_cool_feeling in the head dialog narrows the list to one item, and that
        // item's image opens the detail with i_id "12".
        type.findViewById(R.id.iv_head_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_cool_feeling).performClick();
        waitFor(() -> rec.getAdapter().getItemCount() == 1);
        item(rec, 0).findViewById(R.id.img).performClick();
        assertEquals("12", next(type).getStringExtra("i_id"));

        // Closing the face dialog starts nothing.
        tapItem(view.findViewById(R.id.rv_face_size), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_long_head).performClick();
        assertNull(next(home));
    }

    @Test
    public void detailShowsTheCarouselAndTogglesTheCollection() {
        // The detail is started directly with i_id "5", and the description is polled until it is
        // no longer empty before its text is compared.
        HairDetailActivity detail = start(HairDetailActivity.class,
                new Intent().putExtra("i_id", "5"));
        TextView desc = detail.findViewById(R.id.tv_img_desc);
        waitFor(() -> desc.getText().length() > 0);
        assertEquals("发型 5: 层次分明, 适合日常", desc.getText().toString());
        ConvenientBanner banner = detail.findViewById(R.id.img);
        // The banner's first child is its ViewPager, which must hold two pictures. Laying the
        // banner out at 1080 by 900 gives the pager page views to click, and the first page opens
        // LookPicActivity with the picture list.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 900);
        pages.getChildAt(0).performClick();
        Intent big = next(detail);
        assertEquals(LookPicActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("http://design-api.example/img/hair_5_a.jpg", big.getStringArrayListExtra("list_image").get(0));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_content)).getAdapter().getItemCount());

        // Each tap on the collection icon must flip its selection once the reply is handled. The
        // stored design_collections rows for i_id 5 go from 0 to 1 and back to 0 in step with the
        // icon.
        ImageView collect = detail.findViewById(R.id.collection);
        assertFalse(collect.isSelected());
        collect.performClick();
        waitFor(collect::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.all("design_collections", "i_id", "5").size());
        collect.performClick();
        waitFor(() -> !collect.isSelected());
        assertEquals(0, server.store.all("design_collections", "i_id", "5").size());

        // The share dialog's WeChat choice must end in a toast starting with 分享失败.
        detail.findViewById(R.id.tv_share_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
    }
}
