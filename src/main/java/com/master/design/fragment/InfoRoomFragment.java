/*
 * Hosts four child fragments in a ViewPager under four title tabs and moves an underline,
 * mCourseLine, beneath the current tab. The pager opens on index 1, and both tab clicks and page
 * swipes call setTitleSelect to color the chosen title. After the first layout pass, each tab's x
 * offset relative to the underline's parent is measured into tabOffsetXList. Its order, like
 * tabViewList and the fragments list, must stay tide, gs, video, live so one index means the same
 * tab in all three. onPageScrolled then interpolates the underline's margin and width between
 * neighboring tabs.
 */
package com.master.design.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.master.design.R;

import java.util.ArrayList;
import java.util.List;

public class InfoRoomFragment extends BaseFragment implements View.OnClickListener {
    private TextView tide_tv; //流行趋势
    private TextView live_class_tv;//直播课堂
    private TextView gs_tv; //默认显示
    private TextView video_class_tv; //录象课堂
    private View mCourseLine;
    private ViewPager viewPager;
    private InfoRoomAdapter infoRoomAdapter;
    private List<Fragment> fragments;

    @Override
    protected void onRootViewCreated(View mRootView, Bundle savedInstanceState) {
        // Inflates the tab layout into the base fragment and sets the header title.
        this.mRootView = View.inflate(getContext(), R.layout.inforoom_layout, null);
        addChild(this.mRootView);
        setHeadTitle(getString(R.string.consult_class));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewpager_view);

        // The pager is set up before the tab views are found, so its adapter and starting item
        // exist when the layout listener reads getCurrentItem.
        initFragment();

        tide_tv = (TextView) mRootView.findViewById(R.id.tide_tv);
        gs_tv = (TextView) mRootView.findViewById(R.id.gs_tv);
        video_class_tv = (TextView) mRootView.findViewById(R.id.video_class_tv);
        live_class_tv = (TextView) mRootView.findViewById(R.id.live_class_tv);
        // This order matches pager positions 0 to 3; onPageScrolled indexes this list by page
        // position.
        tabViewList.add(tide_tv);
        tabViewList.add(gs_tv);
        tabViewList.add(video_class_tv);
        tabViewList.add(live_class_tv);

        mRootView.findViewById(R.id.tide_title_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.gs_title_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.video_title_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.live_title_layout).setOnClickListener(this);

        setTitleSelect(gs_tv);

        mCourseLine = mRootView.findViewById(R.id.course_line);

        // Tab positions are only known after layout, so they are read once in a global layout
        // listener that removes itself first, which avoids repeated measurement and duplicate
        // entries in tabOffsetXList.
        tide_tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                tide_tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                // 相对于线所在的布局: 首页的页面未滑到时本页不在屏幕左端
                int[] origin = new int[2];
                ((View) mCourseLine.getParent()).getLocationOnScreen(origin);
                tide_tv.getLocationOnScreen(location);
                // Each offset is a screen x minus the line parent's screen x, which gives a
                // leftMargin inside that FrameLayout; for example, a tab at 360 with the parent at
                // 40 gives 320.
                mOffsetTideTvX = location[0] - origin[0];


                gs_tv.getLocationOnScreen(location);
                mOffsetGsTvX = location[0] - origin[0];

                video_class_tv.getLocationOnScreen(location);
                mOffsetVideoTvX = location[0] - origin[0];

                live_class_tv.getLocationOnScreen(location);
                mOffsetLiveTvX = location[0] - origin[0];

