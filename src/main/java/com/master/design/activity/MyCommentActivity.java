/*
 * Shows the user's own comments in a paged, pull-to-refresh list, and lets the user delete a
 * comment or open the item it was written on. The swipe view's refresh and load-more callbacks
 * both call getData. getData posts the user id from MyApplication with the page and page size,
 * then appends the returned entries to the inner adapter. A first page clears the list before
 * appending, and the page counter advances only when a non-empty page arrives. Each row shows the
 * comment plus a preview of the commented item, built from a layout chosen by the entry's types
 * and n_types strings.
 */
package com.master.design.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.MyCommentInfo;
import com.master.design.util.DialogForSure;
import com.master.design.util.HttpController;
import com.master.design.util.LogUtils;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.Utils;
import com.master.design.view.LoadErrorView;
import com.master.design.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 我的评论
 */

public class MyCommentActivity extends CourseBaseActivty implements SwipeRecyclerView.OnSwipeRecyclerViewListener {

    private SwipeRecyclerView mSwipeRecyclerView;

    private RecyclerView mRecyclerView;

    /**
     * Next page to request, starting at 1; onRefresh resets it to 1 and getData increments it
     * after each non-empty page.
     */
    private int page = 1;
    /**
     * Page size sent to the server as pagecount.
     */
    private int pageCount = 10;

    /**
     * Overlay used as a spinner while a deletion is in flight; tapping its error state asks the
     * swipe view to load again.
     */
    private LoadErrorView mLoadErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        setShareVisibility(false);
        setActivityTitle(R.string.my_comment);

        initView();

