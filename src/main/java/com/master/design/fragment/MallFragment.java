/*
 * Builds the shop page from three fixed header rows (types 0, 4 and 1) followed by pages of type-2
 * shop rows from Shop/index, all handed to MallAdapter as MallEntity items. getData rebuilds the
 * headers and fetches the current page; load-more starts an empty list and fetches the next page,
 * and each successful reply either binds everything (page 1) or appends it. After each successful
 * page and on every resume, syncCarData copies the server cart into the local database through
 * DBInterface, and updateShopCounts then recomputes the badge from the local rows. The ADDSHOP and
 * DELETSEHOP observers are added in onActivityCreated and removed in onDestroyView.
 */
package com.master.design.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.MallActivity;
import com.master.design.adapter.MallAdapter;
import com.master.design.db.DBInterface;
import com.master.design.entity.MallEntity;
import com.master.design.entity.ShopCarEntity;
import com.master.design.entity.ShopEntity;
import com.master.design.util.NotificationManager;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;
import com.master.design.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Mall page with fixed header rows followed by paged shop items. It also keeps the cart badge in
 * step with the local cart table and with the ADDSHOP and DELETSEHOP notifications.
 */
public class MallFragment extends BaseFragment implements NotificationManager.PostNotification {

    private RecyclerView recyclerView;
    private MallAdapter mallAdapter;
    private SwipeRefreshLayout refreshLayout;
    private List<MallEntity> datas;
    /**
     * Parallel arrays: getData pairs imageName[i] with dresId[i] for i from 0 to 3, so both need
     * at least four entries in matching order.
     */
    private String[] imageName = {"视频课程", "工具", "烫发产品", "染发产品"};
    private int[] dresId = {R.mipmap.ic_vedio, R.mipmap.ic_tool,
            R.mipmap.ic_perm, R.mipmap.ic_dye};
    private SwipeRecyclerView swipeRecyclerView;

