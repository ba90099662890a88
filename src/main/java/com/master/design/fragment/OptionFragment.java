/*
 * Sends shopping-cart and address changes to the shop server and, only when the reply's "result"
 * is "succ", mirrors them into the local database through DBInterface or announces them through
 * NotificationManager. Each method builds a form map, posts it with OkHttpClientManager.postAsyn,
 * and reads the reply in a callback as a JSON object whose "result" member is taken as a string. A
 * failed request is only logged, so callers get no signal either way. Instances come from instace,
 * which hands the class and FragmentManager to ServiceFragment's getService.
 */
package com.master.design.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.master.design.MyApplication;
import com.master.design.db.DBInterface;
import com.master.design.entity.AddressEntity;
import com.master.design.entity.ShopCarEntity;
import com.master.design.util.NotificationManager;
import com.master.design.util.OkHttpClientManager;

import java.util.HashMap;

import okhttp3.Request;

public class OptionFragment extends ServiceFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Obtains the instance through ServiceFragment.getService rather than a constructor, so
     * callers share whatever getService returns for this FragmentManager.
     */
    public static OptionFragment instace(FragmentManager fragmentManager) {
        return getService(OptionFragment.class, fragmentManager);
    }
    /**
     * 添加购物车
     * */
    public void addShop(String u_id, final String pId, final String nums, final ShopCarEntity shopEntity){
        HashMap<String, String> params = new HashMap<>();
        // The user id sent is always the one held by MyApplication.getU_id().
        params.put("u_id", MyApplication.getU_id());
        params.put("p_id", pId);
        params.put("nums", nums);
        // Sends p_id with the requested count; the local row is updated only after the server
        // answers.
        OkHttpClientManager.postAsyn("https://appnew.example/api.php/Shop/addcar", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                // The reply must be a JSON object with a string "result" member; otherwise Gson
                // throws here, inside the callback, and nothing local changes.
                JsonElement jsonElement = new JsonParser().parse(response).getAsJsonObject().get("result");
                String result = jsonElement.getAsString();
                if ("succ".equals(result)) {
                    // A count of "0" means the item leaves the cart: for example nums "3" stores 3
                    // on shopEntity and syncs it, while nums "0" removes the row for pId; a
                    // non-numeric count throws from parseInt.
                    if (!"0".equals(nums)) {
                        shopEntity.setShopNum(Integer.parseInt(nums));
                        DBInterface.instance().SyncShoppingCart(shopEntity);
                    }else{
                        DBInterface.instance().removeShoppingData(pId);
                    }
                }
            }
        }, params);
    }
    /**
     * 减少购物车
     * */
    public void reduceShop(String car_id, final int position, final String p_id){
        HashMap<String, String> params = new HashMap<>();
        params.put("car_id", car_id);
        // Posts only car_id to the delcar endpoint, the same endpoint deleteShop uses.
        OkHttpClientManager.postAsyn("https://appnew.example/api.php/Shop/delcar", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                JsonElement jsonElement = new JsonParser().parse(response).getAsJsonObject().get("result");
                String s = jsonElement.getAsString();
                // On success the local goods for p_id are removed with deleteShoppingCartGoods, a
                // different DBInterface call from the one deleteShop uses.
                if ("succ".equals(s)) {
                    DBInterface.instance().deleteShoppingCartGoods(p_id);
                }
            }
        }, params);
    }
    /**
         * 删除购物车
         * */
    public void deleteShop(String car_id, final int position, final String p_id){
        HashMap<String, String> params = new HashMap<>();
        params.put("car_id", car_id);
        // Only car_id goes to the server; p_id is used after the reply, to clear local rows.
        OkHttpClientManager.postAsyn("https://appnew.example/api.php/Shop/delcar", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                JsonElement jsonElement = new JsonParser().parse(response).getAsJsonObject().get("result");
                String s = jsonElement.getAsString();
                if ("succ".equals(s)) {
                    // The local rows (p_id may list several, comma-separated) are removed only when
                    // the server returns "succ".
                    for (String id : p_id.split(",")) DBInterface.instance().removeShoppingData(id);
                }
            }
        }, params);
    }



    /**
     * 删除地址
     * */
    public void deleteAddress(String a_id){
        // Only the address id is sent; the user id is not included in this request.
        HashMap<String, String> params = new HashMap<>();
        params.put("a_id", a_id);
        OkHttpClientManager.postAsyn("https://appnew.example/api.php/Shop/addressdel", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                JsonElement jsonElement = new JsonParser().parse(response).getAsJsonObject().get("result");
                String s = jsonElement.getAsString();
                if ("succ".equals(s)) {
                    // DELETEADDRESS is posted with an empty payload, and only after a confirmed
                    // delete.
                    NotificationManager.getInstance().postNotificationMessage(NotificationManager.DELETEADDRESS,"");
                }
            }
        }, params);
    }
    /**
     * 设置地址...
     * */
    public void setDefaultAddress(String a_id){
        // Marks an address as the default by sending its id, the current user id and home "1" to
        // addressedit.
        HashMap<String, String> params = new HashMap<>();
        params.put("a_id", a_id);
        params.put("u_id", MyApplication.getU_id());
        params.put("home", "1");
        OkHttpClientManager.postAsyn("https://appnew.example/api.php/Shop/addressedit", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                // The raw reply is logged before parsing.
                Log.i("数据",response.toString());
                JsonElement jsonElement = new JsonParser().parse(response).getAsJsonObject().get("result");
                String s = jsonElement.getAsString();
                if ("succ".equals(s)) {
                    // Listeners are told through ABOUTSHOP with an empty payload once the edit
                    // succeeds.
                    NotificationManager.getInstance().postNotificationMessage(NotificationManager.ABOUTSHOP,"");
                }
            }
        }, params);
    }
    /**
     * 设置地址...
     * */
    public void  setDefaultAddress(final AddressEntity entity){
        // Sends the full address record with home "1" to addressedit, so the server receives the
        // fields along with the default flag in one request.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", entity.getName());
        params.put("tel",entity.getTel());
        params.put("a_id", entity.getA_id());
        params.put("address", entity.getAddress());
        params.put("area", entity.getArea());
        params.put("u_id", MyApplication.getU_id());
        params.put("home", "1");
        OkHttpClientManager.postAsyn("https://appnew.example/api.php/Shop/addressedit", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                JsonElement jsonElement = new JsonParser().parse(response).getAsJsonObject().get("result");
                String s = jsonElement.getAsString();
                if ("succ".equals(s)) {
                    // ABOUTSHOP is posted with an empty payload, and only after the server
                    // confirms the edit.
                    NotificationManager.getInstance().postNotificationMessage(NotificationManager.ABOUTSHOP,"");
                }
            }
        }, params);
    }
}