                tabOffsetXList.add(mOffsetTideTvX);
                tabOffsetXList.add(mOffsetGsTvX);
                tabOffsetXList.add(mOffsetVideoTvX);
                tabOffsetXList.add(mOffsetLiveTvX);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCourseLine.getLayoutParams();
                // Places the underline under the current page (1 at start) before making it
                // visible.
                params.leftMargin = tabOffsetXList.get(viewPager.getCurrentItem());
                params.width = tabViewList.get(viewPager.getCurrentItem()).getWidth();
                mCourseLine.setVisibility(View.VISIBLE);
                mCourseLine.setLayoutParams(params);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Before the layout listener has run, tabOffsetXList is empty, so the line stays
                // at mOffsetTideTvX (still 0 then) with no position offset.
                int startPosition = mOffsetTideTvX;
                int offset = 0;
                int startTabWidth = 0;
                int tabWidthOffset = 0;
                // The last page has no next tab, so the line keeps that tab's position and width.
                if (position == tabViewList.size() - 1) {
                    if (tabOffsetXList.size() > 0) {
                        startPosition = tabOffsetXList.get(position);
                    }
                    startTabWidth = tabViewList.get(position).getWidth();
                    tabWidthOffset = 0;
                } else {
                    if (tabOffsetXList.size() > 0) {
                        startPosition = tabOffsetXList.get(position);
                        offset = tabOffsetXList.get(position + 1) - startPosition;
                    }
                    startTabWidth = tabViewList.get(position).getWidth();
                    tabWidthOffset = tabViewList.get(position + 1).getWidth() - startTabWidth;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCourseLine.getLayoutParams();
                // Linear interpolation between this tab and the next: offsets 100 and 300 with
                // positionOffset 0.25 give a leftMargin of 150; the width blends the same way.
                params.leftMargin = (int) (startPosition + offset * positionOffset);
                params.width = (int) (startTabWidth + tabWidthOffset * positionOffset);
                mCourseLine.setLayoutParams(params);

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps title colors in step with swipes; positions outside 0 to 3 leave the
                // colors unchanged.
                if (position == 0) {
                    setTitleSelect(tide_tv);
                } else if (position == 1) {
                    setTitleSelect(gs_tv);
                } else if (position == 2) {
                    setTitleSelect(video_class_tv);
                } else if (position == 3) {
                    setTitleSelect(live_class_tv);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void setTitleSelect(View view) {
        // Colors the given title as selected and the other three as unselected; passing any other
        // view unselects all four.
        tide_tv.setTextColor(view == tide_tv ? getResources().getColor(R.color.info_room_title_select) : getResources().getColor(R.color.info_room_title_unselect));
        gs_tv.setTextColor(view == gs_tv ? getResources().getColor(R.color.info_room_title_select) : getResources().getColor(R.color.info_room_title_unselect));
        video_class_tv.setTextColor(view == video_class_tv ? getResources().getColor(R.color.info_room_title_select) : getResources().getColor(R.color.info_room_title_unselect));
        live_class_tv.setTextColor(view == live_class_tv ? getResources().getColor(R.color.info_room_title_select) : getResources().getColor(R.color.info_room_title_unselect));
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(new TideFragment());
        fragments.add(new CourseFragment());
        fragments.add(new VideoFragment());
        fragments.add(new LiveFragment());
        infoRoomAdapter = new InfoRoomAdapter(getChildFragmentManager());
        viewPager.setAdapter(infoRoomAdapter);
        // Starts on position 1, the gs tab, matching setTitleSelect(gs_tv) in onActivityCreated.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tide_title_layout:
                // Smooth scrolling makes onPageScrolled animate the underline; the title color is
                // set here at once rather than waiting for onPageSelected.
                viewPager.setCurrentItem(0, true);
                setTitleSelect(tide_tv);
                break;
            case R.id.gs_title_layout:
                viewPager.setCurrentItem(1, true);
                setTitleSelect(gs_tv);
                break;
            case R.id.video_title_layout:
                viewPager.setCurrentItem(2, true);
                setTitleSelect(video_class_tv);
                break;
            case R.id.live_title_layout:
                viewPager.setCurrentItem(3, true);
                setTitleSelect(live_class_tv);
                break;
        }
    }

    /**
     * Pager adapter over the fragments list using the child fragment manager; pages are shown and
     * hidden instead of detached.
     */
    private class InfoRoomAdapter extends FragmentPagerAdapter{
        private FragmentManager fragmentManager;


        public InfoRoomAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager=fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super adds or reattaches the fragment, and the show transaction undoes a hide done
            // by destroyItem when the page comes back into range.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commit();
            return fragment;
        }

        // 只隐藏，不销毁
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Because super is not called, the fragment stays in the manager with its view, only
            // hidden, so its state survives leaving the pager's range.
            Fragment fragment = fragments.get(position);
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    private Handler mHandler = new Handler();
    /**
     * Field initializers run at construction, so these lists exist before onActivityCreated fills
     * them even though they are declared last.
     */
    private ArrayList<View> tabViewList = new ArrayList<>();
    private ArrayList<Integer> tabOffsetXList = new ArrayList<>();
    /**
     * Tab x offsets measured in the layout listener; they stay 0 until it runs.
     */
    private int mOffsetTideTvX;
    private int mOffsetGsTvX;
    private int mOffsetVideoTvX;
    private int mOffsetLiveTvX;
}
