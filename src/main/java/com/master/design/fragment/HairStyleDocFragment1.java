/*
 * Loads the same archive list from arch_list with Gson into HairStyleDocBean and shows it through
 * HairStyleDocAdapter in a RecyclerView with pull-to-refresh. mPage is set to 1 before each load
 * started from creation or refresh. The response callback replaces the adapter's data on page 1
 * and appends it otherwise, and it advances mPage only after a full page.
 */
package com.master.design.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.adapter.HairStyleDocAdapter;
import com.master.design.entity.HairStyleDocBean;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;

import java.util.HashMap;

import okhttp3.Request;

public class HairStyleDocFragment1 extends BaseFragment {
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView rvView;
	private HairStyleDocAdapter styleAdapter;
	private int mPage;

	@Override
	protected void onRootViewCreated(View mRootView, Bundle savedInstanceState) {
		needHead(false);
		this.mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hair_style1, null);
		addChild(this.mRootView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rvView = (RecyclerView) mRootView.findViewById(R.id.rv_view);
		refreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
		mPage = 1;
		// initData runs before the adapter is created; the callback uses styleAdapter, which is
		// assigned on the next line.
		initData();
		styleAdapter = new HairStyleDocAdapter(getActivity());
		rvView.setAdapter(styleAdapter);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 1;
				initData();
			}
		});
	}

	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("u_id", MyApplication.getU_id());
		map.put("page", String.valueOf(mPage));
		map.put("pagecount", "10");
		HttpController.getInstance().postAsynRequest("https://app.example/api.php/Archives/arch_list",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.i("error---", String.valueOf(e.getMessage()));
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void onResponse(String response) {
						HairStyleDocBean bean = new Gson().fromJson(response, HairStyleDocBean.class);
						if (mPage == 1)
							styleAdapter.setData(bean.getInfo());
						else
							styleAdapter.addAll(bean.getInfo());
						// A page of 10 or more items means more may follow, so mPage moves on; a
						// shorter page leaves it unchanged, and the next load repeats the same
						// page.
						if (bean.getInfo().size() >= 10) {
							mPage++;
						}
						refreshLayout.setRefreshing(false);
					}
				}, map);
	}
}
