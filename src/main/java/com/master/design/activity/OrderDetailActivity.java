/*
 * Shows one shop order's details as rows of a single ListView. onCreate reads the order id from
 * the launching Intent, attaches an empty adapter and calls getData, which posts that id and the
 * current user id to the server. A "succ" reply parsed by Gson is turned by sortData into
 * MallEntity rows whose type, 0 to 4, picks the row view in DetailAdapter.getView. The last row
 * shows buttons chosen by the order state, and the cancel, confirm-receipt and delete requests
 * call getData again so the whole list is rebuilt from fresh server data. The orderDetailEntity
 * field is shared by the response callback and the button row.
 */
package com.master.design.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.cell.AddressCell;
import com.master.design.cell.OrderInfoCell;
import com.master.design.cell.PayButtonCell;
import com.master.design.cell.TextCell;
import com.master.design.components.CloudImageView;
import com.master.design.data.SureDataBean;
import com.master.design.entity.AddressEntity;
import com.master.design.entity.MallEntity;
import com.master.design.entity.OederDetailEntity;
import com.master.design.util.AndroidUtils;
import com.master.design.util.CacheUtil;
import com.master.design.util.DialogForSure;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.CheckableRelativeLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class OrderDetailActivity extends BaseActivity {

    private ListView listView;
    private ImageView back;
    private DetailAdapter detailAdapter;
    /**
     * Replaced by a new list on every getData call; after bindData the adapter holds this same
     * list reference, not a copy.
     */
    private List<MallEntity> datas;
    /**
     * Order id read from the "o_id" Intent extra; it is null if the caller did not supply one, and
     * it is sent as-is in every details request.
     */
    private String o_id;
    /**
     * Most recent parsed reply, or null before the first response arrives; the button row reads
     * the order state and order id from it rather than from its own row value.
     */
    private OederDetailEntity orderDetailEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The launching Intent must carry the order id under the "o_id" key.
        o_id = getIntent().getStringExtra("o_id");
        listView = (ListView) findViewById(R.id.listview);
        back = (ImageView) findViewById(R.id.back_bt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter starts with no list, so getCount returns 0 until the first successful
        // response reaches bindData.
        detailAdapter = new DetailAdapter(this) ;
        listView.setAdapter(detailAdapter);
        getData();
    }

    private void getData() {
        // A fresh list per request means a reload after an order action does not append to the old
        // rows; the adapter keeps showing the old list until sortData binds the new one.
        datas = new ArrayList<>();
        HashMap<String,String> param = new HashMap<>();
        param.put("o_id",o_id);
        param.put("u_id", MyApplication.getU_id());
        HttpController.getInstance().postAsynRequest("https://app.shop.example/api.php/User/orderinfo", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The field is replaced before the result check, so the button row sees this reply
                // even when it is not a success.
                orderDetailEntity = new Gson().fromJson(response,OederDetailEntity.class);
                // Only the "succ" result builds rows; any other result shows a "failed to get
                // order" toast and leaves the displayed list unchanged.
                if("succ".equals(orderDetailEntity.getResult())){
                    sortData(orderDetailEntity);
                }else{
                    Toast.makeText(OrderDetailActivity.this, "获取订单失败", Toast.LENGTH_SHORT).show();
                }
            }
        },param);
    }

    /**
     * Flattens the order into rows in a fixed order: address (type 0), order number with status
     * title (type 1), one row per product (type 2), freight (type 1), total price (type 1), order
     * and payment numbers with creation time (type 3), and the button row (type 4), then binds
     * them. Type 1 and type 3 values are strings joined with "/", which getView splits and reads
     * by position.
     */
    private void sortData(OederDetailEntity orderDetailEntity) {
        OederDetailEntity.Info info = orderDetailEntity.getInfo();
        MallEntity addressEntity = new MallEntity();
        AddressEntity address = new AddressEntity();
        address.setHome(info.getHome());
        address.setA_id(info.getA_id());
        address.setAddress(info.getAddress());
        address.setName(info.getName());
        address.setTel(info.getTel());
        address.setArea(info.getArea());
        addressEntity.setType(0);
        addressEntity.setValues(address);
        datas.add(addressEntity);
        MallEntity order = new MallEntity();
        order.setType(1);
        // For example "订单号：" + order number + "/" + status title; getView matches "订单号" in the
        // text, shows the part before the slash as the label and the part after it as the value.
        order.setValues("订单号："+info.getOrders()+"/"+ CacheUtil.myOrderStatusCode2Title(info.getState()));
        datas.add(order);

        List<OederDetailEntity.Info.P_list> p_lists = info.getP_list();
        // A null product list produces no product rows, and the freight and total rows still
        // follow the order row.
        if (p_lists!=null){
            for (int i = 0 ;i < p_lists.size();i++){
                OederDetailEntity.Info.P_list p_list = p_lists.get(i);
                MallEntity mall = new MallEntity();
                mall.setType(2);
                mall.setValues(p_list);
                datas.add(mall);
            }
        }

        MallEntity freight = new MallEntity();
        freight.setType(1);
        // The price string is parsed with BigDecimal and compared as a double: "89.5" shows a
        // freight of 15 yuan and "90" shows 0 yuan. new BigDecimal throws NumberFormatException
        // for a non-numeric price. The freight text is display only and is not added to the total
        // below.
        if(new BigDecimal(info.getPrice()).doubleValue()<90){// 小于90元
            freight.setValues("邮费(满90包邮)"+"/"+"15元");
        }else{
            freight.setValues("邮费(满90包邮)"+"/"+"0元");
        }
        datas.add(freight);

        MallEntity total = new MallEntity();
        total.setType(1);
        // The total shows the server price unchanged, for example "商品总价/120元".
        total.setValues("商品总价"+"/"+info.getPrice()+"元");
        datas.add(total);

        MallEntity order2 = new MallEntity();
        order2.setType(3);
        // Three slash-separated parts: order number, payment transaction number and add_times,
        // which getView parses as Unix seconds.
        order2.setValues("订单号:" + info.getOrders()+"/支付宝(微信交易号):"+info.getPay_order()+
                "/"+info.getAdd_times());
        datas.add(order2);

        //操作
        MallEntity button = new MallEntity();
        button.setType(4);
        // The value is an empty string because the button row takes everything it needs from
        // orderDetailEntity.
        button.setValues("");
        datas.add(button);
        // Swaps the adapter to the new list and triggers a redraw.
        detailAdapter.bindData(datas);

    }

    /**
     * Renders the MallEntity rows, using the MallEntity type as the ListView view type so that
     * convertView is always recycled from a row of the same type, which keeps the casts in getView
     * valid.
     */
    private class DetailAdapter extends BaseAdapter {

        private Context mContext;
        private List<MallEntity> mDatas;

        public DetailAdapter(Context context) {
            this.mContext = context;
        }

        public void bindData(List<MallEntity> datas) {
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // ListView requires this value to lie in 0 up to getViewTypeCount minus 1, so every
            // row type must be between 0 and 4.
            return mDatas.get(position).getType();
        }

        @Override
        public int getViewTypeCount() {
            // Five view types, matching the type values 0 to 4 that sortData assigns.
            return 5;
        }

        @Override
        public int getCount() {
            // Returns 0 while no list has been bound.
            return mDatas != null ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderHoder holder;
            int type = getItemViewType(position);
            OrderInfoCell orderInfoCell =null;
            TextCell textCell= null;
            AddressCell addressCell = null;
            // Each branch creates its view only when convertView is null and otherwise reuses the
            // recycled view of the same type.
            if(type == 0){
                if (convertView==null){
                    convertView = new AddressCell(mContext);
                }
                addressCell = (AddressCell) convertView;
                AddressEntity addressEntity = (AddressEntity) mDatas.get(position).getValues();
                // Only the name, area and phone number are shown; the other address fields copied
                // in sortData are not passed to the cell.
                addressCell.setValue(addressEntity.getName(),addressEntity.getArea(),addressEntity.getTel());
            }else if(type == 1){
                if (convertView==null){
                    convertView = new TextCell(mContext);
                }
                textCell = (TextCell) convertView;
                String s = (String) mDatas.get(position).getValues();
                String[] keys = s.split("/");
                // The styling is chosen by substring: the order-number row is dark at size 15, the
                // freight row is grey, and the total row is dark at size 16, with keys[0] as the
                // label and keys[1] as the value in each case.
                if(s.contains("订单号")){
                    textCell.setValueTextColor(0xff333333);
                    textCell.setTextColor(0xff333333);
                    textCell.setTextSize(15);
                    textCell.setValueSize(15);
                    textCell.setTextAndValue(keys[0], keys[1], false);
                }else if(s.contains("邮费")){
                    textCell.setTextColor(0xff666666);
                    textCell.setValueTextColor(0xff666666);
                    textCell.setTextAndValue(keys[0], keys[1], false);
                }else if(s.contains("商品总价")){
                    textCell.setValueTextColor(0xff333333);
                    textCell.setTextColor(0xff333333);
                    textCell.setTextSize(16);
                    textCell.setValueSize(16);
                    textCell.setTextAndValue(keys[0], keys[1], false);
                }
            }else if(type == 2){
                if (convertView==null){
                    // The layout is inflated once per new row and its child views are cached in an
                    // OrderHoder tag, so later bindings only look them up from the tag.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shopcar,null);
                    holder = new OrderHoder();
                    holder.checkbox = (CheckableRelativeLayout) convertView.findViewById(R.id.checkbox);
                    holder.image = (CloudImageView) convertView.findViewById(R.id.iv);
                    holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_infor);
                    holder.discountPrice = (TextView) convertView.findViewById(R.id.discountPrice);
                    holder.discountStar = (TextView) convertView.findViewById(R.id.discountStar);
                    holder.num = (TextView) convertView.findViewById(R.id.num);
                    holder.realPrice = (TextView) convertView.findViewById(R.id.realPrice);
                    holder.realStar = (TextView) convertView.findViewById(R.id.realPriceStar);
                    holder.realLayout = (RelativeLayout) convertView.findViewById(R.id.realLayout);
                    holder.discountLayout = (RelativeLayout) convertView.findViewById(R.id.discountLayout);
                    convertView.setTag(holder);
                    // Product rows have a fixed height of 110 dp.
                    convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dp(110)));
                }else{
                    holder = (OrderHoder) convertView.getTag();
                }
                OederDetailEntity.Info.P_list p_list = (OederDetailEntity.Info.P_list) mDatas.get(position).getValues();
                // The checkbox is hidden on every binding, so only the image, title, price, coins
                // and quantity are visible.
                holder.checkbox.setVisibility(View.GONE);
                holder.image.setImagePath(p_list.getP_image());
                holder.shopName.setText(p_list.getP_title());
                holder.discountPrice.setText(p_list.getO_price() + "元");
                holder.discountStar.setText(p_list.getO_coins() + "星币");
                // Each of the price and coin texts is hidden when CacheUtil.isBank is true for its
                // value; both outcomes set the visibility because a recycled row may carry the
                // state from an earlier product.
                if(CacheUtil.isBank(p_list.getO_price())){
                    holder.discountPrice.setVisibility(View.GONE);
                }else{
                    holder.discountPrice.setVisibility(View.VISIBLE);
                }
                if(CacheUtil.isBank(p_list.getO_coins())){
                    holder.discountStar.setVisibility(View.GONE);
                }else{
                    holder.discountStar.setVisibility(View.VISIBLE);
                }
                // The real-price block is always hidden in this screen.
                holder.realLayout.setVisibility(View.GONE);
                // The quantity is shown with an "x" prefix, for example "x2".
                holder.num.setText("x" + p_list.getNums());
            }else if(type == 3){
                if (convertView==null){
                    convertView = new OrderInfoCell(mContext);
                }
                orderInfoCell = (OrderInfoCell) convertView;
                String values = (String) mDatas.get(position).getValues();
                String[] keys = values.split("/");
                // keys[2] is taken as seconds and multiplied by 1000 to get the milliseconds that
                // Date expects, then formatted in the device's default time zone; a non-numeric
                // value throws NumberFormatException.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                orderInfoCell.setValue(keys[0],keys[1],"创建时间："+sdf.format(new Date(Long.parseLong(keys[2])*1000)));
            }else if(type == 4){
                if (convertView==null){
                    convertView = new PayButtonCell(mContext);
                }
                final PayButtonCell payButtonCell = (PayButtonCell) convertView;
                // buttons shown depend on the order state code
                if(orderDetailEntity!=null){
                    // State "1" shows cancel and pay, "2" hides both buttons, "3" shows only
                    // confirm receipt, and "4" and "5" show only delete; any other code leaves the
                    // buttons as they were.
                    switch (orderDetailEntity.getInfo().getState()){
                        case "1":
                            payButtonCell.cancelBtn.setVisibility(View.VISIBLE);
                            payButtonCell.payBtn.setVisibility(View.VISIBLE);
                            payButtonCell.cancelBtn.setText("取消订单");
                            payButtonCell.payBtn.setText("立即支付");
                            break;
                        case "2":
                            payButtonCell.cancelBtn.setVisibility(View.GONE);
                            payButtonCell.payBtn.setVisibility(View.GONE);
                            break;
                        case "3":
                            payButtonCell.cancelBtn.setVisibility(View.GONE);
                            payButtonCell.payBtn.setVisibility(View.VISIBLE);
                            payButtonCell.cancelBtn.setText("查看物流");
                            payButtonCell.payBtn.setText("确认收货");
                            break;
                        case "4":
                            payButtonCell.cancelBtn.setVisibility(View.GONE);
                            payButtonCell.payBtn.setVisibility(View.VISIBLE);
                            payButtonCell.payBtn.setText("删除订单");
                            break;
                        case "5":
                            payButtonCell.cancelBtn.setVisibility(View.GONE);
                            payButtonCell.payBtn.setVisibility(View.VISIBLE);
                            payButtonCell.payBtn.setText("删除订单");
                            break;
                    }
                }
                // A new listener is set on every binding so it always refers to this cell, and the
                // handlers dispatch on the current button text, so the text set above decides
                // which action runs.
                payButtonCell.setButtonClickListener(new PayButtonCell.ButtonClickListener() {
                    @Override
                    public void toPay() {
                        switch (payButtonCell.payBtn.getText().toString()){
                            case "确认收货":
                                // Confirming receipt and deleting both ask for confirmation first,
                                // and only ok() sends the request.
                                new DialogForSure(OrderDetailActivity.this){

                                    @Override
                                    public void ok() {
                                        orderOK(orderDetailEntity.getInfo().getO_id());
                                    }

                                    @Override
                                    public void setTextViewText(TextView textView) {
                                        textView.setText("确定确认收货？");
                                    }

                                }.show();
                                break;
                            case "删除订单":
                                new DialogForSure(OrderDetailActivity.this){

                                    @Override
                                    public void ok() {
                                        deleteOrder(orderDetailEntity.getInfo().getO_id());
                                    }

                                    @Override
                                    public void setTextViewText(TextView textView) {
                                        textView.setText("确定删除订单？");
                                    }

                                }.show();
                                break;
                            case "立即支付":
                                // Paying opens MyOrderPayActivity with the order id; this screen
                                // does not reload its data here.
                                Intent newIntent = new Intent(OrderDetailActivity.this, MyOrderPayActivity.class);
                                newIntent.putExtra("o_id",orderDetailEntity.getInfo().getO_id());
                                startActivity(newIntent);
                                break;
                        }
                    }

                    @Override
                    public void toCancel() {
                        // Only the "取消订单" text triggers an action, and it cancels without a
                        // confirmation dialog; the "查看物流" text set for state "3" matches no case
                        // here.
                        switch (payButtonCell.cancelBtn.getText().toString()){
                            case "取消订单":
                                cancleOrder(orderDetailEntity.getInfo().getO_id());
                                break;
                        }
                    }
                });

            }
            return convertView;
        }

        /**
         * Posts the order id to the receipt-confirmation endpoint; when the reply and its info are
         * non-null it shows any message the server sends and calls getData, which rebuilds every
         * row.
         */
        private void orderOK(String o_id) {
            HashMap<String,String> param = new HashMap<>();
            param.put("o_id",o_id);
            HttpController.getInstance().postAsynRequest("https://app.shop.example/api.php/User/order_ok", new OkHttpClientManager.ResultCallback<SureDataBean>() {
                @Override
                public void onResponse(SureDataBean sureDataBean) {
                    if(sureDataBean!=null && sureDataBean.getInfo()!=null){
                        if(!CacheUtil.isBank(sureDataBean.getMsg()))
                            Toast.makeText(OrderDetailActivity.this, sureDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                        getData();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            },param);
        }

        /**
         * Posts the order id to the cancel endpoint and, on a reply with non-null info, shows its
         * message if there is one and reloads the order.
         */
        private void cancleOrder(String o_id) {
            HashMap<String,String> param = new HashMap<>();
            param.put("o_id",o_id);
            HttpController.getInstance().postAsynRequest("https://app.shop.example/api.php/User/order_cancel", new OkHttpClientManager.ResultCallback<SureDataBean>() {
                @Override
                public void onResponse(SureDataBean sureDataBean) {
                    if(sureDataBean!=null && sureDataBean.getInfo()!=null){
                        if(!CacheUtil.isBank(sureDataBean.getMsg()))
                            Toast.makeText(OrderDetailActivity.this, sureDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                        getData();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            },param);
        }

        /**
         * Posts the order id to the delete endpoint and handles the reply the same way, shows its
         * message if any and reloads the order through getData.
         */
        private void deleteOrder(String o_id) {
            HashMap<String,String> param = new HashMap<>();
            param.put("o_id",o_id);
            HttpController.getInstance().postAsynRequest("https://app.shop.example/api.php/User/order_del", new OkHttpClientManager.ResultCallback<SureDataBean>() {
                @Override
                public void onResponse(SureDataBean sureDataBean) {
                    if(sureDataBean!=null && sureDataBean.getInfo()!=null){
                        if(!CacheUtil.isBank(sureDataBean.getMsg()))
                            Toast.makeText(OrderDetailActivity.this, sureDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                        getData();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            },param);
        }

        /**
         * Caches the product row's child views so that binding a recycled row skips the
         * findViewById calls.
         */
        class OrderHoder {
            private CloudImageView image;
            private TextView shopName;
            private TextView discountPrice;
            private TextView discountStar;
            private TextView realStar;
            private TextView realPrice;
            private TextView num;
            private CheckableRelativeLayout checkbox;
            private RelativeLayout realLayout;
            private RelativeLayout discountLayout;
        }
    }
}
