/*
 * Hosts the archive screen: two child fragments in a pager under the tabs "发型收藏" and "客户回信", plus
 * an edit mode with a bottom bar for select-all and delete. It talks to the child pages through
 * NotificationManager messages rather than direct calls. It posts EDITUPDATE, CACELUPDATE,
 * CHECKALL, CANCELALL and DELETEFAVORITE, and it listens for READ, SELECTALL and CANCELALL to
 * update the tab badge and the check box. Observers are added in onActivityCreated and removed in
 * onDestroyView, and a startup request for unread news marks the tab and the bottom navigation
 * cell when the count is above zero.
 */
package com.master.design.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.cell.HomeTabCell;
import com.master.design.cell.TabCell;
import com.master.design.util.JacksonMapper;
import com.master.design.util.NotificationManager;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.MyViewpager;
import com.master.design.view.TabView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 档案
 */

public class HairDocumentFragment extends BaseFragment implements NotificationManager.PostNotification {
    private MyViewpager myViewpager;
    private TabView tabLayout;
    private TabPagerAdapter tabPagerAdapter;
    private List<Fragment> fragments;
    private RelativeLayout bottonLayout;
    private TextView cancel;
    private CheckBox checkAll;
    /**
     * Tracks edit mode: the share button flips it, and showEdit rebuilds the header and bottom bar
     * from it.
     */
    private boolean isEdit;
    /**
     * Decides whether unchecking checkAll posts CANCELALL to the pages. It is set to false when a
     * CANCELALL carried "favorite" and to true for any other CANCELALL.
     */
    private volatile boolean send = false;

    /**
     * Static, so one map is shared by every instance and outlives this fragment's view.
     */
    public static Map<String, Integer> selectMap = new HashMap<>();

    @Override
    protected void onRootViewCreated(View rootView, Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hair_doc, null);
        addChild(mRootView);

