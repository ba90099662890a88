/*
 * Shows a paged feed of trend articles under a looping banner carousel, loaded from the
 * index_trend endpoint. SwipeRecyclerView drives loading: its refresh and load-more callbacks call
 * initData. The response fills mDataList and mHeadList, which the row adapter and the banner pager
 * adapter both read directly. The row adapter is wrapped so the banner view becomes a header. Rows
 * take one of four layouts from the item's type string, and tapping a row opens a detail screen
 * whose result updates that row's favour state; a scroll listener releases the shared video player
 * once its playing row leaves the visible range.
 */
package com.master.design.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.ConsultationDetailActivity;
import com.master.design.activity.HeadDetailActivity;
import com.master.design.adapter.HeaderAndFooterWrapper;
import com.master.design.data.NewTrendInfo;
import com.master.design.pageindicator.PageIndicatorView;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.SwipeRecyclerView;
import com.master.design.view.SwitchViewPager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class TideFragment extends BaseChildFragment implements SwipeRecyclerView.OnSwipeRecyclerViewListener{


    private SwipeRecyclerView mSwipeRecyclerView;
    private RecyclerView mRecyclerView;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private TideRecyclerAdapter recyclerAdapter;
    private View mHeadView;
    private SwitchViewPager mSwitchViewPager;
    protected boolean isPlay;
    /**
     * Set in onPause and cleared in onResume.
     */
    private boolean isPause;
    private PageIndicatorView mPageIndicatorView;
    private TideHeadAdapter headAdapter;
    /**
     * Feed rows read directly by TideRecyclerAdapter; cleared on a first-page response and
     * appended on every later one.
     */
    private ArrayList<NewTrendInfo.InfoBean.NewListBean> mDataList = new ArrayList<>();
    /**
     * Banner items read directly by TideHeadAdapter; may hold the server's banners repeated (see
     * initData).
     */
    private ArrayList<NewTrendInfo.InfoBean.BannerListBean> mHeadList = new ArrayList<>();
    private StandardGSYVideoPlayer curPlayer;
    protected OrientationUtils orientationUtils;
    /**
     * Sent as pagecount, the number of rows requested per page.
     */
    private int pageCount = 10;
    /**
     * Next page to request; starts at 1, reset by onRefresh and incremented only after a non-empty
     * response.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClickLoadErrorView() {
        lazyLoad();
    }

    @Override
    View createRootView(Context mContext) {
        return View.inflate(getContext(), R.layout.tide_fragment_layout, null);
    }


    @Override
    protected void lazyLoad() {
        // Posts the load 100 ms later on the swipe view rather than starting it synchronously.
        mSwipeRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRecyclerView.loadData();
            }
        }, 100);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mSwipeRecyclerView = (SwipeRecyclerView) mRootView.findViewById(R.id.swiperecyclerview);
        // The header view is inflated on its own and handed to HeaderAndFooterWrapper below, so
        // the banner scrolls with the list above the feed rows.
        mHeadView = View.inflate(getContext(), R.layout.tide_headview, null);
        mSwitchViewPager = (SwitchViewPager) mHeadView.findViewById(R.id.viewpager);
        mPageIndicatorView = (PageIndicatorView) mHeadView.findViewById(R.id.pageindicatorview);
        mRecyclerView = mSwipeRecyclerView.getRecyclerView();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Banner pages loop; TideHeadAdapter reports a huge page count so the pager can keep
        // advancing.
        mSwitchViewPager.setStartLoop(true);
        headAdapter = new TideHeadAdapter();
        mSwitchViewPager.setAdapter(headAdapter);
        // The indicator's count is set in initData to the real number of banners.
        mPageIndicatorView.setViewPager(mSwitchViewPager);
        recyclerAdapter = new TideRecyclerAdapter(getContext());
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(recyclerAdapter);
        mHeaderAndFooterWrapper.addHeaderView(mHeadView);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(this);
        // The superclass call comes after all views, adapters and the swipe listener are set up,
        // so whatever it triggers finds them in place.
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int lastItem = linearManager.findLastVisibleItemPosition();//获取最后一个可见view的位置
                    int firstItem = linearManager.findFirstVisibleItemPosition();//获取第一个可见view的位置

                        // The visible positions come from the wrapped adapter and are compared as
                        // they are with the player's recorded play position. Example: visible
                        // range 3..6 and play position 1 means the playing row has scrolled off
                        // the top. Because the play tag matches this adapter's TAG, all videos are
                        // released and every row is rebound.
                        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                            //当前播放的位置
                            int position = GSYVideoManager.instance().getPlayPosition();
                            //对应的播放列表TAG
                            if (GSYVideoManager.instance().getPlayTag().equals(TideRecyclerAdapter.TAG)
                                    && (position < firstItem || position > lastItem)) {
                                //播放项滑出可见区域时释放
                                GSYVideoManager.releaseAllVideos();
                                mHeaderAndFooterWrapper.notifyDataSetChanged();
                            }
                        }

                }
            }

        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Requests page number `page` of the feed with the user id and page size; the callback ends
     * the swipe view's loading state and then either fills the lists or reports that there is no
     * data. Refresh and load-more both use it and differ only in whether page was reset to 1
     * first.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("page", page + "");
        params.put("pagecount", pageCount + "");
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/Index/index_trend", new OkHttpClientManager.ResultCallback<NewTrendInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // Loading state ends on both paths; the error view only replaces the list when
                // nothing has been loaded, so a failed load-more leaves the existing rows on
                // screen.
                mSwipeRecyclerView.onLoadFinish();
                if(mDataList!=null&&mDataList.size()<1){
                    showLoadErrorView();
                }
            }

            @Override
            public void onResponse(NewTrendInfo response) {
                mSwipeRecyclerView.onLoadFinish();
                // A response counts as data only when new_list is non-empty.
                if (response != null && response.getInfo() != null && response.getInfo().getNew_list() != null && response.getInfo().getNew_list().size() > 0) {
                    // Page 1 means a refresh: rows and banners are replaced rather than appended.
                    if (page == 1) {
                        mDataList.clear();
                        mHeadList.clear();
                        mHeadList.addAll(response.getInfo().getBanner_list());
                        // The indicator gets the real banner count before any duplication below.
                        mPageIndicatorView.setCount(mHeadList.size());
                        // With exactly two banners the list is doubled twice: 2 entries become 4,
                        // then 8, the two banners alternating. One banner, or three or more, are
                        // kept as received.
                        if (mHeadList.size() < 3&&mHeadList.size()>1) {
                            mHeadList.addAll(mHeadList);
                            mHeadList.addAll(mHeadList);
                        }
                        headAdapter.notifyDataSetChanged();
                    }
                    // Advanced only on a non-empty result, so a failed or empty page is requested
                    // again by the next load-more.
                    page++;
                    mDataList.addAll(response.getInfo().getNew_list());
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                } else {
                    // Empty result: an error view if the feed is still empty, otherwise a toast
                    // that there is no more data.
                    if(mDataList!=null&&mDataList.size()<1){
                        showLoadErrorView();
                    }else {
                        Toast.makeText(getContext(),"没有更多了数据...",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, params);
    }

    /**
     * Binds mDataList rows. TAG is the play tag the scroll listener compares against to decide
     * that a playing video belongs to this list.
     */
    public class TideRecyclerAdapter extends RecyclerView.Adapter<TideRecyclerAdapter.MyHolder> {
        private Context mContext;
        public static final String TAG = "TideRecyclerAdapter";
        private int TYPE_1 = 1;
        private int TYPE_2 = 2;
        private int TYPE_3 = 3;
        private int TYPE_4 = 4;

        public TideRecyclerAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the item's types string to a layout: "1", "2" and "3" to their own types, and
            // anything else, null included, to TYPE_4.
            NewTrendInfo.InfoBean.NewListBean bean = mDataList.get(position);
            if ("1".equals(bean.getTypes())) {
                return TYPE_1;
            }
            if ("2".equals(bean.getTypes())) {
                return TYPE_2;
            }
            if ("3".equals(bean.getTypes())) {
                return TYPE_3;
            }
            return TYPE_4;
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            final NewTrendInfo.InfoBean.NewListBean bean = mDataList.get(position);
            int type = getItemViewType(position);
            // Title, time and counters are set for every row type; the remaining views depend on
            // the layout chosen in onCreateViewHolder.
            holder.titleView.setText(bean.getN_title());
            holder.timeView.setText(bean.getN_times());
            holder.shareView.setText(bean.getN_fnums());
            holder.readView.setText(bean.getN_snums());
            holder.favorView.setText(bean.getN_znums());
            if (type == TYPE_1) {
                // TYPE_1 and TYPE_4 both render n_content as HTML; only TYPE_1 also loads a single
                // image.
                holder.desView.setText(Html.fromHtml(bean.getN_content()));
                GlideApp.with (TideFragment.this).load(bean.getN_image()).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(holder.icon);
            } else if (type == TYPE_2) {
                if(bean.getN_image()!=null){
                    String imageUrl = bean.getN_image();
                    // n_image holds up to three URLs joined by '-'. For example, "a-b" fills
                    // imageView1 and imageView2 and leaves imageView3 as it was; entries past the
                    // third are ignored.
                    String[] imageUrls = imageUrl.split("-");
                    if(imageUrls.length > 0){
                        GlideApp.with (TideFragment.this).load(imageUrls[0]).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView1);
                    }
                    if(imageUrls.length > 1){
                        GlideApp.with (TideFragment.this).load(imageUrls[1]).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView2);
                    }
                    if(imageUrls.length > 2){
                        GlideApp.with (TideFragment.this).load(imageUrls[2]).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView3);
                    }
                }

            } else if (type == TYPE_3) {
                if(bean.getN_image()!=null){
                    // Video rows only get a cover image from n_image here.
                    initVideoLayout(holder, position,bean.getN_image());
                }

            }else {
                holder.desView.setText(Html.fromHtml(bean.getN_content()));
            }
            // n_zumb "1" marks the favour layout selected; any other value clears it.
            holder.favor_layout.setSelected("1".equals(bean.getN_zumb()));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getContext(), ConsultationDetailActivity.class);
                    mIntent.putExtra("n_id", bean.getN_id());
                    mIntent.putExtra("n_url", bean.getN_url());
                    mIntent.putExtra("title", bean.getN_title());
                    mIntent.putExtra("n_zumb", bean.getN_zumb());
                    // type is 1 for video rows and 0 otherwise.
                    mIntent.putExtra("type",getItemViewType(position) == TYPE_3?1:0);
                    mIntent.putExtra("position",position);
                    // onActivityResult checks this request code. position is sent so the
                    // result can find the same row.
                    startActivityForResult(mIntent,ConsultationDetailActivity.REQUEST_CODE);
                }
            });
        }

        /**
         * Loads imageUrl into the cover view with the same placeholder and cross-fade used by the
         * other rows.
         */
        private void initVideoLayout(final MyHolder holder, final int position, String imageUrl) {
            GlideApp.with (TideFragment.this).load(imageUrl).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(holder.coverVideo);
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = null;
            // The layout follows the viewType from getItemViewType, so each holder only contains
            // the views of its own layout.
            if (viewType == TYPE_1) {
                rootView = View.inflate(getContext(), R.layout.tide_recycler_item_type1, null);
            } else if (viewType == TYPE_2) {
                rootView = View.inflate(getContext(), R.layout.tide_recycler_item_type2, null);
            } else if (viewType == TYPE_3) {
                rootView = View.inflate(getContext(), R.layout.tide_recycler_item_type3, null);
            } else {
                rootView = View.inflate(getContext(), R.layout.tide_recycler_item_type4, null);
            }
            MyHolder holder = new MyHolder(rootView);
            return holder;
        }

        /**
         * Looks up every view that any of the four layouts might hold. findViewById returns null
         * for ids a layout lacks, so those fields stay null; onBindViewHolder only touches the
         * common views and the ones for the row's type.
         */
        class MyHolder extends RecyclerView.ViewHolder {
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
            public ImageView imageView1;
            public ImageView imageView2;
            public ImageView imageView3;
            public ImageView coverVideo;
            private View share_layout;
            private View favor_layout;

            public MyHolder(View view) {
                super(view);
                this.rootView = view;
                titleView = (TextView) view.findViewById(R.id.title_view);
                timeView = (TextView) view.findViewById(R.id.time_view);
                shareView = (TextView) view.findViewById(R.id.share_view);
                readView = (TextView) view.findViewById(R.id.read_view);
                favorView = (TextView) view.findViewById(R.id.favor_view);
                shareIamge = (ImageView) view.findViewById(R.id.share_image);
                favorImage = (ImageView) view.findViewById(R.id.favor_image);
                desView = (TextView) view.findViewById(R.id.description_view);
                icon = (ImageView) view.findViewById(R.id.image_view);
                imageView1 = (ImageView) view.findViewById(R.id.image1);
                imageView2 = (ImageView) view.findViewById(R.id.image2);
                imageView3 = (ImageView) view.findViewById(R.id.image3);
                coverVideo = (ImageView) view.findViewById(R.id.video_p);
                share_layout = itemView.findViewById(R.id.share_layout);
                favor_layout = itemView.findViewById(R.id.favor_layout);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page makes initData treat the result as a fresh first page.
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Continues from the page left by the last non-empty response.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Endless banner pager. getCount is 0 when there are no banners and Integer.MAX_VALUE
     * otherwise. instantiateItem maps any page to a banner by position modulo the list size; for
     * example, page 10 with 8 entries shows entry 2.
     */
    private class TideHeadAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mHeadList.size() < 1 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is a fresh view added in instantiateItem, so it is removed here, and
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pagerRoot = View.inflate(getContext(), R.layout.head_img_layout, null);
            final NewTrendInfo.InfoBean.BannerListBean bean = mHeadList.get(position % mHeadList.size());
            ImageView mImageView = (ImageView) pagerRoot.findViewById(R.id.banner_img);
            GlideApp.with (TideFragment.this).load(bean.getBanner_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Banner taps open HeadDetailActivity with the banner's URL and id.
                    Intent mIntent = new Intent(getActivity(), HeadDetailActivity.class);
                    mIntent.putExtra("n_url",bean.getBanner_url());
                    mIntent.putExtra("n_id",bean.getBanner_id());
                    startActivity(mIntent);
                }
            });
            container.addView(pagerRoot);
            return pagerRoot;
        }
    }

    /**
     * Applies a favour change reported by ConsultationDetailActivity to the row at the returned
     * position. isAddFavor 0, or a missing extra, changes nothing. A value of 1 marks the row
     * favoured and adds one to n_znums, so "12" becomes "13". Any other nonzero value sets n_zumb
     * to "2" and adds that value, so -1 turns "13" back into "12".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==ConsultationDetailActivity.REQUEST_CODE&&data!=null){
            int isAdd = data.getIntExtra("isAddFavor",0);
            int position = data.getIntExtra("position",-1);
            if(position>-1&&mDataList.size()>0&&isAdd!=0){
                NewTrendInfo.InfoBean.NewListBean infoBean = mDataList.get(position);
                infoBean.setN_zumb(isAdd == 1?"1":"2");
                infoBean.setN_znums(""+(Integer.valueOf(infoBean.getN_znums())+isAdd));
                // Rebinds the list so the counter and selected state show the change.
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        }
    }
}
