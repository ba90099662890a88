/*
 * Shows a paged list of video courses from the index_video endpoint. SwipeRecyclerView's refresh
 * and load-more callbacks call initData, whose response replaces or extends mDataList.
 * VideoAdapter binds each course with its title, lesson count, learner count, price and coin cost,
 * and opens VideoDetail on tap. page holds the next page to fetch and is reset to 1 on refresh.
 */
package com.master.design.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.VideoDetail;
import com.master.design.data.VideoCourseInfo;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class VideoFragment extends BaseChildFragment implements SwipeRecyclerView.OnSwipeRecyclerViewListener  {

    private SwipeRecyclerView mSwipeRecyclerView;
    private RecyclerView mRecyclerView;
    private VideoAdapter mVideoAdapter;
    private ArrayList<VideoCourseInfo.InfoBean> mDataList = new ArrayList<>();
    /**
     * Sent as pagecount, the number of courses requested per page.
     */
    private int pageCount = 10;
    /**
     * Next page to request; incremented only after a non-empty response.
     */
    private int page = 1;

    @Override
    View createRootView(Context mContext) {
        return View.inflate(getContext(), R.layout.video_fragment_layout, null);
    }

    @Override
    protected void lazyLoad() {
        // Starts the swipe view's load directly, with no delay.
        mSwipeRecyclerView.loadData();
    }

    @Override
    public void onClickLoadErrorView() {
        lazyLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swiperecyclerview);
        mRecyclerView = mSwipeRecyclerView.getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mVideoAdapter = new VideoAdapter();
        mRecyclerView.setAdapter(mVideoAdapter);
        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(this);
        // The superclass call comes after the list, adapter and swipe listener are set up.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next response replace the list instead of extending it.
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Fetches page number `page` with u_id and pagecount. On a non-empty response, page 1 replaces
     * the list, later pages append, and page advances. A failure or empty result shows the error
     * view only while the list is still empty; otherwise the current rows stay and nothing else is
     * shown.
     */
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("page", page + "");
        params.put("pagecount", pageCount + "");
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/Index/index_video", new OkHttpClientManager.ResultCallback<VideoCourseInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                // Loading state ends whether or not the request succeeded.
                mSwipeRecyclerView.onLoadFinish();
                if(mDataList!=null&&mDataList.size()<1){
                    showLoadErrorView();
                }
            }

            @Override
            public void onResponse(VideoCourseInfo response) {
                mSwipeRecyclerView.onLoadFinish();
                if (response != null && response.getInfo() != null && response.getInfo().size() > 0) {
                    if (page == 1) {
                        mDataList.clear();
                    }
                    page++;
                    mDataList.addAll(response.getInfo());
                    mVideoAdapter.notifyDataSetChanged();
                } else {
                    if(mDataList!=null&&mDataList.size()<1){
                        showLoadErrorView();
                    }
                }
            }
        }, params);
    }

    /**
     * Binds mDataList directly; every row uses the same layout.
     */
    private class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(getContext(), R.layout.video_item_layout, null);
            VideoViewHolder holder = new VideoViewHolder(rootView);
            return holder;
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            final VideoCourseInfo.InfoBean info = mDataList.get(position);
            // Opening VideoDetail passes the course id and title.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getContext(), VideoDetail.class);
                    mIntent.putExtra("cur_id", info.getCur_id());
                    mIntent.putExtra("title",info.getCur_title());
                    startActivity(mIntent);
                }
            });
            // tudynums is shown with the 人 suffix, and the chapter count as 共…节 below.
            holder.learnCount.setText(String.format("%s人", info.getTudynums()));
            GlideApp.with (VideoFragment.this).load(info.getCur_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(holder.icon);
            holder.class_count.setText("共" + info.getChapter() + "节");
            holder.video_title.setText(info.getCur_title());
            // Discount "1": price1 and xingbi1 show the original price and coins struck through,
            // and price2 and xingbi2 show the discounted price and coins in red. Any other value
            // hides the struck-through pair, and price2 and xingbi2 show the original values in
            // the regular color.
            if ("1".equals(info.getDiscount())) {
                holder.price1.setVisibility(View.VISIBLE);
                holder.xingbi1.setVisibility(View.VISIBLE);
                holder.price1.setText(info.getO_price() + "元");
                holder.xingbi1.setText(info.getO_coins() + "星币");
                holder.price2.setTextColor(getResources().getColor(R.color.reply_red));
                holder.xingbi2.setTextColor(getResources().getColor(R.color.reply_red));
                holder.price2.setText(info.getPrice() + "元");
                holder.xingbi2.setText(info.getCoins() + "星币");
            } else {
                holder.price1.setVisibility(View.GONE);
                holder.xingbi1.setVisibility(View.GONE);
                holder.price2.setTextColor(getResources().getColor(R.color.background_color_2));//背景颜色
                holder.xingbi2.setTextColor(getResources().getColor(R.color.background_color_2));
                holder.price2.setText(info.getO_price() + "元");
                holder.xingbi2.setText(info.getO_coins() + "星币");
            }


        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Holds one course row's views. Strike-through is set once on price1 and xingbi1, the two
     * views that only appear beside a discounted price.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView icon;
        private TextView price1;
        private TextView xingbi1;
        private TextView price2;
        private TextView xingbi2;
        private TextView learnCount;
        private TextView video_title;
        private TextView class_count;

        public VideoViewHolder(View view) {
            super(view);
            this.rootView = view;
            icon = (ImageView) view.findViewById(R.id.icon);
            price1 = (TextView) view.findViewById(R.id.price1);
            xingbi1 = (TextView) view.findViewById(R.id.xingbi1);
            price2 = (TextView) view.findViewById(R.id.price2);
            xingbi2 = (TextView) view.findViewById(R.id.xingbi2);

            price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            xingbi1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            learnCount = (TextView) view.findViewById(R.id.people_count);
            video_title = (TextView) view.findViewById(R.id.video_title);
            class_count = (TextView) view.findViewById(R.id.class_count);
        }
    }
}
