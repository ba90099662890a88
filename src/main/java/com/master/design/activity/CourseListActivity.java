/*
 * Lists the courses of one class_id page by page. SwipeRecyclerView's refresh resets page to 1,
 * and load-more requests the current page; both go through initData. Its callback appends to
 * mDataList, advances page and notifies CourseListAdapter, which reads the same list. Tapping a
 * row opens CourseDetailActivity with the ids and text it needs.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.CourseListInfo;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.LoadErrorView;
import com.master.design.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class CourseListActivity extends CourseBaseActivty {

    /**
     * The next page to request, starting at 1. It advances only after a non-empty response.
     */
    private int page = 1;
    /**
     * Sent as "pagecount" with every request.
     */
    private int pageCount = 10;

    private RecyclerView mRecyclerView;
    private CourseListAdapter mCourseListAdapter;
    private ArrayList<CourseListInfo.InfoBean.NewListBean> mDataList = new ArrayList<>();

    private String class_id;
    private String title;
    private LoadErrorView loadErrorView;
    private SwipeRecyclerView mSwipeRecyclerView;

    private String content;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_layout);
        setShareVisibility(false);

        Intent intent = getIntent();
        if ( intent != null ){
            title = intent.getStringExtra("title");
            class_id = intent.getStringExtra("class_id");
            content = intent.getStringExtra("content");
            imageUrl = intent.getStringExtra("imageUrl");

            // A missing class_id closes the screen. The rest of onCreate still runs, since finish
            // only schedules the close.
            if ( TextUtils.isEmpty(class_id)){
                finish();
            }
        }

        setActivityTitle( title );

        mSwipeRecyclerView = bFindViewById(R.id.swiperecyclerview);
        mRecyclerView = mSwipeRecyclerView.getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Set true here until the first non-empty page arrives, at which point onResponse sets it
        // false.
        mSwipeRecyclerView.setCancelLoadMore(true);
        loadErrorView = bFindViewById(R.id.loadErrorView);

        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(new SwipeRecyclerView.OnSwipeRecyclerViewListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // Requests the current page without resetting it. For example, after pages 1 and 2
                // have loaded, page is 3.
                initData();
            }
        });
        loadErrorView.setOnClickErrorViewListener(new LoadErrorView.OnClickErrorViewListener() {
            @Override
            public void onClickLoadErrorView() {
                // The retry goes through the swipe view rather than calling refreshData directly.
                mSwipeRecyclerView.loadData();
            }
        });

        mCourseListAdapter = new CourseListAdapter();
        mRecyclerView.setAdapter( mCourseListAdapter );
        mSwipeRecyclerView.loadData();
    }

    private void refreshData(){
        // Resetting to 1 makes the response clear mDataList before adding to it, so a refresh
        // replaces the list instead of extending it.
        page = 1;
        initData();
    }

    private void initData(){
        HashMap<String ,String> params = new HashMap<>();
        params.put( "u_id", MyApplication.getU_id());
        params.put( "class_id",class_id );
        // Both values are sent as decimal strings, so page 2 and a page size of 10 become "2" and
        // "10".
        params.put( "page",page + "" );
        params.put( "pagecount",pageCount + "" );


       HttpController.getInstance().postAsynRequest("https://design-app.example/api.php/Index/index_trend",
               new OkHttpClientManager.ResultCallback<CourseListInfo>() {
                   @Override
                   public void onError(Request request, Exception e) {
                       // A failed request only ends the loading indicator. The list and page stay
                       // as they were, and no error view is shown.
                       mSwipeRecyclerView.onLoadFinish();
                   }

                   @Override
                   public void onResponse(CourseListInfo object) {
                       mSwipeRecyclerView.onLoadFinish();
                       // An empty or missing list counts as no data. If nothing has loaded yet,
                       // the error view shows; otherwise a "no more data" toast shows and page
                       // does not change.
                       if ( object == null || object.getInfo() == null || object.getInfo().getNew_list() == null || object.getInfo().getNew_list().size() <= 0){
                           if ( mDataList == null || mDataList.size() < 1){
                               loadErrorView.showLoadErrorView();
                           }else{
                               Toast.makeText(CourseListActivity.this, "没有更多了数据...", Toast.LENGTH_SHORT).show();
                           }
                       } else{
                           // Only page 1 clears the list, and page advances after every non-empty
                           // response. So a first page of 10 items leaves ten rows, and the next
                           // request is for page 2.
                           if ( page == 1 )
                               mDataList.clear();

                           page++;
                           mDataList.addAll( object.getInfo().getNew_list());
                           mCourseListAdapter.notifyDataSetChanged();

                           mSwipeRecyclerView.setCancelLoadMore(false);
                       }

                   }
               },params);
    }

    private class CourseListAdapter extends RecyclerView.Adapter<CourseListHolder> {

        @Override
        public CourseListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(CourseListActivity.this,R.layout.tide_recycler_item_type1,null );
            return new CourseListHolder( v );
        }

        @Override
        public void onBindViewHolder(CourseListHolder holder, final int position) {

            final CourseListInfo.InfoBean.NewListBean newListBean = mDataList.get( position);


            holder.titleView.setText( newListBean.getN_title() );
            holder.timeView.setText( newListBean.getN_times() );
            // The counts are shown as they stand: n_fnums in shareView, n_snums in readView and
            // n_znums in favorView.
            holder.shareView.setText( newListBean.getN_fnums() );
            holder.readView.setText( newListBean.getN_snums() );
            holder.favorView.setText( newListBean.getN_znums() );
            // n_content is parsed as HTML, so its tags render as formatting rather than as literal
            // text.
            holder.desView.setText( Html.fromHtml( newListBean.getN_content() ) );
            // Glide shows image_pre until n_image loads and then crossfades. Loading into a
            // recycled holder's icon replaces that view's earlier request.
            GlideApp.with(CourseListActivity.this).load( newListBean.getN_image() ).
                    placeholder( R.mipmap.image_pre ).transition(DrawableTransitionOptions.withCrossFade())
                    .into( holder.icon );


            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // These keys match what CourseDetailActivity.initIntent reads. If cur_id or
                    // n_id is empty there, the detail screen closes at once.
                    Intent intent = new Intent( CourseListActivity.this,CourseDetailActivity.class );
                    intent.putExtra("cur_id" , newListBean.getCur_id() );
                    intent.putExtra("n_id",newListBean.getN_id());
                    intent.putExtra("title",newListBean.getN_title());
                    intent.putExtra("content", newListBean.getN_content());
                    intent.putExtra("imageUrl", newListBean.getN_image());

                    startActivity( intent );
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    private class CourseListHolder extends RecyclerView.ViewHolder{

        private View rootView;

        public TextView titleView;
        public TextView timeView;

        public TextView shareView;
        public TextView readView;
        public TextView favorView;

        public ImageView shareIamge;
        public ImageView favorImage;

        public TextView desView;
        public ImageView icon;

        public CourseListHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            titleView = (TextView) rootView.findViewById(R.id.title_view);
            timeView = (TextView) rootView.findViewById(R.id.time_view);

            shareView = (TextView) rootView.findViewById(R.id.share_view);
            readView = (TextView) rootView.findViewById(R.id.read_view);
            favorView = (TextView) rootView.findViewById(R.id.favor_view);

            shareIamge = (ImageView) rootView.findViewById(R.id.share_image);
            favorImage = (ImageView) rootView.findViewById(R.id.favor_image);

            // The favourite group is hidden on every row, so favorView and favorImage are looked
            // up but never shown.
            rootView.findViewById(R.id.favor_layout).setVisibility(View.GONE);



            desView = (TextView) rootView.findViewById(R.id.description_view);
            icon = (ImageView) rootView.findViewById(R.id.image_view);
         }
    }
}