        setHeadTitle(getString(R.string.hair_record));
        setShareBtn(R.mipmap.ic_launcher, false, "编辑", true);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // READ clears the tab's unread mark, SELECTALL ticks the box, and CANCELALL unticks it.
        if (id == NotificationManager.READ) {
            tabLayout.hasMessage(false);
        } else if (id == NotificationManager.SELECTALL) {
            checkAll.setChecked(true);
        } else if (id == NotificationManager.CANCELALL) {
            checkAll.setChecked(false);
            // send is assigned after setChecked(false), so the listener fired by that call still
            // sees the old value; the new value only applies the next time the box is unchecked.
            if (args[0] != null && "favorite".equals(args[0])) {
                send = false;
            } else {
                send = true;
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroyView with the same three ids; the two lists have
        // to stay in step, or the manager would keep a reference to this fragment.
        NotificationManager.getInstance().addObserver(NotificationManager.READ, this);
        NotificationManager.getInstance().addObserver(NotificationManager.CANCELALL, this);
        NotificationManager.getInstance().addObserver(NotificationManager.SELECTALL, this);
        tabLayout = (TabView) mRootView.findViewById(R.id.tabLayout);
        bottonLayout = (RelativeLayout) mRootView.findViewById(R.id.bottomLayput);
        checkAll = (CheckBox) mRootView.findViewById(R.id.checkAll);
        cancel = (TextView) mRootView.findViewById(R.id.cancel);
        myViewpager = (MyViewpager) mRootView.findViewById(R.id.container);
        myViewpager.setScanScroll(false);
        // Tabs are added before the adapter is set and bound, and the tab order must match the
        // fragments list built in initFragments.
        intTabs();
        initFragments();
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        myViewpager.setAdapter(tabPagerAdapter);
        tabLayout.setWithViewPager(myViewpager);
        tabLayout.bindFragment(this);
        //显示消息
        getUndreadMessage();
        // Toggles edit mode: entering it relabels the button "取消", shows the bottom bar and posts
        // EDITUPDATE; leaving it does the reverse and posts CACELUPDATE.
        getShareView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEdit) {
                    setShareBtn(R.mipmap.ic_launcher, false, "取消", true);
                    isEdit = true;
                    bottonLayout.setVisibility(View.VISIBLE);
                    NotificationManager.getInstance().postNotificationMessage(NotificationManager.EDITUPDATE, "");
                } else {
                    setShareBtn(R.mipmap.ic_launcher, false, "编辑", true);
                    isEdit = false;
                    bottonLayout.setVisibility(View.GONE);
                    NotificationManager.getInstance().postNotificationMessage(NotificationManager.CACELUPDATE, "");
                }

            }
        });

        // Checking posts CHECKALL and relabels the box "全不选"; unchecking relabels it "全选" and
        // posts CANCELALL only when send is true.
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (send) {
                        NotificationManager.getInstance().postNotificationMessage(NotificationManager.CANCELALL, "");
                    }
                    checkAll.setText("全选");
                } else {
                    NotificationManager.getInstance().postNotificationMessage(NotificationManager.CHECKALL, "");
                    checkAll.setText("全不选");
                }
            }
        });
        // Posts DELETEFAVORITE only; the deleting itself is done by whichever observers handle
        // that message.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager.getInstance().postNotificationMessage(NotificationManager.DELETEFAVORITE, "");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationManager.getInstance().removeObserver(NotificationManager.READ, this);
        NotificationManager.getInstance().removeObserver(NotificationManager.CANCELALL, this);
        NotificationManager.getInstance().removeObserver(NotificationManager.SELECTALL, this);
    }

    /**
     * Hides the bar and header button without changing isEdit, so a later showEdit can restore the
     * mode that was active before.
     */
    public void hideEdit() {
        bottonLayout.setVisibility(View.GONE);
        setShareBtn(R.mipmap.ic_launcher, false, "编辑", false);
    }

    /**
     * Rebuilds the header button and bottom bar from isEdit, restoring the state that hideEdit
     * covered up.
     */
    public void showEdit() {
        if (isEdit) {
            setShareBtn(R.mipmap.ic_launcher, false, "取消", true);
            isEdit = true;
            bottonLayout.setVisibility(View.VISIBLE);
        } else {
            setShareBtn(R.mipmap.ic_launcher, false, "编辑", true);
            isEdit = false;
            bottonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * instantiateItem shows the fragment and destroyItem hides it, each in its own transaction.
     * Because destroyItem does not call the base class, pages are never detached, so they keep
     * their views when scrolled off.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;

        private List<Fragment> list;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentManager = fm;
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            fragmentManager.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            Fragment fragment = fragments.get(position);
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    private void switchFragment(int index) {
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragments.get(index)).commit();
    }

    /**
     * The index order here, favorites first, is what the tabs and the pager rely on.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new FavoriteHairFragment());
        fragments.add(new HairStyleDocFragment1());
    }

    private void intTabs() {
        tabLayout.addView("发型收藏");
        tabLayout.addView("客户回信");
    }


    /**
     * Posts the user id; on "succ" it parses info.n_nums as an integer and, when it is above zero
     * and the fragment is still attached, marks the unread views. A non-integer n_nums throws
     * NumberFormatException, which is not caught here.
     */
    private void getUndreadMessage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        OkHttpClientManager.postAsyn("https://app.example/api.php/Archives/news_types", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("返回值错误-----", request.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonNode json = JacksonMapper.getInstance().readTree(response);
                    if (json != null) {
                        String result = json.get("result").asText();
                        if ("succ".equals(result)) {
                            int n_nums = Integer.parseInt(json.get("info").get("n_nums").asText());
                            if (n_nums > 0 && getActivity() != null) {
                                ShowUnreadView();
                            }
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, map);
    }

    /**
     * Finds the view tagged "unread" in the activity's decor view, takes its first child as a
     * HomeTabCell and that cell's third child as a TabCell. The casts only succeed while the
     * layout keeps that exact structure.
     */
    private void ShowUnreadView() {


        tabLayout.hasMessage(true);

        //底部标签显示未读消息
        LinearLayout layout = (LinearLayout) getActivity().getWindow().getDecorView().findViewWithTag("unread");
        HomeTabCell homeTabCell = (HomeTabCell) layout.getChildAt(0);
        TabCell tabCell = (TabCell) homeTabCell.getChildAt(2);
        tabCell.hasMessage(true);
    }


}
