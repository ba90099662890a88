package com.master.design.design;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.ScreenTestBase;
import com.master.design.activity.DetailActivity;
import com.master.design.activity.HairDetailActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LookPicActivity;
import com.master.design.cell.HomeTabCell;
import com.master.design.fragment.HairDetailFragment;
import com.master.design.fragment.HairDocumentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The archive tab (home tab 2): client replies, collected pictures, and a picture's archive detail. */
public class ArchiveTabTest extends ScreenTestBase {

    private View archive(HomeActivity home) {
        HairDocumentFragment tab = DesignTabTest.tab(home, 2);
        View view = tab.getView();
        waitFor(() -> view.findViewById(R.id.tab_unread).getVisibility() == View.VISIBLE);
        return view;
    }

    /** The collected pictures' list, once the server's answer is in. */
    private RecyclerView favorites(View archive, int count) {
        RecyclerView list = archive.findViewById(R.id.rv_favorite);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The archive's own tab bar: its "编辑" button sits in the header's share slot. */
    private static View edit(View archive) {
        return archive.findViewWithTag("layout");
    }

    @Test
    public void unreadRepliesShowADotAndTheRepliesList() {
        HomeActivity home = login();
        View view = archive(home);
        HomeTabCell bar = home.findViewById(R.id.home_tab_cell);
        assertEquals(View.VISIBLE, ((ViewGroup) bar.getChildAt(2)).getChildAt(2).getVisibility());

        ((ViewGroup) ((ViewGroup) view.findViewById(R.id.tabLayout)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(1, ((ViewPager) view.findViewById(R.id.container)).getCurrentItem());
        RecyclerView replies = view.findViewById(R.id.rv_view);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 10);
        assertEquals("1", server.store.find("archives", "a_id", "10").get("read_types").getAsString());
        assertEquals("0", server.store.find("archives", "a_id", "11").get("read_types").getAsString());

        RecyclerView pictures = CategoryTabTest.item(replies, 0).findViewById(R.id.rv_grid);
        CategoryTabTest.item(pictures, 0).findViewById(R.id.grid_img).performClick();
        Intent intent = next(home);
        assertEquals(HairDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13", intent.getStringExtra("i_id"));
    }

    @Test
    public void collectedPicturesAreEditedTickedAndDeleted() {
        HomeActivity home = login();
        View view = archive(home);
        RecyclerView list = favorites(view, 3);

        edit(view).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.bottomLayput).getVisibility());
        CategoryTabTest.tapItem(list, 0);
        CheckBox first = CategoryTabTest.item(list, 0).findViewById(R.id.fav_check);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(first.isChecked());

        CheckBox all = view.findViewById(R.id.checkAll);
        all.setChecked(true);
        assertTrue(((CheckBox) CategoryTabTest.item(list, 2).findViewById(R.id.fav_check)).isChecked());
        CategoryTabTest.tapItem(list, 1);
        assertFalse(all.isChecked());
        CategoryTabTest.tapItem(list, 1);
        assertTrue(all.isChecked());
        view.findViewById(R.id.cancel).performClick();
        favorites(view, 0);
        assertTrue(server.store.all("design_collections", "u_id", "1").isEmpty());
    }

    @Test
    public void aCollectedPictureOpensItsDetailWhichGreysDeletesAndClearsTheDot() {
        HomeActivity home = login();
        View view = archive(home);
        CategoryTabTest.tapItem(favorites(view, 3), 0);
        Intent intent = next(home);
        assertEquals(1, intent.getIntExtra("type", -1));
        DetailActivity detail = follow(intent, DetailActivity.class);
        HairDetailFragment page = (HairDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        View root = page.getView();
        TextView number = root.findViewById(R.id.number);
        waitFor(() -> number.getText().length() > 0);
        assertEquals("NO.A0001", number.getText().toString());
        assertEquals("50%", ((TextView) root.findViewById(R.id.blackPercent)).getText().toString());

        ((SwitchCompat) root.findViewById(R.id.swichButton)).setChecked(true);
        assertNotNull(((ImageView) root.findViewById(R.id.leftAvatar)).getColorFilter());
        ((SwitchCompat) root.findViewById(R.id.swichButton)).setChecked(false);
        assertNull(((ImageView) root.findViewById(R.id.leftAvatar)).getColorFilter());

        root.findViewById(R.id.rightAvatar).performClick();
        Intent look = next(detail);
        assertEquals(LookPicActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(3, look.getStringArrayListExtra("list_image").size());
        assertEquals(1, look.getIntExtra("index", -1));

        page.getShareView().findViewWithTag("other").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
        assertNull(server.store.find("design_collections", "a_id", "1"));

        detail.onBackPressed();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.tab_unread).getVisibility());
    }
}
