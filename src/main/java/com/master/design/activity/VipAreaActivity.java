/*
 * Lists VIP membership plans and lets the user open a purchase screen for one. onCreate sets up
 * the views, then requestVip posts the user id. Only a response whose result is "succ" reaches
 * refreshUI. refreshUI inflates one item per plan into parentLayout, each with a collapsible
 * description and a buy button that starts BuyVIPActivity with the plan's title, m_id and price.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.VipListInfo;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.LoadErrorView;

import java.util.HashMap;

import okhttp3.Request;

public class VipAreaActivity extends CourseBaseActivty {

    private ScrollView scrollView;
    private LinearLayout parentLayout;
    private LoadErrorView mLoadErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_area);
        setShareVisibility(false);
        setActivityTitle(R.string.vip_area);
        initView();
        requestVip();
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Content stays hidden until refreshUI shows it; a failed or non-"succ" response leaves it
        // hidden.
        scrollView.setVisibility(View.GONE);
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        mLoadErrorView = (LoadErrorView) bFindViewById(R.id.loadErrorView);
        // Tapping the error view repeats the plan request.
        mLoadErrorView.setOnClickErrorViewListener(new LoadErrorView.OnClickErrorViewListener() {
            @Override
            public void onClickLoadErrorView() {
                requestVip();
            }
        });

    }


    public void requestVip() {
        mLoadErrorView.showLoadingView();
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/vip_list", new OkHttpClientManager.ResultCallback<VipListInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoadErrorView.showLoadErrorView();
            }

            @Override
            public void onResponse(VipListInfo response) {
                // The loading view is hidden on any response. A null response or a result other
                // than "succ" leaves the list unbuilt and the content hidden.
                mLoadErrorView.hideLoadingView();
                if (response != null && "succ".equals(response.getResult())) {
                    refreshUI(response);
                }
            }
        }, params);

    }


    private void refreshUI(VipListInfo response) {
        // The scroll view becomes visible even when the plan list is null or empty.
        scrollView.setVisibility(View.VISIBLE);
        if (response.getInfo() != null && response.getInfo().size() > 0) {

            // Items are appended to parentLayout without clearing it first.
            for (int i = 0; i < response.getInfo().size(); i++) {

                final VipListInfo.InfoBean infoBean = response.getInfo().get(i);
                View view = View.inflate(this, R.layout.vip_list_item, null);
                final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_hair);
                final LinearLayout ll_hair_des = (LinearLayout) view.findViewById(R.id.ll_hair_des);
                final ImageView iv_hair = (ImageView) view.findViewById(R.id.iv_hair);
                TextView price = (TextView) view.findViewById(R.id.price);
                TextView des = (TextView) view.findViewById(R.id.des);
                TextView buy = (TextView) view.findViewById(R.id.buy);
                ((TextView) view.findViewById(R.id.title)).setText(infoBean.getTitle() + "  ( ");
                // Items start expanded; the arrow's selected state and the description's
                // visibility are toggled together by the header click below.
                iv_hair.setSelected(true);
                price.setText("¥:" + infoBean.getPrice());
                des.setText(infoBean.getContent());
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (iv_hair.isSelected()) {
                            iv_hair.setSelected(false);

                            ll_hair_des.setVisibility(View.GONE);
                        } else {
                            iv_hair.setSelected(true);

                            ll_hair_des.setVisibility(View.VISIBLE);

                        }
                    }
                });

                // Passes the plan's title, m_id and price to the purchase screen.
                buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VipAreaActivity.this, BuyVIPActivity.class);
                        intent.putExtra("title", infoBean.getTitle());
                        intent.putExtra("m_id", infoBean.getM_id());
                        intent.putExtra("price", infoBean.getPrice());

                        startActivity(intent);
                    }
                });


                parentLayout.addView(view);


            }
        }

    }
}
