/*
 * Shows a paged list of the current user's orders filtered by one state code, and lets the user
 * act on each order. Loading starts in onRefresh or onLoadMore, which set the shared page counter
 * and call getData; its response either replaces or extends the adapter's list. The adapter draws
 * each order with nested product rows and chooses two action buttons from the order state. A
 * button's click handler reads the button's own label to decide what to do, such as cancel, pay,
 * confirm receipt or delete. Each server action ends by calling onRefresh, so the list reloads
 * from page one.
 */
package com.master.design.fragment;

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

import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.MyOrderPayActivity;
import com.master.design.activity.OrderDetailActivity;
import com.master.design.data.MyOrderBean;
import com.master.design.data.SureDataBean;
import com.master.design.util.CacheUtil;
import com.master.design.util.DialogForSure;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.CircleImageView;
import com.master.design.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Acts as the swipe container's listener, so pull-to-refresh reaches onRefresh and scrolling to
 * the end reaches onLoadMore.
 */
public class MyOrderFragment extends BaseFragment implements SwipeRecyclerView.OnSwipeRecyclerViewListener {

    private SwipeRecyclerView mSwipeRecyclerView;
    private RecyclerView mRecyclerView;
    private MyOrderAdapter mMyOrderAdapter;
    /**
     * Order state filter sent as the "state" parameter; it stays 0 unless setType is called before
     * the first load.
     */
    private int type;
    /**
     * One-based page index shared by onRefresh, onLoadMore and getData, which reads it when it
     * builds each request.
     */
    private int page = 1;
    /**
     * Page size sent with every list request; it is never changed here.
     */
    private int pagecount = 10;

    /**
     * Must be called before the fragment loads data, because getData reads type each time it
     * builds a request.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onRootViewCreated(View view, Bundle savedInstanceState) {
        // The root view is inflated here and attached through addChild, so initView can find the
        // swipe container inside it.
        mRootView = View.inflate(getContext(), R.layout.fragment_my_secrecy, null);
        addChild(mRootView);

        initView(mRootView);

        needHead(false);

        setOnCilck();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    private void initView(View view) {
        mSwipeRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.swiperecyclerview);
        mRecyclerView = mSwipeRecyclerView.getRecyclerView();

        // The layout manager and animator are set on the inner RecyclerView that the swipe
        // container exposes, not on the container itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));// 布局管理器。
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画。

        mMyOrderAdapter = new MyOrderAdapter(getActivity());
        mRecyclerView.setAdapter(mMyOrderAdapter);

        // The listener must be registered before loadData, so the first load can reach this
        // fragment's callbacks.
        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(this);// 加载监听。

        mSwipeRecyclerView.loadData();// 开始获取数据
    }

    /**
     * Posts the user id, state filter, page and page size, and feeds the result to the adapter;
     * e.g. type 3 after one load-more sends state "3", page "2", pagecount "10".
     */
    private void getData() {

        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("state", type + "");
        params.put("page", page + "");
        params.put("pagecount", pagecount + "");

        HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/myorders",
                new OkHttpClientManager.ResultCallback<MyOrderBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The swipe container's loading state is ended on failure as well as on
                        // success, so its indicator does not stay active.
                        mSwipeRecyclerView.onLoadFinish();
                    }

