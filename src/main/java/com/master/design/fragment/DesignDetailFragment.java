/*
 * Shows a three-column grid of sample entries inside the BaseFragment container, with the head bar
 * hidden. onRootViewCreated appends the fragment_design_detail layout. onActivityCreated then
 * builds a fixed list of three DetailEntity items and binds it to a DesignDetailAdapter.
 */
package com.master.design.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.master.design.R;
import com.master.design.adapter.DesignDetailAdapter;
import com.master.design.entity.DetailEntity;
import com.master.design.util.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DesignDetailFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private List<DetailEntity> datas;
    private DesignDetailAdapter designDetailAdapter;

    @Override
    protected void onRootViewCreated(View view, Bundle savedInstanceState) {

        // Assigned here, before onActivityCreated, which reads the RecyclerView from it.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_design_detail, null);
        addChild(mRootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        // datas must be built before bindData below, which receives this list.
        initData();
        recyclerView.addItemDecoration(new ItemDecoration(getContext(), true));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        designDetailAdapter = new DesignDetailAdapter();
        designDetailAdapter.bindData(datas);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(designDetailAdapter);
        initHead();
    }

    /**
     * Each entry gets only an avatar URL; its other DetailEntity fields stay as its constructor
     * leaves them.
     */
    private void initData() {
        datas = new ArrayList<>();
        DetailEntity d1= new DetailEntity();
        d1.setAvatarUrl("http://pic17.photophoto.cn/20101220/0005018380347941_b.jpg");
        DetailEntity d2= new DetailEntity();
        d2.setAvatarUrl("http://h.hiphotos.baidu.com/zhidao/pic/item/c83d70cf3bc79f3d370a2118b8a1cd11728b292b.jpg");
        DetailEntity d3= new DetailEntity();
        d3.setAvatarUrl("http://imgsrc.baidu.com/forum/pic/item/ac4bd11373f08202cc4bfdaf4bfbfbedaa641b40.jpg");
        datas.add(d1);
        datas.add(d2);
        datas.add(d3);

    }

    public void switchData(int position) {
    }

    private void initHead() {
        // Hides the head cell, so the fragment shows only the grid.
        needHead(false);
    }
}
