/*
 * Shows the user's orders in five tabs, one MySecrecyFragment per entry in titles, with each
 * fragment's type set to its tab index from 0 to 4. onCreate binds the views first, then adds tab
 * labels and builds fragments in the same order. It then connects the pager adapter and links the
 * tab view to the pager, so tab i and page i always show the same status.
 */
package com.master.design.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.master.design.R;
import com.master.design.fragment.MySecrecyFragment;
import com.master.design.view.TabView;

import java.util.ArrayList;
import java.util.List;

public class MySecrecyActivity extends CourseBaseActivty {

    private TabView tabLayout;
    private ViewPager viewPager;
    private FragmentsPagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_secrecy);
        setShareVisibility(false);
        setActivityTitle(R.string.my_secrecy);
        initView();
        initTabs();
        initFragments();
        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setWithViewPager(viewPager);
        tabLayout.setReadViewViible(false);
    }

    public void initView() {
        tabLayout = (TabView) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }
    /**
     * Initialized with the object, so it is ready before onCreate. Its order sets each tab's
     * label, its fragment type and the pager titles.
     */
    String[] titles = new String[]{"全部", "代付定金", "待交尾款","取消", "完成"};
    private void initFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            MySecrecyFragment fragment = new MySecrecyFragment();
            fragment.setType(i);
            fragments.add(fragment);
        }
    }

    private void initTabs() {
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addView(titles[i]);
        }
    }

    /**
     * Serves pages from the prebuilt fragment list without creating any, and takes titles from the
     * same array by position.
     */
    public class FragmentsPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