        // Assigned after initView, so the first load has already been started by the time this
        // view is looked up; the retry listener relies on mSwipeRecyclerView, which initView sets.
        mLoadErrorView = (LoadErrorView) bFindViewById(R.id.loadErrorView);
        mLoadErrorView.setOnClickErrorViewListener(new LoadErrorView.OnClickErrorViewListener() {
            @Override
            public void onClickLoadErrorView() {
                mSwipeRecyclerView.loadData();
            }
        });
    }

    private void initView() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swiperecyclerview);
        mRecyclerView = mSwipeRecyclerView.getRecyclerView();
        // Load-more stays off until getData receives a non-empty page and switches it back on.
        mSwipeRecyclerView.setCancelLoadMore(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mySecrecyAdapter = new MySecrecyAdapter(this);

        mRecyclerView.setAdapter(mySecrecyAdapter);

        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(this);

        // Starts the first load through the swipe view; the listener registered on the previous
        // line is what routes its callbacks to onRefresh and onLoadMore.
        mSwipeRecyclerView.loadData();
    }

    /**
     * Both callbacks call onLoadFinish first, so the swipe indicator stops whether the request
     * fails or succeeds. A null or empty response only shows a toast and leaves page unchanged, so
     * the next load-more asks for the same page again. Example: after two non-empty pages page is
     * 3; a refresh sets it back to 1, and the first response clears the old rows before adding the
     * new ones.
     */
    private void getData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        map.put("page", page + "");
        map.put("pagecount", pageCount + "");
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/mycomment",
                new OkHttpClientManager.ResultCallback<MyCommentInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures stop the indicator silently and keep page as it was.
                        mSwipeRecyclerView.onLoadFinish();
                    }

                    @Override
                    public void onResponse(MyCommentInfo response) {
                        mSwipeRecyclerView.onLoadFinish();
                        if (response != null && response.getInfo() != null && response.getInfo().size() > 0) {
                            // The clear happens only when new data is present, so a refresh that
                            // returns nothing keeps the rows already shown.
                            if (page == 1) {
                                mySecrecyAdapter.cleanData();
                            }
                            mSwipeRecyclerView.setCancelLoadMore(false);
                            mySecrecyAdapter.addData(response.getInfo());
                            page++;
                        } else {
                            Toast.makeText(MyCommentActivity.this, "没有评论信息", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, map);
    }


    /**
     * Created in initView and also used by getData's callback, so initView must run before any
     * load completes.
     */
    MySecrecyAdapter mySecrecyAdapter;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page already points one past the last loaded page, so load-more just requests it.
        getData();
    }

    /**
     * Keeps the loaded entries in mList, in server order, across all pages fetched so far.
     */
    class MySecrecyAdapter extends RecyclerView.Adapter<MySecrecyAdapter.MySecrecyViewHolder> {

        private Context context;
        private ArrayList<MyCommentInfo.InfoBean> mList = new ArrayList<>();

        public MySecrecyAdapter(Context context) {
            this.context = context;
        }

        /**
         * Does not notify; getData always calls addData right after, and its notifyDataSetChanged
         * refreshes the view.
         */
        public void cleanData() {
            mList.clear();
        }

        public void addData(List<MyCommentInfo.InfoBean> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public MySecrecyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = android.view.LayoutInflater.from(context).inflate(R.layout.my_comment_item_layout, parent, false);
            MySecrecyViewHolder mViewHolder = new MySecrecyViewHolder(view);
            return mViewHolder;
        }

        /**
         * Caches the views of one comment row; reply_layout is the container into which the item
         * preview is inflated on each bind.
         */
        class MySecrecyViewHolder extends RecyclerView.ViewHolder {

            public ImageView del;
            public ImageView head_iv;
            public TextView nike_tv;
            public TextView comment_tv;
            public TextView time_tv;
            public LinearLayout reply_layout;

            public MySecrecyViewHolder(View itemView) {
                super(itemView);
                del = (ImageView) itemView.findViewById(R.id.delete);
                head_iv = (ImageView) itemView.findViewById(R.id.head_img);
                nike_tv = (TextView) itemView.findViewById(R.id.nikename);
                comment_tv = (TextView) itemView.findViewById(R.id.comment_content);
                time_tv = (TextView) itemView.findViewById(R.id.comment_time);
                reply_layout = (LinearLayout) itemView.findViewById(R.id.reply_layout);
            }
        }

        @Override
        public void onBindViewHolder(final MySecrecyViewHolder holder, final int position) {
            final MyCommentInfo.InfoBean infoBean = mList.get(position);
            ViewGroup layout = null;
            // Recycled holders still contain the previous preview; without clearing, previews
            // would stack up inside the row.
            holder.reply_layout.removeAllViews();
            // Entries with types "2" get one of four preview layouts, chosen by n_types "1", "2",
            // "3" or anything else. Every other types value gets the video_detail_title_layout
            // preview.
            if ("2".equals(infoBean.getTypes())) {
                if ("1".equals(infoBean.getN_types())) {
                    // Because a root is passed, the inflated layout is attached and the call
                    // returns reply_layout itself, so the lookups below search inside it.
                    layout = (ViewGroup) View.inflate(getApplicationContext(), R.layout.tide_recycler_item_type1, holder.reply_layout);
                } else if ("2".equals(infoBean.getN_types())) {
                    layout = (ViewGroup) View.inflate(getApplicationContext(), R.layout.tide_recycler_item_type2, holder.reply_layout);
                } else if ("3".equals(infoBean.getN_types())) {
                    layout = (ViewGroup) View.inflate(MyCommentActivity.this, R.layout.tide_recycler_item_type3, holder.reply_layout);
                } else {
                    layout = (ViewGroup) View.inflate(MyCommentActivity.this, R.layout.tide_recycler_item_type4, holder.reply_layout);
                }
                // Views for every variant are looked up, but only those present in the chosen
                // layout are used below, apart from the title, time and count views that all four
                // share.
                TextView title_view = (TextView) layout.findViewById(R.id.title_view);
                TextView time_view = (TextView) layout.findViewById(R.id.time_view);
                TextView share_view = (TextView) layout.findViewById(R.id.share_view);
                TextView read_view = (TextView) layout.findViewById(R.id.read_view);
                TextView favor_view = (TextView) layout.findViewById(R.id.favor_view);
                TextView description_view = (TextView) layout.findViewById(R.id.description_view);
                ImageView image_view = (ImageView) layout.findViewById(R.id.image_view);
                ImageView image1 = (ImageView) layout.findViewById(R.id.image1);
                ImageView image2 = (ImageView) layout.findViewById(R.id.image2);
                ImageView image3 = (ImageView) layout.findViewById(R.id.image3);
                ImageView video_p = (ImageView) layout.findViewById(R.id.video_p);

                title_view.setText(infoBean.getCur_title());

                time_view.setText(Utils.formatDisplayTimeHH(infoBean.getN_times()));

                share_view.setText(infoBean.getN_fnums());
                read_view.setText(infoBean.getN_snums());
                favor_view.setText(infoBean.getN_znums());

                if ("1".equals(infoBean.getN_types())) {
                    description_view.setText(Html.fromHtml(infoBean.getC_content()));
                    GlideApp.with(MyCommentActivity.this).load(infoBean.getCur_image()).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(image_view);
                } else if ("2".equals(infoBean.getN_types())) {
                    // cur_image holds several URLs joined by "-". For example, "a-b" loads a into
                    // image1 and b into image2, and image3 keeps its layout default.
                    String[] imgs = infoBean.getCur_image().split("-");
                    if (imgs.length > 0) {
                        GlideApp.with(MyCommentActivity.this).load(imgs[0]).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(image1);
                    }
                    if (imgs.length > 1) {
                        GlideApp.with(MyCommentActivity.this).load(imgs[1]).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(image2);
                    }
                    if (imgs.length > 2) {
                        GlideApp.with(MyCommentActivity.this).load(imgs[2]).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(image3);
                    }
                } else if ("3".equals(infoBean.getN_types())) {
                    GlideApp.with(MyCommentActivity.this).load(infoBean.getCur_image()).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(video_p);
                } else {
                    description_view.setText(Html.fromHtml(infoBean.getC_content()));
                }
            } else {
                // Preview built from the course header layout: cover image, title, teacher, start
                // time, chapter count and the three counters.
                layout = (ViewGroup) View.inflate(MyCommentActivity.this, R.layout.video_detail_title_layout, holder.reply_layout);
                ImageView head_img = (ImageView) layout.findViewById(R.id.head_img);
                TextView class_title = (TextView) layout.findViewById(R.id.class_title);
                ImageView head_small_img = (ImageView) layout.findViewById(R.id.head_small_img);
                TextView teacher_name = (TextView) layout.findViewById(R.id.teacher_name);
                TextView class_time = (TextView) layout.findViewById(R.id.class_time);
                TextView class_count = (TextView) layout.findViewById(R.id.class_count);
                TextView share_view = (TextView) layout.findViewById(R.id.share_view);
                TextView read_view = (TextView) layout.findViewById(R.id.read_view);
                TextView favor_view = (TextView) layout.findViewById(R.id.favor_view);

                class_title.setText(infoBean.getCur_title());

                // Teacher name and start time are set only when non-empty; since the layout was
                // just inflated, they otherwise show its defaults.
                if (!TextUtils.isEmpty(infoBean.getTea_name())) {
                    teacher_name.setText(infoBean.getTea_name().toString());
                }

                if (!TextUtils.isEmpty(infoBean.getCur_times())) {
                    class_time.setText("开课时间:" + Utils.formatDate(infoBean.getCur_times()));
                }
                share_view.setText(infoBean.getN_fnums());
                read_view.setText(infoBean.getN_snums());
                favor_view.setText(infoBean.getN_znums());
                // For example, a chapter value of "12" gives "共12节".
                class_count.setText("共" + infoBean.getChapter() + "节");

                GlideApp.with(MyCommentActivity.this).load(infoBean.getCur_image())
                        .placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(head_img);
                GlideApp.with(MyCommentActivity.this).load(infoBean.getTea_image())
                        .placeholder(R.mipmap.head_pre).error(R.mipmap.head_pre)
                        .transition(DrawableTransitionOptions.withCrossFade()).into(head_small_img);
            }

            // Every preview layout must contain a parentLayout view. Clearing its background lets
            // the line_color set on the container show through around the preview.
            layout.findViewById(R.id.parentLayout).setBackground(null);

            holder.reply_layout.setBackgroundColor(getResources().getColor(R.color.line_color));

            // Text, name and time of the comment itself, shown in the row above the preview.
            holder.comment_tv.setText(infoBean.getC_content());
            holder.nike_tv.setText(infoBean.getC_u_nike());
            holder.time_tv.setText(Utils.formatDisplayTime(infoBean.getC_time()));

            // The commenter's avatar is cropped to a circle, with head_pre used both while loading
            // and on failure.
            Glide.with(MyCommentActivity.this).load(infoBean.getC_u_image()).apply(RequestOptions.bitmapTransform(new CircleCrop())
                    .placeholder(R.mipmap.head_pre)
                    .error(R.mipmap.head_pre)).into(holder.head_iv);

            // Deletion asks for confirmation first; ok() passes deleteItem the position captured
            // at bind time.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogForSure(MyCommentActivity.this) {
                        @Override
                        public void ok() {
                            deleteItem(infoBean, position);
                        }

                        @Override
                        public void setTextViewText(TextView textView) {
                            textView.setText("确定删除该评论吗？");
                        }
                    }.show();
                }
            });

            // types "2" opens the detail screen through startDetail, passing type 1 when n_types
            // is "3" and 0 otherwise. types "1" opens VideoDetail. Any other types value does
            // nothing on tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("2".equals(infoBean.getTypes())) {
                        startDetail(infoBean.getCur_id(), infoBean.getCur_title(), infoBean.getN_zumb(), "3".equals(infoBean.getN_types()) ? 1 : 0, infoBean.getN_url());
                    } else if ("1".equals(infoBean.getTypes())) {
                        Intent intent = new Intent(MyCommentActivity.this, VideoDetail.class);
                        intent.putExtra("cur_id", infoBean.getCur_id());
                        intent.putExtra("title", infoBean.getCur_title());
                        startActivity(intent);
                    }
                }
            });

        }

        /**
         * Shows the loading overlay with empty text, then posts u_id and the comment's c_id. On
         * error it hides the overlay and shows a toast. On any response string, it logs the reply
         * and removes the row.
         */
        private void deleteItem(MyCommentInfo.InfoBean infoBean, final int position) {
            mLoadErrorView.showLoadingView();
            mLoadErrorView.setLoadErrorText("");
            HashMap<String, String> params = new HashMap<>();
            params.put("u_id", MyApplication.getU_id());
            params.put("c_id", infoBean.getC_id());
            HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/del_mycomment",
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            mLoadErrorView.hideLoadingView();
                            Toast.makeText(MyCommentActivity.this, "删除评论失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            mLoadErrorView.hideLoadingView();
                            LogUtils.e("删除结果：" + response);
                            // Removes by the position captured at bind time.
                            // notifyItemRangeChanged then rebinds the rows from that position on,
                            // so their captured positions shift down. Example: deleting row 2 of 5
                            // leaves 4 rows, and the rows now at 2 and 3 are rebound with those
                            // positions.
                            mList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mList.size());
                        }
                    }, params);
        }

        /**
         * Packs the detail extras; position is always 0 here.
         */
        private void startDetail(String id, String title, String zumb, int type, String url) {
            Intent intent = new Intent(MyCommentActivity.this, ConsultationDetailActivity.class);

            intent.putExtra("n_id", id);

            intent.putExtra("title", title);

            intent.putExtra("n_zumb", zumb);

            intent.putExtra("type", type);

            intent.putExtra("position", 0);

            intent.putExtra("n_url", url);

            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
