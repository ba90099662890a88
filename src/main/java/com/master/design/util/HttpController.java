/*
 * Single entry point for the app's API calls. Each request method fills a parameter map, starting
 * with the logged-in user's u_id from MyApplication, and posts it as a form through
 * OkHttpClientManager. Results arrive on the main thread through the caller's ResultCallback,
 * whose type argument decides whether the body is parsed. The shared instance holds no state.
 */
package com.master.design.util;

import com.master.design.MyApplication;
import com.master.design.data.PersonalInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 所有页面的接口请求入口
 */
public class HttpController {

    /**
     * Values for the type parameter of requestFavor.
     */
    public static final String Favor_Type_Add = "1";     // 点赞
    public static final String Favor_Type_Cancel = "2";  // 取消点赞
    /**
     * Values for the location parameter of requestFavor.
     */
    public static final String Favor_Location_News = "1";  // 资讯
    public static final String Favor_Location_Video = "2";  // 视频课程

    private static HttpController instance;

    public static synchronized HttpController getInstance() {
        if (instance == null) {
            instance = new HttpController();
        }
        return instance;
    }

    /**
     * Both wrappers forward straight to OkHttpClientManager's static methods.
     */
    public void postAsynRequest(String url, OkHttpClientManager.ResultCallback callback, Map<String, String> params) {
        OkHttpClientManager.postAsyn(url, callback, params);
    }

    public void getAsynRequest(String url, OkHttpClientManager.ResultCallback callback) {
        OkHttpClientManager.getAsyn(url, callback);
    }

    /**
     * 个人中心资料
     */
    public static void requestPersonalData(OkHttpClientManager.ResultCallback<PersonalInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        // The PersonalInfo type argument on the callback makes the response body parse into
        // PersonalInfo through Gson.
        getInstance().postAsynRequest("https://api.example/api.php/User/personal", callback, params);
    }

    /**
     * 点赞/取消点赞
     *
     * @param id       资讯或课程id
     * @param type     Favor_Type_Add / Favor_Type_Cancel
     * @param location Favor_Location_News 资讯, Favor_Location_Video 视频课程
     */
    public static void requestFavor(String id, String type, String location, OkHttpClientManager.ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("id", id);
        params.put("type", type);
        params.put("location", location);
        // The callback is typed String, so the caller receives the raw response body.
        getInstance().postAsynRequest("https://api.example/api.php/Index/zumb", callback, params);
    }

    /**
     * 评论点赞, state 1 点赞 2 取消
     */
    public static void requestCommentFavor(String n_id, String c_id, String state) {
        Map<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("n_id", n_id);
        params.put("c_id", c_id);
        params.put("state", state);
        // The callback does nothing in either case, so the caller gets neither a result nor an
        // error for this request.
        getInstance().postAsynRequest("https://api.example/api.php/Index/comment_zumb", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        }, params);
    }
}
