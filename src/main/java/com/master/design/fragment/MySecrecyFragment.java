/*
 * Lists the current user's course sign-up orders for one status type in a paged, swipeable list,
 * and offers each order's cancel, pay and delete actions. The host must call setType before
 * loading, because type is sent as the request's state filter and passed to the cancel screen.
 * onRefresh and onLoadMore set page and call getData, which posts to the sign-up endpoint and
 * feeds the adapter. Button clicks open the cancel or pay screens, or delete the order and then
 * reload from page one. The cancel screen calls back through refreshData once this fragment has
 * registered itself with it.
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
import com.master.design.activity.CancleSecrecyActivity;
import com.master.design.activity.CourseBaseActivty;
import com.master.design.activity.MySercrecyPayActivity;
import com.master.design.data.MySecrecyBean;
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
 * Acts as the swipe list's listener, so pull-to-refresh and load-more land in onRefresh and
 * onLoadMore. It is also the callback the cancel screen uses to ask for a reload.
 */
public class MySecrecyFragment extends BaseFragment implements SwipeRecyclerView.OnSwipeRecyclerViewListener, CancleSecrecyActivity.SendMessageForFragment2Activity {

    private RecyclerView mRecyclerView;
    private SwipeRecyclerView mSwipeRecyclerView;
    private MySecrecyAdapter mySecrecyAdapter;
    /**
     * The order-status filter sent as "state", and also the key that refreshData matches against;
     * it stays 0 unless setType is called.
     */
    private int type;
    /**
     * One-based page cursor: onRefresh resets it to 1 and onLoadMore advances it before each
     * fetch.
     */
    private int page = 1;
    /**
     * Page size sent to the server as "pagecount".
     */
    private int pagecount = 10;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onRootViewCreated(View root, Bundle savedInstanceState) {
        // The fragment inflates its own layout and adds it through addChild, instead of using the
        // root it is handed.
        mRootView = View.inflate(getContext(), R.layout.fragment_my_secrecy, null);
        addChild(mRootView);
        initView(mRootView);
        needHead(false);
        setOnCilck();
    }

    private void setOnCilck() {
    }

    private void initView(View rootView) {
        mSwipeRecyclerView = rootView.findViewById(R.id.swiperecyclerview);
        mRecyclerView = mSwipeRecyclerView.getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mySecrecyAdapter = new MySecrecyAdapter(getActivity());
        mRecyclerView.setAdapter(mySecrecyAdapter);

        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(this);

        // getData runs only from onRefresh and onLoadMore, so the first page arrives only when the
        // swipe view calls back through the listener registered above.
        mSwipeRecyclerView.loadData();
    }

    class MySecrecyAdapter extends RecyclerView.Adapter<MySecrecyAdapter.MySecrecyViewHolder> {

        private ArrayList<MySecrecyBean.InfoBean> mList = new ArrayList<>();
        private Context context;

        public MySecrecyAdapter(Context context) {
            this.context = context;
        }


        /**
         * Does not notify the RecyclerView by itself; getData always follows it with addData,
         * whose notifyDataSetChanged redraws the list.
         */
        public void cleanData() {
            mList.clear();
        }

        /**
         * Appends rather than replaces, so each later page extends the list while page 1 is
         * expected to be preceded by cleanData.
         */
        public void addData(ArrayList<MySecrecyBean.InfoBean> data) {
            mList.addAll(data);
            this.notifyDataSetChanged();
        }


        @Override
        public MySecrecyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(context, R.layout.item_my_secrecy, null);
            // Items are inflated without a parent, so full width and wrapped height are set here
            // explicitly.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            MySecrecyViewHolder mySecrecyViewHolder = new MySecrecyViewHolder(itemView);
            return mySecrecyViewHolder;

        }

