/*
 * Shows the product catalogue as four tabs, each a ShopListFragment created with its own category
 * code, plus a cart badge summed from the locally stored cart. onCreate builds the tabs and
 * fragments, binds them to the ViewPager and opens the tab given by the "pos" extra. The badge is
 * recounted from DBInterface on every resume and whenever an ADDSHOP or DELETSEHOP notification
 * arrives. Both observers are removed in onDestroy.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.db.DBInterface;
import com.master.design.entity.ShopCarEntity;
import com.master.design.fragment.ShopListFragment;
import com.master.design.util.NotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:商品列表
 */
public class ShopListActivity extends BaseActivity implements NotificationManager.PostNotification{
    private ImageView back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * The starting tab comes from the "pos" extra, 0 by default, and must fall within the four
     * pages.
     */
    private int position;
    /**
     * getPageTitle reads this array by page index, so its order must match the fragment order in
     * initFragments.
     */
    private String[] title = {"视频课程", "工具", "烫发产品", "染发产品"};
    private FragmentsPagerAdapter pagerAdapter;
    private FrameLayout shopLayout;
    private TextView num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager.getInstance().addObserver(NotificationManager.ADDSHOP,this);
        NotificationManager.getInstance().addObserver(NotificationManager.DELETSEHOP,this);
        setContentView(R.layout.activity_shop_list);
        back = (ImageView) findViewById(R.id.back);
        position=getIntent().getIntExtra("pos",0);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        shopLayout = (FrameLayout)findViewById(R.id.shopLayout);
        num = (TextView)findViewById(R.id.num);
        // setupWithViewPager below rebuilds the tabs from the adapter's page titles, so these tabs
        // are replaced by the same titles.
        intTabs();
        initFragments();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter=new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(position);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShopListActivity.this,MallActivity.class);
                intent.putExtra("type","shopcar");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        int mTotalNum = 0;
        // The badge shows the sum of shopNum over all stored cart rows. For example, rows of 2 and
        // 1 show "3". It is hidden when there are no rows or the sum is zero.
        List<ShopCarEntity> allShops = DBInterface.instance().loadAllShops();
        if(allShops.size() > 0){
            num.setVisibility(View.VISIBLE);
            for(int i=0;i<allShops.size();i++){
                mTotalNum+=allShops.get(i).getShopNum();
            }
            if(mTotalNum == 0){
                num.setVisibility(View.GONE);
            }else{
                num.setText("" + mTotalNum);
            }
        }else{
            num.setVisibility(View.GONE);
        }
    }

    public class FragmentsPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions map directly onto the title array, so the page count must not exceed its
            // four entries.
            return title[position];
        }

        public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }
        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }
        @Override
        public int getCount() {
            return list.size();
        }
    }

    private void initFragments(){
        fragments=new ArrayList<>();
        // Each tab's fragment gets its own code, in the same order as the titles.
        fragments.add(ShopListFragment.Instance("2"));
        fragments.add(ShopListFragment.Instance("5"));
        fragments.add(ShopListFragment.Instance("6"));
        fragments.add(ShopListFragment.Instance("7"));
    }
    private void intTabs(){
        for (int i=0;i<title.length;i++){
            tabLayout.addTab(tabLayout.newTab().setText(title[i]));
        }
    }

    /**
     * Recounts the same way as onResume, except that it shows "0" instead of hiding the badge when
     * rows exist but their total is zero.
     */
    private void updateShopCounts() {
        List<ShopCarEntity> allShops = DBInterface.instance().loadAllShops();
        if(allShops.size() > 0){
            if(num.getVisibility() == View.GONE){
                num.setVisibility(View.VISIBLE);
            }
            int mTotalCounts =0;
            for(int i=0;i<allShops.size();i++){
                mTotalCounts+=allShops.get(i).getShopNum();
            }
            num.setText(String.valueOf(mTotalCounts));
        }else if(allShops.size() == 0){
            num.setVisibility(View.GONE);
        } else{
            num.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // An add or a delete both trigger a full recount from the database instead of adjusting
        // the shown number.
        if(id==NotificationManager.ADDSHOP||id==NotificationManager.DELETSEHOP){
            updateShopCounts();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches both registrations made in onCreate.
        NotificationManager.getInstance().removeObserver(NotificationManager.ADDSHOP,this);
        NotificationManager.getInstance().removeObserver(NotificationManager.DELETSEHOP,this);
        super.onDestroy();
    }
}
