/*
 * Shows the user's shopping cart. getData posts the user id with page 1 and size 30, turns each
 * returned item into a ShopCarEntity, syncs it to the local database and binds the list to the
 * inner adapter. Selection lives in each entity's check flag. sumMoney and sumCoin hold the price
 * and coin totals of the checked rows: the select-all click and the delete notification rebuild
 * them, and each row toggle adjusts them. The delete button and the swipe menu pass chosen ids to
 * OptionFragment, the DELETSEHOP notification removes rows by product id, and checkout sends the
 * checked rows and both totals to MallActivity.
 */
package com.master.design.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.MallActivity;
import com.master.design.activity.ShopDetailActivity;
import com.master.design.components.CloudImageView;
import com.master.design.db.DBInterface;
import com.master.design.entity.ShopCarEntity;
import com.master.design.util.DisplayUtil;
import com.master.design.util.NotificationManager;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;
import com.master.design.view.CheckableRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * Shopping cart screen: lists cart rows, keeps running totals for the checked rows, and drops rows
 * when the DELETSEHOP notification arrives.
 */
public class ShopCarFragment extends BaseFragment implements NotificationManager.PostNotification {
    private SwipeMenuListView listView;
    private ShopCarAdapter shopCarAdapter;
    /**
     * Select-all toggle. The row click handler keeps its state in step with the rows through
     * isAllChoice.
     */
    private CheckableRelativeLayout checkable;

    /**
     * Total label, delete button and checkout button. The label is only ever set from the money
     * total, never from the coin total.
     */
    private TextView sum, delete, accounts;
    private int deletePosition = -1;

    /**
     * Same list object the adapter binds. updateData refills it in place, so the item click
     * handler can index it by list position.
     */
    private List<ShopCarEntity> datas;

    /**
     * Running totals of price×count and coins×count over the checked rows. The checkout click
     * reads them and sends them to MallActivity.
     */
    private double sumMoney, sumCoin;

    /**
     * Paging values sent with the cart request. Only page 1 with a page size of 30 is ever sent,
     * because neither value changes in this class.
     */
    private int pageCount = 30;
    private int page = 1;

    private boolean test = false;

