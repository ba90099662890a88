/*
 * Shows one hairstyle image record, chosen by the "i_id" intent extra. getData posts the user id
 * and that image id to the image-read endpoint, parses the "info" object into a HairDetailBean,
 * and fills the banner, the description text, the adapter list and the collection icon from it.
 * The info field keeps that last parsed bean, and both the share button and collection() read it,
 * so neither acts until the first successful load. collection() flips the favourite state on the
 * server and then calls getData again, so the icon shows the value the server now reports.
 */
package com.master.design.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.Gson;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.adapter.HairDetailAdapter;
import com.master.design.entity.HairDetailBean;
import com.master.design.util.CacheUtil;
import com.master.design.util.NetworkRoundImageHolderView;
import com.master.design.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发型图片详情
 * 接口参数  ： u_id	           uid
 * 接口参数  ： i_id	           图片id
 */
public class HairDetailActivity extends Activity {

    /**
     * Banner that shows every image URL of the record; initView turns looping off.
     */
    private ConvenientBanner img;
    /**
     * Holds the split image URLs and is refilled in place on each load, so the banner always gets
     * the same list instance.
     */
    private List<String> imgUrl = new ArrayList<>();
    private TextView tvImgDesc;
    RecyclerView rvContent;
    HairDetailAdapter adapter;

    private String i_id;

    /**
     * Last bean parsed by getData; stays null until the first successful response.
     */
    HairDetailBean info;
    private ImageView imgCollection;
    /**
     * Toast text that collection() picks before sending its request and shows in the success
     * callback.
     */
    String strPrompt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hair_detail);
        initView();
    }

    TextView tvShare;

    private void initView() {
        tvShare = (TextView) findViewById(R.id.tv_share_bt);
        rvContent = (RecyclerView) findViewById(R.id.rv_content);
        adapter = new HairDetailAdapter(this);
        rvContent.setAdapter(adapter);
        // Read before getData so the request carries the image id; it is also passed to the share
        // call and the collection request.
        i_id = getIntent().getStringExtra("i_id");

        img = (ConvenientBanner) findViewById(R.id.img); // 顶部图片轮播控件
        img.setCanLoop(false);
        tvImgDesc = (TextView) findViewById(R.id.tv_img_desc);
        imgCollection = (ImageView) findViewById(R.id.collection);

        imgCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collection();
            }
        });


        // First load; the response sets info asynchronously, so a share or collection tap before
        // it returns finds info null and does nothing.
        getData();

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**分享打开*/
                if (info != null && !TextUtils.isEmpty(info.getShare_url())) {
                    // Shares only when the loaded record has a non-empty share URL; the 0 and "4"
                    // arguments go to CacheUtil as they stand.
                    CacheUtil.showShareWechatFriendUrl(
                            HairDetailActivity.this,
                            0,
                            info.getShare_url(),
                            i_id,
                            "4",
                            info.getSharetitle(),
                            info.getSharecontent());
                }
            }
        });

        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 收藏
     */
    private void collection() {
        // There is nothing to flip until getData has loaded a record.
        if (info == null) {
            return;
        }

        String state;

        // The state sent is the inverse of the current flag: collection 0 sends "1" with the
        // prompt 收藏成功, and any other value sends "0" with 取消收藏. For example, a record loaded with
        // collection 1 posts state "0".
        if (info.getCollection() == 0) {
            strPrompt = "收藏成功";
            state="1";
        } else {
            strPrompt = "取消收藏";
            state="0";
        }
        /**收藏或者取消*/
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("i_id", i_id);
        params.put("state", state);
        OkHttpClientManager.postAsyn("https://design-api.example/api.php/Design/collection", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failure only toasts the exception message; info and the icon keep their
                // current values.
                Toast.makeText(getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // A result other than "succ" is ignored. On success the record is fetched
                    // again so that info.getCollection and the icon match the server.
                    if (result.equals("succ")) {
                        Toast.makeText(getApplication(), strPrompt, Toast.LENGTH_SHORT).show();
                        getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);

    }

    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u_id", MyApplication.getU_id());
        params.put("i_id", i_id);
        OkHttpClientManager.postAsyn("https://design-api.example/api.php/Design/img_read", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                Log.e("分类", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if (result.equals("succ")) {
                        // Replaces the cached bean as a whole with the new parse.
                        info = new Gson().fromJson(jsonObject.getString("info"), HairDetailBean.class);
                        adapter.setData(info.getC_listinfo());
                        tvImgDesc.setText(info.getContent());
                        // i_image holds several URLs joined by '|'; for example "a.jpg|b.jpg"
                        // yields two banner pages.
                        String[] split = info.getI_image().split("\\|");
                        imgUrl.clear();
                        imgUrl.addAll(Arrays.asList(split));
                        img.setPages(
                                new CBViewHolderCreator<NetworkRoundImageHolderView>() {
                                    @Override
                                    public NetworkRoundImageHolderView createHolder() {
                                        return new NetworkRoundImageHolderView();
                                    }
                                }, imgUrl);
                        // Indicator dots are added only when there is more than one image.
                        if (imgUrl != null && imgUrl.size() > 1) {
                            img.setPageIndicator(new int[]{R.mipmap.banner_indicator_default, R.mipmap.banner_indicator_select});
                        }
                        int collection = info.getCollection();
                        // The icon is selected only when collection is exactly 1, the same value
                        // that makes collection() send "0".
                        imgCollection.setSelected(collection == 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
