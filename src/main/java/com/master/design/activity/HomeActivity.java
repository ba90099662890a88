/*
 * Main screen. Six fragments sit in a ViewPager, and a HomeTabCell holds one TabCell for each.
 * addTab appends to the fragment list and the tab row together, so a pager position and a tab
 * index always mean the same page. Results from other activities also go to UMShareAPI after the
 * normal handling.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.master.design.R;
import com.master.design.cell.HomeTabCell;
import com.master.design.cell.TabCell;
import com.master.design.fragment.HairDesignFragment;
import com.master.design.fragment.HairDocumentFragment;
import com.master.design.fragment.InfoRoomFragment;
import com.master.design.fragment.MallFragment;
import com.master.design.fragment.NewHairDesignFragment;
import com.master.design.fragment.PersonalFragment;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 底部标签切换各个页面
 */
public class HomeActivity extends BaseActivity {

    private ViewPager viewPager;
    private HomeTabCell homeTabCell;
    /**
     * Filled only by addTab. The adapter reads it by position, so index i is the fragment of tab
     * i.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        homeTabCell = (HomeTabCell) findViewById(R.id.home_tab_cell);
        // Call order sets both the page order and the tab order. Reordering means moving a whole
        // addTab call, with its fragment, icon and title together.
        addTab(new HairDesignFragment(), R.drawable.tab_design, getString(R.string.tab_design));
        addTab(new NewHairDesignFragment(), R.drawable.tab_category, getString(R.string.tab_category));
        addTab(new HairDocumentFragment(), R.drawable.tab_archive, getString(R.string.tab_archive));
        addTab(new InfoRoomFragment(), R.drawable.tab_course, getString(R.string.consult_class));
        addTab(new MallFragment(), R.drawable.tab_mall, getString(R.string.tab_mall));
        addTab(new PersonalFragment(), R.drawable.tab_me, getString(R.string.tab_me));

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // With six fragments the limit is 6, so every page stays alive while swiping. Math.max
        // keeps the limit at least 1 if the list were empty.
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        homeTabCell.setViewPager(viewPager);
        // A ViewPager reports no page-selected event for its starting page, so page 0 is passed to
        // the tab cell directly after linking.
        homeTabCell.onPageSelected(0);
    }

    /**
     * Must run before the adapter is set. A fragment added later would not appear until the
     * adapter is notified.
     */
    private void addTab(Fragment fragment, int icon, String title) {
        fragments.add(fragment);
        TabCell cell = new TabCell(this);
        cell.setValue(icon, title);
        homeTabCell.addChild(cell);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets the Umeng social SDK receive the results of flows it started
        // with this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