    @Override
    protected void onRootViewCreated(View rootView, Bundle savedInstanceState) {
        setHeadTitle(getString(R.string.star_shop));
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mall, null);
        addChild(mRootView);
        setShareBtn(R.mipmap.ic_mall_car, true, "", false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NotificationManager.getInstance().addObserver(NotificationManager.ADDSHOP, this);
        NotificationManager.getInstance().addObserver(NotificationManager.DELETSEHOP, this);

        // The badge starts from the stored ShopCount, with 0 when none is stored and the badge
        // hidden, until a cart sync recomputes it from the database.
        int ShopCount = SharedPreferencesUtils.getInstance().getValue("ShopCount", 0);
        if (ShopCount == 0) {
            setCountView(false);
        } else {
            setCountView(true);
            setCount(ShopCount);
        }

        swipeRecyclerView = (SwipeRecyclerView) mRootView.findViewById(R.id.swiperecyclerview);
        refreshLayout = swipeRecyclerView.getSwipeRefreshLayout();
        recyclerView = swipeRecyclerView.getRecyclerView();
        // The adapter starts empty; rows arrive through bindData on the first successful page.
        mallAdapter = new MallAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mallAdapter);
        getData();
        // The cart button opens MallActivity with type "shopcar".
        getShareView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MallActivity.class);
                intent.putExtra("type", "shopcar");
                startActivity(intent);
            }
        });
        swipeRecyclerView.setOnSwipeRecyclerViewListener(new SwipeRecyclerView.OnSwipeRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // Refresh resets page before getData rebuilds the headers, so the reply is bound
                // as page 1 and replaces the whole list.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // A new empty list holds only the next page's rows, which addData appends after
                // what the adapter already shows.
                datas = new ArrayList<>();
                loadShopData();
            }
        });
    }

    private void getData() {
        // Header rows come first: types 0 and 4 share the same list of four icon/name maps, and
        // type 1 carries an empty string. loadShopData appends shop rows to this same datas list.
        datas = new ArrayList<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", dresId[i]);
            map.put("name", imageName[i]);
            list.add(map);
        }
        MallEntity entity = new MallEntity();
        entity.setType(0);
        entity.setValues(list);
        datas.add(entity);
        entity = new MallEntity();
        entity.setType(4);
        entity.setValues(list);
        datas.add(entity);
        entity = new MallEntity();
        entity.setType(1);
        entity.setValues("");
        datas.add(entity);
        loadShopData();
    }

    /**
     * page is the next shop page to request, starting at 1; pageCount is also sent as the cart's
     * page size.
     */
    private int pageCount = 10;
    private int page = 1;

    /**
     * 加载商城商品数据
     */
    private void loadShopData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        map.put("class_id", "0");
        map.put("page", page + "");
        map.put("pageCount", pageCount + "");
        OkHttpClientManager.postAsyn("https://api.example/api.php/Shop/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误", String.valueOf(e.getMessage()));
                swipeRecyclerView.onLoadFinish();
            }

            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                String result = jsonObject.get("result").getAsString();
                // Only a "succ" result changes the list, the cart or the page counter; onLoadFinish
                // ends the loading either way.
                if ("succ".equals(result)) {
                    // Each element of info becomes a type-2 row wrapping a ShopEntity.
                    JsonArray jsonArray = jsonObject.get("info").getAsJsonArray();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement element = jsonArray.get(i);
                        ShopEntity entity = new Gson().fromJson(element, ShopEntity.class);
                        MallEntity tmpEntity = new MallEntity();
                        tmpEntity.setType(2);
                        tmpEntity.setValues(entity);
                        datas.add(tmpEntity);
                    }

                    // Page 1 binds the full list, headers included; later pages are appended only
                    // when datas has rows. Example: a first reply with 10 items binds 3 headers
                    // plus 10 rows and page becomes 2; a load-more reply with 5 items appends
                    // those 5 and page becomes 3.
                    if (page == 1) {
                        mallAdapter.bindData(datas, getContext());
                    } else if (datas != null && datas.size() != 0) {
                        mallAdapter.addData(datas);
                    }
                    // The cart is re-synced after every successful shop page.
                    syncCarData();
                    // Each page is asked for once: the next load-more asks for the page after it,
                    // even when this one was short.
                    page++;
                }
                swipeRecyclerView.onLoadFinish();
            }
        }, map);
    }

    private void syncCarData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        // The cart is always read from its first page, whatever page the shop list has reached.
        map.put("page", "1");
        map.put("pageCount", pageCount + "");
        OkHttpClientManager.postAsyn("https://api.example/api.php/Shop/car_list", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                    String result = jsonObject.get("result").getAsString();
                    if ("succ".equals(result)) {
                        JsonArray jsonArray = jsonObject.get("info").getAsJsonArray();
                        // The local rows are read before anything is deleted, so their count can
                        // be compared with the server's.
                        List<ShopCarEntity> list = DBInterface.instance().loadAllShops();
                        // The local cart is wiped when the server count differs from the local
                        // count. With equal counts, existing rows are kept and each server item is
                        // synced over them.
                        if (jsonArray.size() != list.size()) {
                            DBInterface.instance().deleteAllShops();
                        }
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonElement element = jsonArray.get(i);
                            ShopCarEntity entity = new Gson().fromJson(element, ShopCarEntity.class);
                            // Synced items start unchecked. An empty nums string counts as 0; any
                            // other value must parse as an int or the catch below shows the error
                            // toast.
                            entity.setCheck(false);
                            if ("".equals(entity.getNums())) {
                                entity.setShopNum(0);
                            } else {
                                entity.setShopNum(Integer.parseInt(entity.getNums()));
                            }
                            DBInterface.instance().SyncShoppingCart(entity);
                        }
                    }
                    // The badge is recomputed from the local table even when result is not "succ".
                    updateShopCounts();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "数据故障", Toast.LENGTH_SHORT).show();
                }
            }
        }, map);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The badge is shown for every notification. For ADDSHOP and DELETSEHOP, updateShopCounts may hide it
        // again.
        setCountView(true);
        if (id == NotificationManager.ADDSHOP || id == NotificationManager.DELETSEHOP) {
            updateShopCounts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the server cart, so the badge reflects changes made on other
        // screens.
        syncCarData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observers are removed here to match their registration in onActivityCreated, so a
        // recreated view does not leave a second registration behind.
        NotificationManager.getInstance().removeObserver(NotificationManager.ADDSHOP, this);
        NotificationManager.getInstance().removeObserver(NotificationManager.DELETSEHOP, this);
    }

    /**
     * Sums getShopNum over all local cart rows: the badge is hidden when there are no rows or the
     * total is 0, and otherwise it shows the total. Example: rows with 2 and 3 show 5; rows with 0
     * and 0 hide the badge.
     */
    private void updateShopCounts() {
        List<ShopCarEntity> shopcars = DBInterface.instance().loadAllShops();
        int count = 0;
        if (shopcars.size() > 0) {
            setCountView(true);
            for (int i = 0; i < shopcars.size(); i++) {
                count += shopcars.get(i).getShopNum();
            }

            if (count == 0) {
                setCountView(false);
            } else {
                setCount(count);
            }
        } else {
            setCountView(false);
        }
    }
}