        @Override
        public void onBindViewHolder(MySecrecyViewHolder holder, final int position) {

            final MySecrecyBean.InfoBean infoBean = mList.get(position);
            holder.tv_order_no.setText(infoBean.getOrders());
            holder.tv_order_status.setText(CacheUtil.secrecyOrderStatusCode2Title(infoBean.getO_state()));
            // The placeholder image stays in place when the course image is missing or fails to
            // load; the teacher photo below is loaded the same way.
            GlideApp.with(getActivity()).load(infoBean.getCur_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).into(holder.iv_image);
            holder.tv_class_status.setText(CacheUtil.secrecyClassStatusCode2Title(infoBean.getState()));
            holder.tv_secrecy_num.setText(infoBean.getTudynums() + "人报名");
            holder.tv_order_name.setText(infoBean.getCur_title());
            GlideApp.with(getActivity()).load(infoBean.getTea_image()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).into(holder.iv_teacher_image);
            holder.tv_teacher_name.setText(infoBean.getTea_name());

            String deposit_type = infoBean.getDeposit_type();
            holder.tv_goods_num.setText("共" + infoBean.getChapter() + "件商品");
            String deposit_price = infoBean.getDeposit_price();
            String ret_price = infoBean.getRet_price();
            // Blank prices count as zero, so the sum below never parses an empty string.
            String deposit_priceTemp = (CacheUtil.isBank(deposit_price) ? "0" : deposit_price);
            String ret_priceTemp = (CacheUtil.isBank(ret_price) ? "0" : ret_price);
            // The total is the deposit plus the remaining price, built as a decimal string. For
            // example, deposit "100" and remaining "50.5" give "150.5", which is shown as "150"
            // after the int cast below. A blank deposit with remaining "80" shows "80".
            String temp = Double.parseDouble(deposit_priceTemp) + Double.parseDouble(ret_priceTemp) + "";

            // deposit type "1" is paid in star coins, anything else in yuan
            if (deposit_type.equals("1")) {
                holder.tv_start_num.setText(infoBean.getDeposit_price() + "星币");
                // The cast truncates toward zero and never rounds, so 99.9 displays as 99.
                holder.tv_all_result.setText((int) Double.parseDouble(temp) + "星币");
            } else {
                holder.tv_start_num.setText(infoBean.getDeposit_price() + "元");
                holder.tv_all_result.setText((int) Double.parseDouble(temp) + "元");
            }
            // Two steps choose the buttons: the order state is mapped to a token, and the token
            // picks the buttons. State 1 shows cancel plus pay now, state 2 shows cancel plus pay
            // the balance, state 3 shows only cancel application, and state 4 shows only delete.
            // For any other state neither switch matches, so this recycled holder keeps the button
            // visibility and text it had before.
            String state = infoBean.getO_state();
            String error = "error";
            switch (state) {
                case "1":
                    error = "zifufail";
                    break;
                case "2":
                    error = "zhifutwo";
                    break;
                case "3":
                    error = "wpaytwo";
                    break;
                case "4":
                    error = "wcharge";
                    break;
            }

            switch (error) {
                case "zifufail":
                    holder.tv_button_1.setVisibility(View.VISIBLE);
                    holder.tv_button_2.setVisibility(View.VISIBLE);
                    holder.tv_button_1.setText("取消报名");
                    holder.tv_button_2.setText("立即支付");
                    break;
                case "zhifutwo":
                    holder.tv_button_1.setVisibility(View.VISIBLE);
                    holder.tv_button_2.setVisibility(View.VISIBLE);
                    holder.tv_button_1.setText("取消报名");
                    holder.tv_button_2.setText("补交余款");
                    break;
                case "wpaytwo":
                    holder.tv_button_1.setVisibility(View.GONE);
                    holder.tv_button_2.setVisibility(View.VISIBLE);
                    holder.tv_button_2.setText("取消申请");
                    break;
                case "wcharge":
                    holder.tv_button_1.setVisibility(View.GONE);
                    holder.tv_button_2.setVisibility(View.VISIBLE);
                    holder.tv_button_2.setText("删除订单");
                    break;
            }


            // Button 1 is visible only for states 1 and 2, and there it always means cancel
            // registration. It opens the cancel screen with the order id and this fragment's type.
            holder.tv_button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CancleSecrecyActivity.class);
                    intent.putExtra("id", infoBean.getO_id());
                    intent.putExtra("type", type);
                    startActivity(intent);
                    // Registers this fragment statically with the cancel screen, so that the
                    // screen can later call refreshData with a type.
                    CancleSecrecyActivity.setFragment(MySecrecyFragment.this);
                }
            });

            holder.tv_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the action follows the label set on the button above
                    String text = holder.tv_button_2.getText().toString();
                    String error = "error";
                    switch (text) {
                        // Cancel application goes to the same cancel screen as button 1.
                        case "取消申请":
                            error = "caicai";
                            break;
                        case "补交余款":
                            error = "wpaytwo";
                            break;
                        case "立即支付":
                            error = "wcharge";
                            break;
                        case "删除订单":
                            error = "zhifutwo";
                            break;
                    }

                    switch (error) {
                        case "caicai":
                            Intent intent = new Intent(context, CancleSecrecyActivity.class);
                            intent.putExtra("id", infoBean.getO_id());
                            intent.putExtra("type", type);
                            startActivity(intent);
                            CancleSecrecyActivity.setFragment(MySecrecyFragment.this);
                            break;
                        case "wpaytwo":
                            Intent intent1 = new Intent(context, MySercrecyPayActivity.class);
                            // The whole order bean is passed to the pay screen. A pay type of 1
                            // marks paying the remaining balance (state 2), and 2 marks paying
                            // right away (state 1).
                            intent1.putExtra("data", infoBean);
                            intent1.putExtra("type", 1);
                            startActivity(intent1);
                            break;
                        case "wcharge":
                            Intent intent2 = new Intent(context, MySercrecyPayActivity.class);
                            intent2.putExtra("data", infoBean);
                            intent2.putExtra("type", 2);
                            startActivity(intent2);
                            break;
                        case "zhifutwo":
                            // The delete request is sent only if the user confirms the dialog
                            // through ok().
                            new DialogForSure(getActivity()) {
                                @Override
                                public void ok() {
                                    deleteOrder(infoBean.getO_id());
                                }

                                @Override
                                public void setTextViewText(TextView textview) {
                                    textview.setText("确定删除订单？");
                                }
                            }.show();
                            break;
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // mList is initialised at declaration and never reassigned here, so the null check
            // only guards against a later change.
            return mList == null ? 0 : mList.size();
        }

        class MySecrecyViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_order_no;
            private TextView tv_order_status;
            private ImageView iv_image;
            private TextView tv_class_status;
            private TextView tv_secrecy_num;
            private TextView tv_order_name;

            private CircleImageView iv_teacher_image;
            private TextView tv_teacher_name;
            private TextView tv_start_num;
            private TextView tv_goods_num;
            private TextView tv_all_result;
            private TextView tv_button_1;
            private TextView tv_button_2;

            public MySecrecyViewHolder(View itemView) {
                super(itemView);
                tv_order_no = itemView.findViewById(R.id.tv_order_no);
                tv_order_status = itemView.findViewById(R.id.tv_order_status);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_class_status = itemView.findViewById(R.id.tv_class_status);
                tv_secrecy_num = itemView.findViewById(R.id.tv_secrecy_num);
                tv_order_name = itemView.findViewById(R.id.tv_order_name);
                iv_teacher_image = itemView.findViewById(R.id.iv_teacher_image);
                tv_teacher_name = itemView.findViewById(R.id.tv_teacher_name);
                tv_start_num = itemView.findViewById(R.id.tv_start_num);
                tv_goods_num = itemView.findViewById(R.id.tv_goods_num);
                tv_all_result = itemView.findViewById(R.id.tv_all_result);
                tv_button_1 = itemView.findViewById(R.id.tv_button_1);
                tv_button_2 = itemView.findViewById(R.id.tv_button_2);
            }
        }
    }


    /**
     * Builds the request from the user id, type, page and pagecount. The callbacks always end the
     * swipe view's loading state first, even on error, so its spinner does not stay on. When page
     * is 1 the list is replaced; any later page is appended. A null response or null info leaves
     * the list untouched.
     */
    private void getData() {

        HashMap<String, String> param = new HashMap<>();
        param.put("u_id", MyApplication.getU_id());
        param.put("state", type + "");
        param.put("page", page + "");
        param.put("pagecount", pagecount + "");
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/mysignup", new OkHttpClientManager.ResultCallback<MySecrecyBean>() {
            @Override
            public void onError(Request request, Exception e) {
                mSwipeRecyclerView.onLoadFinish();
            }

            @Override
            public void onResponse(MySecrecyBean response) {
                mSwipeRecyclerView.onLoadFinish();
                if (response != null && response.getInfo() != null) {
                    if (page == 1) {
                        mySecrecyAdapter.cleanData();
                    }
                    mySecrecyAdapter.addData(response.getInfo());
                }
            }
        }, param);
    }

    /**
     * Shows the host's progress dialog before posting, which requires the host activity to be a
     * CourseBaseActivty, or the cast fails.
     */
    private void deleteOrder(String id) {

        HashMap<String, String> param = new HashMap<>();
        param.put("o_id", id);

        ((CourseBaseActivty) getActivity()).showProgressDialog();
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/User/signup_del", new OkHttpClientManager.ResultCallback<SureDataBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // The fragment may have been detached while the request was in flight, so nothing
                // touches the activity in that case.
                if (getActivity() == null) {
                    return;
                }
                ((CourseBaseActivty) getActivity()).cancleProgressDialog();
            }

            @Override
            public void onResponse(SureDataBean response) {
                if (getActivity() == null) {
                    return;
                }
                ((CourseBaseActivty) getActivity()).cancleProgressDialog();
                // The server message is toasted only if it is not blank. The list then reloads
                // from page one so that the deleted order drops out.
                if (response != null && response.getInfo() != null) {
                    if (!CacheUtil.isBank(response.getMsg()))
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    onRefresh();
                }
            }
        }, param);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request and is not restored if the request fails.
        page++;
        getData();
    }

    @Override
    public void refreshData(int position) {
        // Only the fragment whose type equals the given position reloads. Other instances
        // registered with the same callback but holding a different type ignore the call.
        if(position==type)
        onRefresh();
    }
}
