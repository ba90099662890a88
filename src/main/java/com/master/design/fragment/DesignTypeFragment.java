/*
 * Hosts a selectable list of design attribute labels next to a container holding a nested
 * DesignDetailFragment. onActivityCreated hides the head and binds the allDesign labels to a
 * SelectAdapter, whose clicks move the selection. It then commits a child transaction that places
 * DesignDetailFragment in R.id.container under the tag detail.
 */
package com.master.design.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.master.design.R;
import com.master.design.adapter.SelectAdapter;

public class DesignTypeFragment extends BaseFragment {

    private FrameLayout container;
    private String[] hairDesign = {"年龄段", "时尚度", "脸型特征", "长度", "直曲卷", "层次", "刘海样式"};
    private String[] colorDesign = {"年龄段", "时尚度", "肤色特征", "颜色深浅", "颜色色系"};
    private String[] allDesign = {"年龄段", "时尚度", "容貌特征", "长度", "直曲卷", "层次", "刘海样式", "颜色深浅", "颜色色系"};
    private ListView listView;
    private SelectAdapter selectAdapter;

    /**
     * Stores pageValue in the arguments bundle, which the system keeps when it recreates the
     * fragment.
     */
    public static DesignTypeFragment Instance(String pageValue) {
        Bundle args = new Bundle();
        args.putString("pageValue", pageValue);
        DesignTypeFragment fragment = new DesignTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRootViewCreated(View view, Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_design_type, null);
        addChild(mRootView);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHead();
        listView = (ListView) mRootView.findViewById(R.id.listview);
        container = (FrameLayout) mRootView.findViewById(R.id.container);
        selectAdapter = new SelectAdapter();
        selectAdapter.bindData(allDesign);
        listView.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new SelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks only update the adapter's selected index.
                selectAdapter.setSelectedIndex(position);
            }
        });

        initFragment();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses the child fragment manager, so the detail fragment is nested inside this one and is
        // removed with it.
        transaction.replace(R.id.container,new DesignDetailFragment(),"detail");
        transaction.commit();
    }

    /**
     * Relies on the detail tag set in initFragment. commit is asynchronous, so until that
     * transaction runs findFragmentByTag returns null and this call throws.
     */
    public void switchFragment(int position) {
        ((DesignDetailFragment)getChildFragmentManager().findFragmentByTag("detail")).switchData(position);
    }

    private void initHead() {
        needHead(false);

    }
}
