/*
 * Shows the user's subscribed courses as a paged, pull-to-refresh list. SwipeRecyclerView calls
 * onRefresh and onLoadMore, which set page and call getData. getData requests that page from
 * mysubscribe and either replaces the adapter data for page 1 or adds to it for later pages. Each
 * row can slide open to cancel a subscription after confirmation; cancleRead removes it on the
 * server and then from the list. A tap on the row opens VideoDetail for that course.
 */
package com.master.design.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.MyReadBean;
import com.master.design.data.SureDataBean;
import com.master.design.util.DialogForSure;
import com.master.design.util.GlideRoundTransform;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SlideFrameLayout;
import com.master.design.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class MyReadActivity extends CourseBaseActivty implements SwipeRecyclerView.OnSwipeRecyclerViewListener {

    private SwipeRecyclerView mSwipeRecyclerView;
    private RecyclerView mRecyclerView;
    private MyReadAdapter myReadAdapter;
    /**
     * The page that getData asks for next; onRefresh resets it to 1, onLoadMore raises it, and a
     * failed load-more lowers it again.
     */
    private int page = 1;//页数
    /**
     * Page size sent with each request.
     */
    private int pagecount = 10;//每页大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_read);
        setShareVisibility(false);
        setActivityTitle(R.string.my_read);
        initView();
    }

    private void initView() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swiperecyclerview);
        mRecyclerView = mSwipeRecyclerView.getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        myReadAdapter = new MyReadAdapter(this);
        mRecyclerView.setAdapter(myReadAdapter);
        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(this);
        // The first page is loaded through the swipe view's listener, not by calling getData here.
        mSwipeRecyclerView.loadData();
    }

    private void getData() {
        Map<String, String> mValues = new HashMap<>();
        mValues.put("u_id", MyApplication.getU_id());
        mValues.put("page", "" + page);
        mValues.put("pagecount", "" + pagecount);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/mysubscribe", new OkHttpClientManager.ResultCallback<MyReadBean>() {
            @Override
            public void onError(Request request, Exception e) {
                mSwipeRecyclerView.onLoadFinish();
                // A failed load-more lowers page so that the next load-more asks for the same page
                // again; a failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(MyReadBean response) {
                mSwipeRecyclerView.onLoadFinish();
                // An empty reply ends the loading state but leaves the list and page as they are.
                if (response == null || response.getInfo() == null) {
                    return;
                }
                // Page 1 replaces the list and later pages append; cleanData does not notify,
                // because addData refreshes the whole list right after.
                if (page == 1) {
                    myReadAdapter.cleanData();
                }
                myReadAdapter.addData(response.getInfo());
            }
        }, mValues);

    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }


    /**
     * Holds the subscribed courses in reads; rows are appended by addData and removed one by one
     * by cancleRead.
     */
    class MyReadAdapter extends RecyclerView.Adapter<MyReadAdapter.MyReadViewHolder> {

        private Context context;

        private ArrayList<MyReadBean.MyRead> reads = new ArrayList<>();

        public MyReadAdapter(Context context) {
            this.context = context;
        }

        public void cleanData() {
            reads.clear();
        }

        /**
         * Appends and then refreshes every row; passing null would throw from addAll.
         */
        public void addData(ArrayList<MyReadBean.MyRead> myReadList) {
            reads.addAll(myReadList);
            notifyDataSetChanged();
        }


        @Override
        public MyReadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = android.view.LayoutInflater.from(context).inflate(R.layout.list_my_read, parent, false);
            MyReadViewHolder vh = new MyReadViewHolder(layout);
            //设置为可滑动
            ((SlideFrameLayout) layout).setNeedSlide(true);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyReadViewHolder holder, final int position) {
            //重置
            ((SlideFrameLayout) holder.itemView).resetSlide();
            final MyReadBean.MyRead myReadData = reads.get(position);
            GlideApp.with(MyReadActivity.this).
                    load(myReadData.getCur_image()).
                    placeholder(R.mipmap.image_pre).
                    error(R.mipmap.image_pre).
                    transform(new GlideRoundTransform(MyReadActivity.this, 5)).
                    transition(new DrawableTransitionOptions().crossFade()).
                    into(holder.image);
            holder.tv_title.setText(myReadData.getCur_title());
            holder.tv_class_num.setText("共" + myReadData.getChapter() + "节");
            holder.tv_study_person_num.setText(myReadData.getTudynums() + "人学习");
            // The two cancel views open the same confirmation and call cancleRead with the course
            // id and the row position captured at bind time.
            holder.tv_cancle_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogForSure(MyReadActivity.this) {
                        @Override
                        public void setTextViewText(TextView textView) {
                            textView.setText("确定取消收藏?");
                        }

                        @Override
                        public void ok() {
                            cancleRead(myReadData.getCur_id(), position);
                        }
                    }.show();
                }
            });
            holder.slide_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyReadActivity.this, VideoDetail.class);
                    intent.putExtra("cur_id", myReadData.getCur_id());
                    intent.putExtra("title", myReadData.getCur_title());
                    startActivity(intent);
                }
            });
            holder.cancel_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogForSure(MyReadActivity.this) {
                        @Override
                        public void setTextViewText(TextView textView) {
                            textView.setText("确定取消收藏?");
                        }

                        @Override
                        public void ok() {
                            cancleRead(myReadData.getCur_id(), position);
                        }
                    }.show();
                }
            });
        }

        /**
         * Closes the progress dialog on either outcome. Only a reply with info shows the server
         * message and removes the row, and a failure leaves the list unchanged.
         */
        private void cancleRead(String cur_id, final int position) {

            showProgressDialog();
            Map<String, String> mValues = new HashMap<>();
            mValues.put("u_id", MyApplication.getU_id());
            mValues.put("cur_id", "" + cur_id);
            HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/subscribedel", new OkHttpClientManager.ResultCallback<SureDataBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    cancleProgressDialog();
                }

                @Override
                public void onResponse(SureDataBean response) {
                    cancleProgressDialog();
                    if (response == null || response.getInfo() == null) {
                        return;
                    }
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                    // After removing, the following rows are rebound so their captured positions
                    // shift down. Removing position 2 of 5 leaves 4 items, so rows 2 and 3 (4 − 2
                    // = 2) are refreshed.
                    reads.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, getItemCount() - position);
                }
            }, mValues);

        }

        @Override
        public int getItemCount() {
            return reads == null ? 0 : reads.size();
        }

        /**
         * Caches the row's views; slide_layout opens the course and the two text views cancel it.
         */
        class MyReadViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView tv_title;
            private TextView tv_class_num;
            private TextView tv_study_person_num;
            private TextView tv_cancle_read;
            private TextView cancel_collect;
            private LinearLayout slide_layout;

            public MyReadViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_class_num = (TextView) itemView.findViewById(R.id.tv_class_num);
                tv_study_person_num = (TextView) itemView.findViewById(R.id.tv_study_person_num);
                tv_cancle_read = (TextView) itemView.findViewById(R.id.tv_cancle_read);
                cancel_collect = (TextView) itemView.findViewById(R.id.cancel_collect);
                slide_layout = (LinearLayout) itemView.findViewById(R.id.slide_layout);
            }
        }
    }


}