    @Override
    protected void onRootViewCreated(View view, Bundle savedInstanceState) {
        // Inflates the cart layout and passes it to the base class with addChild. mRootView is the
        // view that all later findViewById calls search.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_shopcar, null);
        addChild(mRootView);
        setBackBtn(R.mipmap.ic_back, true);
        setHeadTitle("购物车");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        needHead(true);
        // The id must match the one checked in didReceivedNotification; it is removed in onDestroyView.
        NotificationManager.getInstance().addObserver(NotificationManager.DELETSEHOP, this);

        listView = (SwipeMenuListView) mRootView.findViewById(R.id.listview);
        checkable = (CheckableRelativeLayout) mRootView.findViewById(R.id.all_choice);
        sum = (TextView) mRootView.findViewById(R.id.tv_all1);
        delete = (TextView) mRootView.findViewById(R.id.delete);
        accounts = (TextView) mRootView.findViewById(R.id.accounts);

        // The adapter starts with no list, so getCount reports 0 until the cart response arrives
        // and bindData sets it.
        shopCarAdapter = new ShopCarAdapter();
        listView.setAdapter(shopCarAdapter);

        addSwipe();
        // The request is asynchronous, so the listeners below are attached before any row exists.
        getData();

        checkable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inverse of the current select-all state, then flips the toggle
                // itself, so the rows and the toggle end in the same new state.
                shopCarAdapter.allChecked(!checkable.isChecked());
                checkable.setChecked(!checkable.isChecked());
                // Rebuilds both totals from scratch over the checked rows. An empty price, coin or
                // count text counts as 0.
                double total = 0;
                double totalGold = 0;
                List<ShopCarEntity> shopCarEntities = shopCarAdapter.getSumData();
                for (int i = 0; i < shopCarEntities.size(); i++) {
                    if (shopCarEntities.get(i).isCheck()) {
                        double money = Double.parseDouble("".equals(shopCarEntities.get(i).getPrice()) ? "0" : shopCarEntities.get(i).getPrice());
                        int num = Integer.parseInt("".equals(shopCarEntities.get(i).getNums()) ? "0" : shopCarEntities.get(i).getNums());
                        total += money * num;

                        double gold = Double.parseDouble("".equals(shopCarEntities.get(i).getCoins()) ? "0" : shopCarEntities.get(i).getCoins());
                        int goldnum = Integer.parseInt("".equals(shopCarEntities.get(i).getNums()) ? "0" : shopCarEntities.get(i).getNums());
                        totalGold += gold * goldnum;
                    }
                }
                sumMoney = total;
                sumCoin = totalGold;
                // Only the displayed value is rounded. For price 19.9 and count 3, the product
                // 59.699999… formats as 59.70, parses back to 59.7 and shows as 合计：59.7元, while
                // sumMoney keeps the unrounded sum.
                DecimalFormat df = new DecimalFormat("0.00");
                double roundedTotal = Double.parseDouble(df.format(total));
                sum.setText("合计：" + roundedTotal + "元");
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the cart ids and product ids of the checked rows as comma-joined text.
                // Rows with car_id 12 and 15 and p_id 3 and 7 give 12,15, and 3,7, before
                // trimming.
                StringBuilder choices = new StringBuilder();
                StringBuilder pIds = new StringBuilder();
                List<ShopCarEntity> shopCarEntities = shopCarAdapter.getSumData();
                for (int i = 0; i < shopCarEntities.size(); i++) {
                    if (shopCarEntities.get(i).isCheck()) {
                        choices.append(shopCarEntities.get(i).getCar_id() + ",");
                        pIds.append(shopCarEntities.get(i).getP_id() + ",");
                    }
                }
                if (choices.length() != 0) {
                    // Drops the last comma from the cart ids only. pIds is passed with its
                    // trailing comma, as in 3,7,.
                    String s = choices.toString().substring(0, choices.toString().length() - 1);
                // Flag 0 marks this multi-row delete; the swipe menu passes 1 for a single row.
                // Within this class, only the DELETSEHOP handler removes rows from the list.
                OptionFragment.instace(getFragmentManager()).deleteShop(s,0,pIds.toString());

                } else {
                    Toast.makeText(getActivity(), "请选择一个商品", Toast.LENGTH_SHORT).show();
                }
            }
        });

        accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ShopCarEntity> shopCarEntities = shopCarAdapter.getSumData();
                List<ShopCarEntity> data = new ArrayList<ShopCarEntity>();
                // isChoice is true when no row is checked, so this branch handles an empty
                // selection.
                if (isChoice(shopCarEntities)) {
                    Toast.makeText(getActivity(), "请选择一个商品", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuilder choices = new StringBuilder();
                    for (int i = 0; i < shopCarEntities.size(); i++) {
                        if (shopCarEntities.get(i).isCheck()) {
                            choices.append(shopCarEntities.get(i).getCar_id() + ",");
                            data.add(shopCarEntities.get(i));
                        }
                    }
                    Intent intent = new Intent(getActivity(), MallActivity.class);
                    intent.putExtra("type", "commitOrder");
                    // At least one row is checked in this branch, so choices is non-empty and ends
                    // with a comma to drop.
                    String card_ids = choices.toString().substring(0, choices.toString().length() - 1);
                    intent.putExtra("card_id", card_ids);
                    // The totals come from the running fields, not from this loop, so they reflect
                    // the last select-all, row toggle or delete notification.
                    intent.putExtra("sumMoney", sumMoney);
                    intent.putExtra("sumCoin", sumCoin);
                    // The cast holds because data is created as an ArrayList. ShopCarEntity has to
                    // be Parcelable for this extra.
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) data);
                    startActivity(intent);
                }
            }
        });

        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes datas, which is the adapter's own list: bindData binds it and updateData
                // refills it in place. That keeps position matched to the row shown.
                ShopCarEntity entity = datas.get(position);
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra("shopId", entity.getP_id());
                intent.putExtra("payState", "0");
                intent.putExtra("shopCarNum", entity.getNums());
                // class_id must be integer text. parseInt throws NumberFormatException on anything
                // else, including an empty string.
                int tempType = Integer.parseInt(entity.getClass_id());
                intent.putExtra("type", tempType);
                getActivity().startActivity(intent);
            }
        });

    }

    /**
     * Gives every row one swipe action, a 90dp red item with the delete icon, and routes its click
     * to a single-row delete.
     */
    private void addSwipe() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getActivity());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(DisplayUtil.dip2px(getActivity(), 90));
                item.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(item);
            }
        };

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds.
                if (index == 0) {
                    deletePosition = position;
                    List<ShopCarEntity> data = shopCarAdapter.getSumData();
                    // Sends the row's cart id with flag 1 and its product id. The row is removed
                    // later, when the DELETSEHOP notification matches that product id.
                    OptionFragment.instace(getFragmentManager()).deleteShop(data.get(position).getCar_id(),1,data.get(position).getP_id());
                }
                return false;
            }
        });
        listView.setMenuCreator(creator);
    }

    /**
     * Holds and renders the cart rows. The list is shared with the fragment, so check flags set
     * here are what the totals, delete and checkout code read.
     */
    private class ShopCarAdapter extends BaseAdapter {

        private List<ShopCarEntity> mDatas;

        /**
         * Replaces the list reference. getData's success path is what calls it.
         */
        public void bindData(List<ShopCarEntity> list) {
            mDatas = list;
            notifyDataSetChanged();
        }

        /**
         * Clears and refills the current list in place instead of swapping it, so the fragment's
         * datas field keeps pointing at the shown rows. The argument must be a different list,
         * since clearing the same list first would leave nothing to add.
         */
        public void updateData(List<ShopCarEntity> list) {
            if (mDatas != null) {
                mDatas.clear();
            }
            mDatas.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Sets every row's flag and redraws. Computing the totals is left to the caller.
         */
        public void allChecked(boolean check) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setCheck(check);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy, so callers that loop over it see and change the
         * adapter's own rows.
         */
        public List<ShopCarEntity> getSumData() {
            return mDatas;
        }


        @Override
        public int getCount() {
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

        /**
         * Reuses a recycled row through the holder stored in its tag, then rebinds every view from
         * the entity. Any state a recycled view carries is therefore set again in both branches.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShopCarHolder shopCarHolder;
            if (convertView == null) {
                shopCarHolder = new ShopCarHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_shopcar, null);
                shopCarHolder.name = (TextView) convertView.findViewById(R.id.tv_shop_infor);
                shopCarHolder.checkView = (CheckableRelativeLayout) convertView.findViewById(R.id.checkbox);
                shopCarHolder.realLayout = (RelativeLayout) convertView.findViewById(R.id.realLayout);
                shopCarHolder.discountLayout = (RelativeLayout) convertView.findViewById(R.id.discountLayout);
                shopCarHolder.realPrice = (TextView) convertView.findViewById(R.id.realPrice);
                shopCarHolder.discountPrice = (TextView) convertView.findViewById(R.id.discountPrice);
                shopCarHolder.realStar = (TextView) convertView.findViewById(R.id.realPriceStar);
                shopCarHolder.discountStar = (TextView) convertView.findViewById(R.id.discountStar);
                shopCarHolder.num = (TextView) convertView.findViewById(R.id.num);
                shopCarHolder.count = (TextView) convertView.findViewById(R.id.count);
                shopCarHolder.imageView = (CloudImageView) convertView.findViewById(R.id.iv);
                shopCarHolder.checkLayout = (FrameLayout) convertView.findViewById(R.id.checkLayout);
                convertView.setTag(shopCarHolder);
            } else {
                shopCarHolder = (ShopCarHolder) convertView.getTag();
            }
            ShopCarEntity entity = mDatas.get(position);

            // The row's check view mirrors the entity flag, which is the source of truth across
            // recycling.
            if (mDatas.get(position).isCheck()){
                shopCarHolder.checkView.setChecked(true);
                mDatas.get(position).setCheck(true);
            }else {
                shopCarHolder.checkView.setChecked(false);
                mDatas.get(position).setCheck(false);
            }
            shopCarHolder.name.setText(entity.getP_title());
            shopCarHolder.imageView.setImagePath(entity.getP_image(), (int) getActivity().getResources().getDimension(R.dimen.height_90),
                    (int) getActivity().getResources().getDimension(R.dimen.height_90));
            // An empty price, coin or original value hides its text view; any other value shows it
            // again on a reused row.
            if ("".equals(entity.getPrice())) {
                shopCarHolder.discountPrice.setVisibility(View.GONE);
            } else {
                shopCarHolder.discountPrice.setVisibility(View.VISIBLE);
                shopCarHolder.discountPrice.setText(entity.getPrice() + "元");
            }
            if ("".equals(entity.getCoins())) {
                shopCarHolder.discountStar.setVisibility(View.GONE);
            } else {
                shopCarHolder.discountStar.setVisibility(View.VISIBLE);
                shopCarHolder.discountStar.setText(entity.getCoins() + "星币");
            }
            if ("".equals(entity.getO_price())) {
                shopCarHolder.realPrice.setVisibility(View.GONE);
            } else {
                shopCarHolder.realPrice.setVisibility(View.VISIBLE);
                shopCarHolder.realPrice.setText(entity.getO_price() + "元");
            }
            if ("".equals(entity.getO_coins())) {
                shopCarHolder.realStar.setVisibility(View.GONE);
            } else {
                shopCarHolder.realStar.setVisibility(View.VISIBLE);
                shopCarHolder.realStar.setText(entity.getO_coins() + "星币");
            }
            shopCarHolder.num.setText("x" + entity.getNums());
            shopCarHolder.count.setText("库存：" + entity.getStock());

            // setFlags replaces the paint's flags with strike-through alone, which crosses out the
            // original price and coins.
            shopCarHolder.realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            shopCarHolder.realStar.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A new listener is set on each bind, so it captures this call's position and holder
            // rather than those of an earlier row that used the same view.
            shopCarHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row view's current state decides the direction. Unchecking subtracts
                    // price×count and coins×count; checking adds them. Each empty field counts as
                    // 0.
                    if (shopCarHolder.checkView.isChecked()) {
                        // Any unchecked row means not all rows are selected.
                        checkable.setChecked(false);
                        mDatas.get(position).setCheck(false);
                        sumMoney -= Double.parseDouble("".equals(mDatas.get(position).getPrice()) ? "0" : mDatas.get(position).getPrice()) * Integer.parseInt("".equals(mDatas.get(position).getNums()) ? "0" : mDatas.get(position).getNums());
                        sumCoin -= Double.parseDouble("".equals(mDatas.get(position).getCoins()) ? "0" : mDatas.get(position).getCoins()) * Integer.parseInt("".equals(mDatas.get(position).getNums()) ? "0" : mDatas.get(position).getNums());
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Unlike the select-all handler, this stores the rounded total. With
                        // sumMoney 59.7 and a row of 10.05×2 unchecked, it becomes 39.6.
                        sumMoney = Double.parseDouble(df.format(sumMoney));
                        sum.setText("合计：" + sumMoney + "元");
                    } else {
                        mDatas.get(position).setCheck(true);
                        sumMoney += Double.parseDouble("".equals(mDatas.get(position).getPrice()) ? "0" : mDatas.get(position).getPrice()) * Integer.parseInt("".equals(mDatas.get(position).getNums()) ? "0" : mDatas.get(position).getNums());
                        sumCoin += Double.parseDouble("".equals(mDatas.get(position).getCoins()) ? "0" : mDatas.get(position).getCoins()) * Integer.parseInt("".equals(mDatas.get(position).getNums()) ? "0" : mDatas.get(position).getNums());
                        DecimalFormat df = new DecimalFormat("0.00");
                        sumMoney = Double.parseDouble(df.format(sumMoney));
                        sum.setText("合计：" + sumMoney + "元");
                    }
                    // Re-evaluated after the flag change, so the select-all toggle turns on when
                    // this click checks the last unchecked row.
                    if (isAllChoice(mDatas)) {
                        checkable.setChecked(true);
                    } else {
                        checkable.setChecked(false);
                    }
                    // Flipped last because the branch above reads the view's old state.
                    shopCarHolder.checkView.setChecked(!shopCarHolder.checkView.isChecked());
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views, so findViewById runs only when a row is first inflated.
         */
        class ShopCarHolder {
            CheckableRelativeLayout checkView;
            public TextView name;
            private RelativeLayout discountLayout;
            private RelativeLayout realLayout;
            public TextView realPrice;
            public TextView discountPrice;
            public TextView realStar;
            public TextView discountStar;
            public TextView num;
            public TextView count;
            public CloudImageView imageView;
            private FrameLayout checkLayout;
        }
    }

    /**
     * True when every row is checked. An empty list also gives true, because a count of 0 equals
     * its size.
     */
    private boolean isAllChoice(List<ShopCarEntity> shopEntityList) {
        boolean chioce = false;

        int count = 0;
        for (int i = 0; i < shopEntityList.size(); i++) {
            if (shopEntityList.get(i).isCheck()) {
                count++;
            }
        }
        if (count == shopEntityList.size()) {
            chioce = true;
        }

        return chioce;
    }

    /**
     * True when no row is checked, including for an empty list. Callers read true as "nothing
     * selected".
     */
    private boolean isChoice(List<ShopCarEntity> shopEntityList) {
        boolean chioce = false;

        int count = 0;
        for (int i = 0; i < shopEntityList.size(); i++) {
            if (shopEntityList.get(i).isCheck()) {
                count++;
            }
        }
        if (count == 0) {
            chioce = true;
        }

        return chioce;
    }

    /**
     * Starts a fresh datas list and posts the cart request. The callback fills that list and binds
     * it to the adapter.
     */
    private void getData() {
        datas = new ArrayList<ShopCarEntity>();
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("page", "" + page);
        params.put("pageCount", "" + pageCount);
        OkHttpClientManager.postAsyn("https://shop.example/api.php/Shop/car_list", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged, and the list stays empty.
                Log.i("错误", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                try {
                    // A parse problem, a missing result field or a bad row lands in the catch
                    // below and shows a toast. A result other than succ leaves the list unbound.
                    JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                    String result = jsonObject.get("result").getAsString();
                    if ("succ".equals(result)) {
                        JsonArray array = jsonObject.get("info").getAsJsonArray();
                        for (int i = 0; i < array.size(); i++) {
                            JsonElement jsonElement = array.get(i);
                            Gson gson = new Gson();
                            ShopCarEntity entity = gson.fromJson(jsonElement, ShopCarEntity.class);
                            // Every row starts unchecked, which matches the totals starting at 0.
                            entity.setCheck(false);
                            datas.add(entity);
                            // shopNum takes nums as an int, or 0 when empty. Non-numeric nums
                            // throws, and the catch then skips the remaining rows and the bind.
                            if ("".equals(entity.getNums())) {
                                entity.setShopNum(0);
                            } else {
                                entity.setShopNum(Integer.parseInt(entity.getNums()));
                            }
                            // Each row is written to the local database before the whole list is
                            // bound.
                            DBInterface.instance().SyncShoppingCart(entity);
                        }
                        // Bound once, after the loop, so the adapter redraws only once.
                        shopCarAdapter.bindData(datas);
                        test = true;
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "数据故障", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] is compared with equals to each row's p_id, so it must be of the same type to
        // match. Every row for that product is removed, and the totals are rebuilt from the checked
        // rows that remain.
        if (id == NotificationManager.DELETSEHOP){
            List<ShopCarEntity> shopCarEntities = new ArrayList<ShopCarEntity>();
            List<ShopCarEntity> data = shopCarAdapter.getSumData();
            int num = 0;
            // Totals restart at zero and are refilled only from the checked rows that are kept.
            sumMoney = 0;
            sumCoin = 0;
            for (int i = 0; i < data.size(); i++){
                if (!args[0].equals(data.get(i).getP_id())){
                    shopCarEntities.add(data.get(i));
                    // Sums nums over the rows that remain, an empty count as 0. With rows A×2 and
                    // B×3 and args[0] equal to A, ShopCount is saved as 3.
                    int nums = Integer.parseInt("".equals(data.get(i).getNums()) ? "0" : data.get(i).getNums());
                    num += nums;
                    if (data.get(i).isCheck()) {
                        sumMoney += Double.parseDouble("".equals(data.get(i).getPrice()) ? "0" : data.get(i).getPrice()) * nums;
                        sumCoin += Double.parseDouble("".equals(data.get(i).getCoins()) ? "0" : data.get(i).getCoins()) * nums;
                    }
                }
            }
            // Rounds the stored money total to two decimals before showing it. The coin total is
            // left unrounded.
            sumMoney = Double.parseDouble(new DecimalFormat("0.00").format(sumMoney));
            sum.setText("合计：" + sumMoney + "元");
            // Saves the remaining item count under the ShopCount key.
            SharedPreferencesUtils.getInstance().saveKey("ShopCount", num);
            // Passes a new list, so updateData's clear-then-add refills the bound list with the
            // kept rows.
            shopCarAdapter.updateData(shopCarEntities);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onActivityCreated, tying the observer to the view's
        // lifetime.
        NotificationManager.getInstance().removeObserver(NotificationManager.DELETSEHOP, this);
    }
}