                    @Override
                    public void onResponse(MyOrderBean response) {

                        mSwipeRecyclerView.onLoadFinish();
                        if (response != null && response.getInfo() != null) {

                            // A first-page response replaces the list instead of extending it;
                            // cleanData does not notify, and the addData call below refreshes the
                            // view for both steps.
                            if (page==1){
                                mMyOrderAdapter.cleanData();
                            }

                            // Later pages are appended after earlier ones; a response with no info
                            // leaves the list as it was.
                            mMyOrderAdapter.addData(response.getInfo());
                        }
                    }
                }, params);
    }

    /**
     * Posts the order id, shows the server's message when CacheUtil.isBank is false for it, then
     * reloads page one. Nothing happens unless the response and its info are non-null. The delete
     * and confirm-receipt requests below follow the same pattern.
     */
    private void cancleOrder(String o_id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("o_id", o_id);

        HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/order_cancel",
                new OkHttpClientManager.ResultCallback<SureDataBean>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(SureDataBean response) {

                        if (response != null && response.getInfo() != null) {
                            if (!CacheUtil.isBank(response.getMsg())) {
                                Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                            onRefresh();
                        }
                    }
                }, params);
    }

    /**
     * Reached only after the user confirms in the delete dialog opened from the second button.
     */
    private void deleteOrder(String o_id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("o_id", o_id);

        HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/order_del",
                new OkHttpClientManager.ResultCallback<SureDataBean>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(SureDataBean response) {

                        if (response != null && response.getInfo() != null) {
                            if (!CacheUtil.isBank(response.getMsg())) {
                                Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                            onRefresh();
                        }
                    }
                }, params);
    }

    /**
     * Confirms receipt of an order; reached only after the user accepts the confirm-receipt
     * dialog.
     */
    private void orderOK(String o_id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("o_id", o_id);

        HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/order_ok",
                new OkHttpClientManager.ResultCallback<SureDataBean>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(SureDataBean response) {

                        if (response != null && response.getInfo() != null) {
                            if (!CacheUtil.isBank(response.getMsg())) {
                                Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                            onRefresh();
                        }
                    }
                }, params);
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

    private void setOnCilck() {
    }



    /**
     * Holds the loaded orders in mList and draws each order with its product rows, status text and
     * state-dependent buttons.
     */
    class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyOrderViewHolder> {


        private ArrayList<MyOrderBean.InfoBean> mList = new ArrayList<>();
        private Context context;

        public MyOrderAdapter(Context context) {
            this.context = context;
        }

        public  void cleanData(){
            // Clears only the backing list, with no notify call; callers must follow it with
            // addData or a notify of their own.
            mList.clear();
        }

        public void addData(ArrayList<MyOrderBean.InfoBean> datas) {
            mList.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_my_order, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MyOrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyOrderViewHolder holder, int position) {

            // The bound item is captured as final so the click listeners below can use its order
            // id.
            final MyOrderBean.InfoBean inforBean = mList.get(position);

            holder.tv_order_no.setText(inforBean.getOrders());
            holder.tv_order_status.setText(CacheUtil.myOrderStatusCode2Title(inforBean.getO_state()));
            // Builds text such as "共3件商品" from the order count; the unit prices are formatted the
            // same way with "元".
            holder.tv_goods_num.setText("共" + inforBean.getOcount() + "件商品");
            holder.tv_all_result.setText(inforBean.getPrice() + "元");

            // A tap anywhere on the row opens the order detail screen with this order's id under
            // the "o_id" extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //进入详情
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("o_id",mList.get(position).getO_id());
                    startActivity(intent);


                }
            });

            // The state code picks which buttons show and what they say: "1" cancel and pay, "2"
            // none, "3" logistics and confirm receipt, "4" and "5" delete only.
            switch (inforBean.getO_state()) {
                case "1":
                    holder.tv_button_1.setVisibility(View.VISIBLE);
                    holder.tv_button_2.setVisibility(View.VISIBLE);

                    holder.tv_button_1.setText("取消订单");
                    holder.tv_button_2.setText("立即支付");
                    break;
                case "2":
                    holder.tv_button_1.setVisibility(View.GONE);
                    holder.tv_button_2.setVisibility(View.GONE);

                    break;
                case "3":

                    holder.tv_button_1.setVisibility(View.VISIBLE);
                    holder.tv_button_2.setVisibility(View.VISIBLE);

                    holder.tv_button_1.setText("查看物流");
                    holder.tv_button_2.setText("确认收货");
                    break;
                case "4":
                    holder.tv_button_1.setVisibility(View.GONE);
                    holder.tv_button_2.setVisibility(View.VISIBLE);

                    holder.tv_button_2.setText("删除订单");

                    break;

                case "5":
                    holder.tv_button_1.setVisibility(View.GONE);
                    holder.tv_button_2.setVisibility(View.VISIBLE);

                    holder.tv_button_2.setText("删除订单");

                    break;
            }


            // The click handler switches on the button's current label, so these strings must
            // match the labels set in the state switch above exactly.
            holder.tv_button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (holder.tv_button_1.getText().toString()) {
                        case "取消订单":
                            cancleOrder(inforBean.getO_id());
                            break;
                        case "查看物流":
                            // Viewing logistics opens the same detail screen as tapping the row.
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("o_id",mList.get(position).getO_id());
                            startActivity(intent);
                            break;
                    }
                }
            });


            holder.tv_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (holder.tv_button_2.getText().toString()) {
                        case "立即支付":

                            // Paying opens the payment screen with the order id, and the resume
                            // reload picks up the new state on return.
                            Intent intent = new Intent(getActivity(), MyOrderPayActivity.class);
                            intent.putExtra("o_id",mList.get(position).getO_id());
                            startActivity(intent);

                            break;
                        case "确认收货":
                            // The confirmation dialog calls orderOK only from ok();
                            // setTextViewText supplies its prompt text.
                            new DialogForSure(getActivity()){

                                @Override
                                public void ok() {
                                    orderOK(inforBean.getO_id());
                                }

                                @Override
                                public void setTextViewText(TextView textView) {
                                    textView.setText("确定确认收货？");
                                }
                            }.show();
                            break;
                        case "删除订单":

                            new DialogForSure(getActivity()){

                                @Override
                                public void ok() {
                                    deleteOrder(inforBean.getO_id());
                                }

                                @Override
                                public void setTextViewText(TextView textView) {
                                    textView.setText("确定删除订单？");
                                }
                            }.show();
                            break;
                    }
                }
            });


            // Product rows are rebuilt on every bind, because a recycled holder still holds rows
            // from the order it showed before.
            holder.ll_content.removeAllViews();

            // An order with a null product list keeps the header and buttons but shows no product
            // rows.
            if (inforBean.getP_list() == null){
                return;
            }

            for (MyOrderBean.InfoBean.PListBean bean : inforBean.getP_list()) {

                // A new inflated layout per product means that a visibility or text left unset
                // below keeps the layout's default.
                View layout_order_inside = View.inflate(context, R.layout.layout_order_inside, null);

                ImageView iv_image = layout_order_inside.findViewById(R.id.iv_image);
                TextView tv_class_status = layout_order_inside.findViewById(R.id.tv_class_status);
                TextView tv_secrecy_num = layout_order_inside.findViewById(R.id.tv_secrecy_num);
                TextView tv_order_name = layout_order_inside.findViewById(R.id.tv_order_name);
                CircleImageView iv_teacher_image = layout_order_inside.findViewById(R.id.iv_teacher_image);
                TextView tv_teacher_name = layout_order_inside.findViewById(R.id.tv_teacher_name);
                TextView tv_start_num = layout_order_inside.findViewById(R.id.tv_start_num);
                TextView tv_this_goods_num = layout_order_inside.findViewById(R.id.tv_this_goods_num);

                // The same placeholder image is shown while loading and when loading fails.
                GlideApp.with(getActivity()).load(bean.getP_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).into(iv_image);

                // A class id for which CacheUtil.isBank is true is swapped for an empty string,
                // which falls to default, so the switch never gets a null id. Ids "1" to "3" show
                // the learner count; any other id hides both the class status and the count.
                switch (CacheUtil.isBank(bean.getClass_id())?"":bean.getClass_id()) {
                    case "1":
                        tv_secrecy_num.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        tv_secrecy_num.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        tv_secrecy_num.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tv_class_status.setVisibility(View.GONE);
                        tv_secrecy_num.setVisibility(View.GONE);
                        break;
                }

                // The learner text is set only for a non-blank count other than "0"; e.g. "25"
                // gives "25人学习", while "0" keeps the layout's text.
                if (!CacheUtil.isBank(bean.getTudynums())&& !bean.getTudynums().equals("0")){
                    tv_secrecy_num.setText(bean.getTudynums()+"人学习");
                }

                tv_order_name.setText(bean.getP_title());
                GlideApp.with(getActivity()).load(bean.getTea_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).into(iv_teacher_image);
                tv_teacher_name.setText(bean.getTea_name());
                tv_start_num.setText(bean.getPrice() + "元");
                tv_this_goods_num.setText(bean.getNums());

                holder.ll_content.addView(layout_order_inside);
            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 when mList is null, although the field is created along with the adapter.
            return mList == null ? 0 : mList.size();
        }

        /**
         * Looks up the row's views once per created holder, so binding does not search the row's
         * views again.
         */
        class MyOrderViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_order_no;
            private TextView tv_order_status;
            private TextView tv_goods_num;
            private TextView tv_all_result;
            private TextView tv_button_1;
            private TextView tv_button_2;
            private LinearLayout ll_content;

            public MyOrderViewHolder(View itemView) {
                super(itemView);

                tv_order_no = itemView.findViewById(R.id.tv_order_no);
                tv_order_status = itemView.findViewById(R.id.tv_order_status);
                tv_goods_num = itemView.findViewById(R.id.tv_goods_num);
                tv_all_result = itemView.findViewById(R.id.tv_all_result);
                tv_button_1 = itemView.findViewById(R.id.tv_button_1);
                tv_button_2 = itemView.findViewById(R.id.tv_button_2);
                ll_content = itemView.findViewById(R.id.ll_content);

            }
        }
    }

}
