/*
 * Shows a grid of course categories fetched from a fixed endpoint; tapping one opens
 * CourseListActivity for that category. Loading runs through the base lazy-load path:
 * onActivityCreated prepares the list, adapter and RecyclerView, then lazyLoad shows the spinner
 * and initData sends the request. The callback either appends the returned entries to mDataList
 * and refreshes GridAdapter, or shows the base error view, whose retry calls lazyLoad again.
 */
package com.master.design.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.master.design.GlideApp;
import com.master.design.R;
import com.master.design.activity.CourseListActivity;
import com.master.design.data.CourseInfo;
import com.master.design.util.GlideRoundTransform;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;

import java.util.ArrayList;

import okhttp3.Request;

public class CourseFragment extends BaseChildFragment {

    private RecyclerView mRecyclerView;
    private ArrayList<CourseInfo.InfoBean> mDataList;
    private GridAdapter adapter;

    @Override
    View createRootView(Context context) {
        // Inflated without a parent; the base overlay is added only if this layout's root is one
        // of the container types BaseChildFragment checks.
        View view = View.inflate(getContext(), R.layout.course_fragment_layout, null);

        return view;
    }

    @Override
    protected void lazyLoad() {
        showLoadingView();
        initData();

    }

    private void initData() {
        HttpController.getInstance().getAsynRequest("https://shop.example/api.php/Index/class_trend", new OkHttpClientManager.ResultCallback<CourseInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                showLoadErrorView();
            }

            @Override
            public void onResponse(CourseInfo response) {
                // A null response, a null info list and an empty one all count as failure, so an
                // empty result shows the error view instead of an empty grid.
                if (response != null && response.getInfo() != null && response.getInfo().size() > 0) {
                    hideLoadingView();
                    // Entries are appended to any earlier ones. The adapter reads mDataList
                    // directly, so the notifyDataSetChanged call is what makes them appear.
                    mDataList.addAll(response.getInfo());
                    adapter.notifyDataSetChanged();

                }else{
                    showLoadErrorView();
                }
            }
        });

    }

    @Override
    public void onClickLoadErrorView() {
        lazyLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // These must exist before super.onActivityCreated, because that call can run lazyLoad, and
        // the response callback writes into mDataList and adapter.
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mDataList = new ArrayList<>();
        adapter = new GridAdapter();
        mRecyclerView.setAdapter(adapter);
        super.onActivityCreated(savedInstanceState);
    }

    private class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = getLayoutInflater().inflate(R.layout.course_item_layout, parent, false);
            return new GridViewHolder(view);

        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, int position) {

            // Captured as final so the click listener opens the course for this position; the
            // listener is set again on each bind, so a recycled holder does not keep a stale one.
            final CourseInfo.InfoBean info = mDataList.get(position);
            GlideApp.with(CourseFragment.this)
                    .load(info.getC_image())
                    .placeholder(R.mipmap.image_pre)
                    .error(R.mipmap.image_pre)
                    .transform(new GlideRoundTransform(getActivity(), 5))
                    .transition(new DrawableTransitionOptions()
                            .crossFade()).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CourseListActivity receives the category id and title as the class_id and
                    // title extras.
                    Intent intent = new Intent(getContext(), CourseListActivity.class);
                    intent.putExtra("class_id", info.getC_id());
                    intent.putExtra("title", info.getC_title());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public TextView title;
        private ImageView imageView;
        private View container;

        public GridViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            container = itemView.findViewById(R.id.container);
        }
    }
}
