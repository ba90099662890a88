/*
 * Lists live courses in a pull-to-refresh, load-more RecyclerView, fetching pages of LiveCourse
 * from the broadcast_video endpoint. SwipeRecyclerView drives the paging: onRefresh resets page to
 * 1 and onLoadMore keeps the current page, and both call initData. initData posts u_id, page and
 * pagecount; a non-empty reply clears the list only for page 1, appends the items and advances
 * page. lazyLoad and the error view's retry both ask the swipe view to load, and tapping a row
 * opens LiveDetailActivity with the course id and title. mDataList is shared between the network
 * callbacks and the adapter.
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
import com.master.design.activity.LiveDetailActivity;
import com.master.design.data.LiveCourse;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.CircleImageView;
import com.master.design.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class LiveFragment extends BaseChildFragment implements SwipeRecyclerView.OnSwipeRecyclerViewListener {

    private SwipeRecyclerView mSwipeRecyclerView;
    private RecyclerView mRecyclerView;
    private LiveAdapter mLiveAdapter;
    /**
     * Backing list for LiveAdapter; it is created when the fragment is, so getItemCount can read
     * it before the first reply arrives.
     */
    private ArrayList<LiveCourse.InfoBean> mDataList = new ArrayList<>();

    /**
     * pageCount is the number of items asked for per request; page is the next 1-based page to
     * request and only moves forward on a non-empty reply.
     */
    private int pageCount = 10;
    private int page = 1;

    @Override
    View createRootView(Context context) {
        return View.inflate(getContext(), R.layout.live_fragment_layout, null);
    }

    /**
     * Starts loading through the swipe view instead of calling initData directly.
     */
    @Override
    protected void lazyLoad() {
        mSwipeRecyclerView.loadData();
    }

    /**
     * A retry from the error view repeats the first load.
     */
    @Override
    public void onClickLoadErrorView() {
        lazyLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views, adapter and listener are all set up before super.onActivityCreated runs, so
        // anything the base class does there already finds mSwipeRecyclerView and the adapter in
        // place.
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swiperecyclerview);
        mRecyclerView = mSwipeRecyclerView.getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLiveAdapter = new LiveAdapter();
        mRecyclerView.setAdapter(mLiveAdapter);
        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(this);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Posts one page request. Both callbacks end the swipe view's loading state, and each shows
     * the error view only while nothing has been loaded, so a failed load-more keeps the existing
     * rows on screen.
     */
    private void initData() {
        HashMap<String, String> tmpParams = new HashMap<>();
        tmpParams.put("u_id", MyApplication.getU_id());
        tmpParams.put("page", "" + page);
        tmpParams.put("pagecount", "" + pageCount);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/broadcast_video", new OkHttpClientManager.ResultCallback<LiveCourse>() {
            @Override
            public void onError(Request request, Exception e) {
                mSwipeRecyclerView.onLoadFinish();
                if(mDataList != null && mDataList.size() < 1) {
                    showLoadErrorView();
                }
            }

            @Override
            public void onResponse(LiveCourse response) {
                mSwipeRecyclerView.onLoadFinish();
                if (response != null && response.getInfo() != null && response.getInfo().size() > 0) {
                    // Page 1 means a refresh, and the old rows are dropped only once new ones have
                    // arrived, so a failed refresh leaves the previous list visible. Example:
                    // after pages 1 and 2 have loaded, page is 3; onRefresh sets it to 1, and a
                    // 10-item reply clears the list, adds those 10 and leaves page at 2.
                    if (page == 1) {
                        mDataList.clear();
                    }
                    page++;
                    mDataList.addAll(response.getInfo());
                    mLiveAdapter.notifyDataSetChanged();
                } else {
                    if(mDataList != null && mDataList.size() < 1) {
                        showLoadErrorView();
                    }
                }
            }
        }, tmpParams);
    }

    @Override
    public void onRefresh() {
        // Resetting page here is what makes the next reply replace the list instead of extending
        // it.
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page left by the last non-empty reply.
        initData();
    }

    private class LiveAdapter extends RecyclerView.Adapter<LiveViewHolder> {

        @Override
        public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so the layout_ attributes on the XML root are
            // not applied.
            View liveView = View.inflate(getContext(), R.layout.live_item_layout, null);
            return new LiveViewHolder(liveView);
        }

        @Override
        public void onBindViewHolder(final LiveViewHolder holder, int position) {
            final LiveCourse.InfoBean bean = mDataList.get(position);
            holder.title.setText(bean.getCur_title());
            if (bean.getTea_name() != null) {
                holder.teacherName.setText(bean.getTea_name().toString());
            }
            holder.people_count.setText(bean.getTudynums() + "人");
            // Glide ties these loads to this fragment's lifecycle; the teacher image shows
            // head_pre both while loading and on error.
            GlideApp.with(LiveFragment.this)
                    .load(bean.getTea_image())
                    .placeholder(R.mipmap.head_pre)
                    .error(R.mipmap.head_pre)
                    .into(holder.headImg);
            // The course image shows image_pre while loading and fades in once it arrives.
            GlideApp.with(LiveFragment.this)
                    .load(bean.getCur_image())
                    .placeholder(R.mipmap.image_pre)
                    .placeholder(R.mipmap.image_pre)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.icon);

            // State "1" shows the started label on the second badge shape; any other value, null
            // included, shows the not-started label on the first shape.
            if ("1".equals(bean.getState())) {
                holder.clasState.setText("已开课");
                holder.clasState.setBackgroundResource(R.drawable.class_state_shape_2);
            } else {
                holder.clasState.setText("未开课");
                holder.clasState.setBackgroundResource(R.drawable.class_state_shape_1);
            }

            // Discount "0" hides the original price and coin amounts and shows the current ones in
            // background_color_2. Any other value shows the original amounts beside the current
            // ones, which turn reply_red. Each branch sets visibility and colour, so a recycled
            // holder never keeps the other branch's state.
            if ("0".equals(bean.getDiscount())) {
                holder.price1.setVisibility(View.GONE);
                holder.xingbi1.setVisibility(View.GONE);
                holder.price2.setTextColor(getResources().getColor(R.color.background_color_2));
                holder.xingbi2.setTextColor(getResources().getColor(R.color.background_color_2));
            } else {
                holder.price1.setVisibility(View.VISIBLE);
                holder.xingbi1.setVisibility(View.VISIBLE);
                holder.price1.setText(bean.getO_price() + "元");
                holder.xingbi1.setText(bean.getO_coins() + "星币");
                holder.price2.setTextColor(getResources().getColor(R.color.reply_red));
                holder.xingbi2.setTextColor(getResources().getColor(R.color.reply_red));
            }
            holder.price2.setText(bean.getPrice() + "元");
            holder.xingbi2.setText(bean.getCoins() + "星币");

            // bean is final so the listener opens the item bound at this position.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), LiveDetailActivity.class);
                    intent.putExtra("cur_id", bean.getCur_id());
                    intent.putExtra("title", bean.getCur_title());
                    getActivity().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * Caches the item views once per inflated layout so onBindViewHolder only sets values.
     */
    private class LiveViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView icon;
        private CircleImageView headImg;
        private TextView title, teacherName, people_count, clasState;
        private TextView price1, xingbi1, price2, xingbi2;

        public LiveViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.icon);
            headImg = (CircleImageView) itemView.findViewById(R.id.people_img);
            title = (TextView) itemView.findViewById(R.id.video_title);
            teacherName = (TextView) itemView.findViewById(R.id.teacher_name);
            people_count = (TextView) itemView.findViewById(R.id.people_count);
            clasState = (TextView) itemView.findViewById(R.id.class_state);
            price1 = (TextView) itemView.findViewById(R.id.price1);
            xingbi1 = (TextView) itemView.findViewById(R.id.xingbi1);
            // The strike-through is applied once, when the holder is created; it stays on the
            // reused views, and the discount branch only toggles their visibility.
            price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            xingbi1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            price2 = (TextView) itemView.findViewById(R.id.price2);
            xingbi2 = (TextView) itemView.findViewById(R.id.xingbi2);
        }
    }
}
