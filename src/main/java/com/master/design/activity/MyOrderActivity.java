/*
 * Shows the user's orders as six swipeable tabs, one MyOrderFragment per status title, each given
 * its index through setType. onCreate reads an optional "pos" extra, builds tabs and fragments
 * from titles in the same order, binds them through the pager adapter and opens the tab at pos.
 * initView must run first, because the tabs are added to the TabView it looks up.
 */
package com.master.design.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.master.design.R;
import com.master.design.fragment.MyOrderFragment;
import com.master.design.view.TabView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends CourseBaseActivty {
    private FragmentsPagerAdapter pagerAdapter;

    private List<Fragment> fragments;
    private ViewPager viewPager;

    private TabView tabLayout;

    /**
     * Index i is both the tab label and the type given to the i-th fragment, so reordering this
     * array changes both.
     */
    String [] titles = new String[]{"全部", "待付款", "待发货", "待收货", "已取消", "已完成"};

    /**
     * Tab to open on start; 0, the first title, unless the intent carries "pos".
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout supplies the tabLayout and viewpager views used below.
        setContentView(R.layout.activity_my_secrecy);

        setShareVisibility(false);
        setActivityTitle(R.string.my_order);

        if(getIntent() != null && getIntent().hasExtra("pos")){
            pos = getIntent().getIntExtra("pos", 0);
        }

        initView();
        initTabs();
        // Fragments must exist before the adapter is created on the next line, since it keeps this
        // list.
        initFragments();

        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setWithViewPager(viewPager);
        tabLayout.setReadViewViible(false);

        viewPager.setCurrentItem(pos);
    }

    public void initView() {
        tabLayout = (TabView) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        MyOrderFragment fragment;
        for(int i = 0; i < titles.length; i++){
            final int type = i;
            fragment = new MyOrderFragment();
            fragment.setType(type);
            fragments.add(fragment);
        }
    }

    private void initTabs() {
        final int length = titles.length;
        for(int i = 0; i < length; i++){
            tabLayout.addView(titles[i]);
        }
    }

    /**
     * Serves fragments from the given list and labels from titles, so both must have the same
     * length and order.
     */
    public class FragmentsPagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> list;

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
