/*
 * Lists hairstyle images in a three-column staggered grid, paged from one of four list endpoints
 * picked by the "type" extra: face shape, long, colour or recommended. getData builds each request
 * from shared fields (page, pagecount, childType, and for face shape also fatthin and orderby).
 * Each trigger sets page before calling it: the three tabs, the order dialog, pull-to-refresh and
 * scrolling to the end. A page-1 response replaces the list and any later page appends to it, and
 * tapping an item opens HairDetailActivity with that item's i_id.
 */
package com.master.design.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.adapter.HairTypeAdapter;
import com.master.design.entity.HairTypeBean;
import com.master.design.util.CacheUtil;
import com.master.design.util.DisplayUtil;
import com.master.design.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发型分类列表
 * 接口参数  ： u_id	      uid
 * 接口参数  ： x_id	      性别id
 * 接口参数  ： types	      1 推荐 2 人气 3 时尚风格
 * 接口参数	： page	      分页
 * 接口参数    ： pagecount	      显示条数
 */
public class HairTypeActivity extends Activity {

    private RecyclerView rec;
    private HairTypeAdapter adapter;
    private TextView tvTitle;
    private TextView tvRecommend;
    private TextView tvHot;
    private TextView tvFashion;
    /**
     * onCreate overwrites this with the "type" extra, which defaults to 1, the LONG_HAIR constant
     * below.
     */
    private int type = 1; // 0 脸型，１长型，２彩色，３头像区推荐数据
    private String xid;// 性别
    Dialog dialog;
    /**
     * Sort choice from the dialog, 1 to 4; getData sends it only for FACE_SIZE.
     */
    int orderby = 1;
    /**
     * Comes from the "fatthin" extra, default 1, and is sent only for FACE_SIZE.
     */
    int fatthin;
    /**
     * Backing list shared with the adapter; getData changes it in place and then notifies the
     * adapter.
     */
    private List<HairTypeBean.ImgListBean> list = new ArrayList<>();
    /**
     * Sent as "types"; initView sets it to 2 to match the middle tab, which is selected first.
     */
    private int childType = 2;//1 推荐 2 人气 3 时尚风格
    /**
     * Tab views indexed 0 recommend, 1 hot, 2 fashion; current holds the index of the selected
     * one.
     */
    private TextView[] tabs = new TextView[3];
    /**
     * Starts at 1, so the hot tab is the one selected when the screen opens.
     */
    private int current = 1;
    /**
     * Page number sent to the server, starting at 1; a response that arrives while this is 1
     * clears the list first.
     */
    private int page = 1;
    private TextView tvNumber;
    private TextView tvNumber1;
    private LinearLayout layoutTab;
    private SwipeRefreshLayout swipeRefreshLayout;
    public final static int FACE_SIZE = 0;
    public final static int LONG_HAIR = 1;
    public final static int COLOR_HAIR = 2;
    public final static int RECOMMEND = 3;
    /**
     * Page size sent as pagecount.
     */
    private int pagecount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hair_type);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        xid = intent.getStringExtra("xid");
        type = intent.getIntExtra("type", 1);
        fatthin = intent.getIntExtra("fatthin", 1);
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.activity_title);
        tvTitle.setText(title);
        TextView tvShare = (TextView) findViewById(R.id.tv_share);
        tvShare.setTextSize(DisplayUtil.sp2px(getApplicationContext(),5));
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheUtil.showShareWechatFriend(HairTypeActivity.this,"","2",
                        "风格发型分类","让你美有更多可能");
            }
        });
        initView();
    }

    private void createDialog() {
        // Built only once and reused; each later show() displays the same view and listeners.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.match_parent_dialog);
            View v = getLayoutInflater().inflate(R.layout.dialog_select_face_hair_type, null);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of the four face images sets orderby to 1 through 4; the dialog then
                    // closes and the list reloads.
                    switch (v.getId()) {
                        case R.id.iv_small_new:
                            orderby = 1;
                            break;
                        case R.id.iv_soft:
                            orderby = 2;
                            break;
                        case R.id.iv_lovely:
                            orderby = 3;
                            break;
                        case R.id.iv_cool_feeling:
                            orderby = 4;
                            break;
                    }
                    dialog.dismiss();
                    // Reloads the list from page 1 using the newly chosen orderby. The server reads
                    // orderby only when type is FACE_SIZE.
                    page = 1;
                    getData();
                }
            };
            v.findViewById(R.id.iv_small_new).setOnClickListener(click);
            v.findViewById(R.id.iv_soft).setOnClickListener(click);
            v.findViewById(R.id.iv_lovely).setOnClickListener(click);
            v.findViewById(R.id.iv_cool_feeling).setOnClickListener(click);
            // Tapping this area only closes the dialog; orderby and the list stay as they are.
            v.findViewById(R.id.layout_long_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(v);
            dialog.setCancelable(true);
            // Makes the dialog window fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    private void initView() {
        // Built here so the select button's listener can show it directly.
        createDialog();
        ivHairSelect = findViewById(R.id.iv_head_select);
        // The order selector shows only for face-shape lists, the only type whose request carries
        // orderby.
        ivHairSelect.setVisibility(type == FACE_SIZE ? View.VISIBLE : View.GONE);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvNumber1 = (TextView) findViewById(R.id.tv_number1);
        layoutTab = (LinearLayout) findViewById(R.id.layout_tab);
        // The count text is hidden for RECOMMEND and FACE_SIZE. The tab row is hidden only for
        // RECOMMEND, and for that type getData also leaves the tab labels unchanged.
        tvNumber.setVisibility(type == RECOMMEND || type == FACE_SIZE ? View.GONE : View.VISIBLE);
        layoutTab.setVisibility(type == RECOMMEND ? View.GONE : View.VISIBLE);
        rec = (RecyclerView) findViewById(R.id.rec);
        rec.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new HairTypeAdapter(list, this);
        rec.setAdapter(adapter);
        ivHairSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        adapter.setOnItemClickListener(new HairTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HairTypeBean.ImgListBean item) {
                Intent intent = new Intent(HairTypeActivity.this, HairDetailActivity.class);
                intent.putExtra("i_id", item.getI_id());
                startActivity(intent);
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recommend tab keeps this default position 0.
                int position = 0;
                switch (v.getId()) {
                    case R.id.tv_fashion:
                        position = 2;
                        childType = 3;
                        break;
                    case R.id.tv_hot:
                        childType = 2;
                        position = 1;
                        break;
                    case R.id.tv_recommend:
                        childType = 1;
                        break;
                }

                // Selection and scroll change only when a different tab is tapped, while any tap
                // reloads page 1. For example, with current 1, tapping fashion deselects tab 1,
                // selects tab 2 and sets childType to 3.
                if (position != current) {
                    tabs[current].setSelected(false);
                    current = position;
                    tabs[current].setSelected(true);
                    if (list.size() > 0) {
                        rec.scrollToPosition(0);
                    }
                }
                page = 1;
                getData();
            }
        };
        tvRecommend = (TextView) findViewById(R.id.tv_recommend);

        tvHot = (TextView) findViewById(R.id.tv_hot);
        tvFashion = (TextView) findViewById(R.id.tv_fashion);
        tabs[0] = tvRecommend;
        tabs[1] = tvHot;
        tabs[2] = tvFashion;
        tabs[current].setSelected(true);
        // Keeps childType in step with tabs[1], which was selected just above.
        childType = 2;
        tvRecommend.setOnClickListener(listener);
        tvHot.setOnClickListener(listener);
        tvFashion.setOnClickListener(listener);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color._333333));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });

        // Paging: onScrolled records whether the last movement was downward. When scrolling stops
        // with the last item on screen after a downward move, page goes up by one and the next
        // page is fetched.
        rec.setOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // A staggered grid reports one last-visible position per span, and the largest
                    // is the last item on screen. For example, {17, 19, 18} gives 19; with 20
                    // items that equals itemCount - 1, which triggers the next page.
                    int[] lastPosition = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
                    int lastVisibleItem = getMaxElem(lastPosition);

                    if (lastVisibleItem == (manager.getItemCount() - 1) && isSlidingToLast) {
                        page++;
                        getData();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0 表示向下滑动
                if (dy > 0) {
                    // A dy of zero also counts as not moving down.
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });

        // First load: page 1 with childType 2.
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u_id", MyApplication.getU_id());
        params.put("x_id", xid);
        params.put("page", "" + page);
        params.put("pagecount", "" + pagecount);
        params.put("types", "" + childType);
        String path = "";
        // Besides choosing the path, this switch relabels the tabs. Face-shape lists use
        // hair-length labels, long and colour lists use recommend/popular/new, and RECOMMEND keeps
        // the layout's labels because its tabs are hidden.
        switch (type) {
            case FACE_SIZE://脸型
                params.put("fatthin", "" + fatthin);
                params.put("orderby", "" + orderby);
                path = "/api.php/Design/f_img_list";
                tvRecommend.setText("长发");
                tvHot.setText("中发");
                tvFashion.setText("短发");
                break;
            case LONG_HAIR://长发
                path = "/api.php/Design/l_img_list";
                tvRecommend.setText("推荐");
                tvHot.setText("人气");
                tvFashion.setText("新着");
                break;
            case COLOR_HAIR://彩色
                path = "/api.php/Design/c_img_list";
                tvRecommend.setText("推荐");
                tvHot.setText("人气");
                tvFashion.setText("新着");
                break;
            case RECOMMEND:
                path = "/api.php/Design/r_img_list";
                break;
        }
        OkHttpClientManager.postAsyn("https://design-api.example" + path, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误", String.valueOf(e.getMessage()));
                // The refresh spinner is stopped on failure as well as on success.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                Log.e("分类", response);
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if (result.equals("succ")) {
                        HairTypeBean hairTypeBean = new Gson().fromJson(jsonObject.getString("info"), HairTypeBean.class);
                        // Page 1 replaces the list and scrolls back to the top; later pages are
                        // appended after the items already shown.
                        if (page == 1) {
                            list.clear();
                            rec.scrollTo(0, 0);
                        }
                        list.addAll(hairTypeBean.getImg_list());
                        adapter.notifyDataSetChanged();
                        // Both count views show the server's img_count string.
                        tvNumber.setText(hairTypeBean.getImg_count());
                        tvNumber1.setText(hairTypeBean.getImg_count());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Returns the largest entry, or Integer.MIN_VALUE for an empty array.
     */
    private int getMaxElem(int[] arr) {
        final int len = arr.length;
        int value = Integer.MIN_VALUE;
        for (int i = 0; i < len; i++) {
            if (arr[i] > value) {
                value = arr[i];
            }
        }
        return value;
    }

    /**
     * Order selector button; initView looks it up and shows it only for FACE_SIZE.
     */
    View ivHairSelect;
}
