/*
 * Builds a hair-design screen with four grid sections (face size, long hair, hair colour and
 * recommendations), each with its own list, adapter and pair of header titles. onRootViewCreated
 * inflates the layout and wires the share button. onActivityCreated then builds the face-size
 * dialog, binds each RecyclerView to its adapter and starts four independent POST requests. Each
 * request callback refills its section's list in place, sets the two header texts, and hides the
 * section's header row when the list ends up empty. Tapping an item opens HairTypeActivity with
 * the item's title, id and a section code; face-size taps first pass through a dialog that adds a
 * "fatthin" extra.
 */
package com.master.design.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.HairTypeActivity;
import com.master.design.adapter.NewHairItem1Adapter;
import com.master.design.adapter.NewHairItem3Adapter;
import com.master.design.entity.LongHairBean;
import com.master.design.util.CacheUtil;
import com.master.design.util.DisplayUtil;
import com.master.design.util.GridSpacingItemDecoration;
import com.master.design.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onActivityCreated looks up every view through mRootView, so it depends on the value assigned in
 * onRootViewCreated.
 */
public class NewHairDesignFragment extends BaseFragment {
    private RecyclerView recLongHair, recHairColor, recCommend, rvFaceSize;
    private TextView tvHairTitle1, tvHairTitle2, tvColorTitle1, tvColorTitle2,
            tvRecommendTitle1, tvRecommendTitle2,
            tvFaceSizeTitle1, tvFaceSizeTitle2;
    private NewHairItem1Adapter longHairAdapter, colorHairAdapter,faceSizeAdapter;
    private NewHairItem3Adapter commendAdapter;
    /**
     * The fetch callbacks refill these list objects in place with clear and addAll rather than
     * replacing them, so each adapter built over one keeps seeing its current contents.
     */
    private List<LongHairBean.XListBean> longHairList = new ArrayList<>();
    private List<LongHairBean.XListBean> colorHairList = new ArrayList<>();
    private List<LongHairBean.XListBean> commendList = new ArrayList<>();
    private List<LongHairBean.XListBean> faceSizeList = new ArrayList<>();
    /**
     * The dialog is built once by createDialog. faceSizeIntent is shared state: the face-size item
     * tap builds it, and a dialog icon tap finishes and launches it.
     */
    Dialog dialog;
    Intent faceSizeIntent;
    @Override
    protected void onRootViewCreated(View convertView, Bundle savedInstanceState) {
        // The layout is inflated with no parent and then attached through addChild.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_new_hair_design,null);
        addChild(mRootView);
        setHeadTitle(getString(R.string.hair_record));
        setShareBtn(R.mipmap.ic_launcher, false, "连接顾客", true);
        getShareView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share action passes fixed title and subtitle strings, so it does not depend
                // on any loaded data.
                CacheUtil.showShareWechatFriend(getActivity(), "", "2", "风格发型分类", "让你美有更多可能");
            }
        });
    }
    private void createDialog() {
        // The null check means the dialog and its listeners are built only once per fragment
        // instance, even if onActivityCreated runs again.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.match_parent_dialog);
            View parentView = getLayoutInflater().inflate(R.layout.dialog_select_face_size_type, null);
            View layoutLongHead = parentView.findViewById(R.id.layout_long_head);
            View ivFaceSmall = parentView.findViewById(R.id.iv_face_small);
            View ivFaceSuitable = parentView.findViewById(R.id.iv_face_suitable);
            View ivFaceBig = parentView.findViewById(R.id.iv_face_big);
            // Adds the chosen face type to the pending intent, then opens it
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Maps icons to values: small gives 1, suitable gives 2, big gives 3. No
                    // default branch is needed because only these three views get this listener.
                    switch (view.getId()) {
                        case R.id.iv_face_small:
                            faceSizeIntent.putExtra("fatthin", 1);
                            break;
                        case R.id.iv_face_suitable:
                            faceSizeIntent.putExtra("fatthin", 2);
                            break;
                        case R.id.iv_face_big:
                            faceSizeIntent.putExtra("fatthin", 3);
                            break;
                    }
                    // faceSizeIntent must already exist here. The dialog is shown only from the
                    // face-size item tap, which builds the intent before the handler returns.
                    startActivity(faceSizeIntent);
                    dialog.dismiss();
                }
            };
            ivFaceSmall.setOnClickListener(listener);
            ivFaceSuitable.setOnClickListener(listener);
            ivFaceBig.setOnClickListener(listener);
            // Tapping the outer layout only closes the dialog and launches nothing. The half-built
            // intent is simply replaced on the next face-size tap.
            layoutLongHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(parentView);
            dialog.setCancelable(true);
            // The window size is set after setContentView so the dialog fills the whole screen in
            // both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog must be created here, before any adapter listener is set, because the
        // face-size item tap calls dialog.show() on it directly.
        createDialog();
        rvFaceSize = (RecyclerView) mRootView.findViewById(R.id.rv_face_size);
        rvFaceSize.setNestedScrollingEnabled(false);
        faceSizeAdapter = new NewHairItem1Adapter(getContext(),faceSizeList);
        // Four columns, matching the first argument of the spacing decoration below.
        rvFaceSize.setLayoutManager(new GridLayoutManager(getContext(),4));
        // The spacing values, 10 and 7, are given in dp and passed through DisplayUtil.dip2px
        // before reaching the decoration. The same values are reused for the long-hair and colour
        // grids.
        rvFaceSize.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtil.dip2px(getContext(),10.0F),DisplayUtil.dip2px(getContext(),7.0F),DisplayUtil.dip2px(getContext(),7.0F),0));
        rvFaceSize.setAdapter(faceSizeAdapter);
        tvFaceSizeTitle1 = (TextView) mRootView.findViewById(R.id.tv_face_size_title_0);
        tvFaceSizeTitle2 = (TextView) mRootView.findViewById(R.id.tv_face_size_title1);
        faceSizeAdapter.setListener(new NewHairItem1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(LongHairBean.XListBean XListBean, int postion) {
                // Showing the dialog before the intent is built still works, because a click on a
                // dialog icon is handled only after this handler returns. Each tap creates a fresh
                // intent, so an earlier "fatthin" value never carries over.
                dialog.show();
                faceSizeIntent = new Intent(getActivity(), HairTypeActivity.class);
                faceSizeIntent.putExtra("title",XListBean.getX_title());
                faceSizeIntent.putExtra("xid",XListBean.getX_id());
                // Section code 0 marks the face-size grid. The long-hair, colour and recommend
                // grids send 1, 2 and 3.
                faceSizeIntent.putExtra("type",0);
            }
        });


        recLongHair = (RecyclerView) mRootView.findViewById(R.id.rec_longhair);
        recLongHair.setNestedScrollingEnabled(false);
        longHairAdapter = new NewHairItem1Adapter(getContext(),longHairList);
        recLongHair.setLayoutManager(new GridLayoutManager(getContext(),4));
        recLongHair.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtil.dip2px(getContext(),10.0F),DisplayUtil.dip2px(getContext(),7.0F),DisplayUtil.dip2px(getContext(),7.0F),0));
        recLongHair.setAdapter(longHairAdapter);
        tvHairTitle1 = (TextView) mRootView.findViewById(R.id.longhair_tv_title1);
        tvHairTitle2 = (TextView) mRootView.findViewById(R.id.longhair_tv_title2);
        // Long-hair taps skip the dialog and open HairTypeActivity at once with section code 1.
        longHairAdapter.setListener(new NewHairItem1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(LongHairBean.XListBean XListBean,int postion) {
                Intent intent = new Intent(getActivity(), HairTypeActivity.class);
                intent.putExtra("title",XListBean.getX_title());
                intent.putExtra("xid",XListBean.getX_id());
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        recHairColor = (RecyclerView) mRootView.findViewById(R.id.rec_color);
        recHairColor.setNestedScrollingEnabled(false);
        colorHairAdapter = new NewHairItem1Adapter(getContext(),colorHairList);
        recHairColor.setLayoutManager(new GridLayoutManager(getContext(),4));
        recHairColor.setAdapter(colorHairAdapter);
        recHairColor.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtil.dip2px(getContext(),10.0F),DisplayUtil.dip2px(getContext(),7.0F),DisplayUtil.dip2px(getContext(),7.0F),0));
        tvColorTitle1 = (TextView) mRootView.findViewById(R.id.color_tv_title1);
        tvColorTitle2 = (TextView) mRootView.findViewById(R.id.color_tv_title2);
        // Colour taps also open directly, with section code 2.
        colorHairAdapter.setListener(new NewHairItem1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(LongHairBean.XListBean XListBean,int postion) {
                Intent intent = new Intent(getActivity(), HairTypeActivity.class);
                intent.putExtra("title",XListBean.getX_title());
                intent.putExtra("xid",XListBean.getX_id());
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        recCommend = (RecyclerView) mRootView.findViewById(R.id.rec_recommend);
        recCommend.setNestedScrollingEnabled(false);
        commendAdapter = new NewHairItem3Adapter(getContext(),commendList);
        // Recommendations use a two-column grid with NewHairItem3Adapter and no spacing
        // decoration, unlike the other three sections.
        recCommend.setLayoutManager(new GridLayoutManager(getContext(),2));
        recCommend.setAdapter(commendAdapter);
        tvRecommendTitle1 = (TextView) mRootView.findViewById(R.id.recommend_tv_title1);
        tvRecommendTitle2 = (TextView) mRootView.findViewById(R.id.recommend_tv_title2);
        // Recommend taps open directly with section code 3.
        commendAdapter.setListener(new NewHairItem3Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(LongHairBean.XListBean XListBean,int postion) {
                Intent intent = new Intent(getActivity(), HairTypeActivity.class);
                intent.putExtra("title",XListBean.getX_title());
                intent.putExtra("xid",XListBean.getX_id());
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
        // The fetches start only after all adapters and title views are set up, since the
        // callbacks write to both. The four requests run independently and may finish in any
        // order. Each one touches only its own section's list, adapter and titles.
        getFaceSizeData();
        getLongHairData();
        getColorHairData();
        getRecommendData();

    }
    private void getFaceSizeData(){
        HashMap<String, String> params = new HashMap<String, String>();
        // The only request parameter is the current user id from MyApplication.
        params.put("u_id", MyApplication.getU_id());
        OkHttpClientManager.postAsyn("https://api.example/api.php/Design/f_class_list",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("错误",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("请求", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only a "succ" result changes the list. Any other result leaves the
                            // previous contents untouched. A response with no "result" key, or one
                            // that is not JSON, throws JSONException, which is caught below.
                            if(object.getString("result").equals("succ")){
                                String info = object.getString("info");
                                // "info" is read as a string and parsed by Gson into a
                                // LongHairBean. The null check skips the update when the parse
                                // yields null.
                                LongHairBean hairBean = new Gson().fromJson(info,LongHairBean.class);
                                if(hairBean != null){
                                    // Clearing before addAll replaces the items instead of
                                    // appending them, so running the fetch again does not
                                    // duplicate the grid.
                                    faceSizeList.clear();
                                    faceSizeList.addAll(hairBean.getX_list());
                                    faceSizeAdapter.notifyDataSetChanged();
                                    // The first title view gets the C_e_title value and the second
                                    // gets the C_title value. The other three sections use the
                                    // same pairing.
                                    tvFaceSizeTitle1.setText(hairBean.getC_e_title());
                                    tvFaceSizeTitle2.setText(hairBean.getC_title());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // The finally block runs after success, after a non-"succ" result and
                            // after a JSONException. The title's parent must be a LinearLayout or
                            // the cast fails. For example, if the first load returns
                            // {"result":"fail"}, the list stays at size 0 and the header row is
                            // set to GONE.
                            LinearLayout layout = (LinearLayout) tvFaceSizeTitle1.getParent();

                            if(faceSizeList ==null||faceSizeList.size()==0){
                                layout.setVisibility(View.GONE);
                            }else{
                                layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, params);
    }
    private void getLongHairData(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u_id", MyApplication.getU_id());
        // Same flow as getFaceSizeData, but against the l_class_list endpoint, filling
        // longHairList and the long-hair titles.
        OkHttpClientManager.postAsyn("https://api.example/api.php/Design/l_class_list",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("错误",String.valueOf(e.getMessage()));
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("请求", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if(object.getString("result").equals("succ")){
                                String info = object.getString("info");
                                LongHairBean hairBean = new Gson().fromJson(info,LongHairBean.class);
                                if(hairBean != null){
                                    longHairList.clear();
                                    // The long-hair list is replaced as a whole, and the adapter
                                    // is notified before the titles change.
                                    longHairList.addAll(hairBean.getX_list());
                                    longHairAdapter.notifyDataSetChanged();
                                    tvHairTitle1.setText(hairBean.getC_e_title());
                                    tvHairTitle2.setText(hairBean.getC_title());

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Hide the section header when there is nothing to show
                            LinearLayout layout = (LinearLayout) tvHairTitle1.getParent();

                            // If a later load fails after an earlier one succeeded, the old items
                            // remain. The size stays above 0, so the header stays visible.
                            if(longHairList ==null||longHairList.size()==0){
                                layout.setVisibility(View.GONE);
                            }else{
                                layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, params);
    }
    private void getColorHairData(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u_id", MyApplication.getU_id());
        // Same flow again against the c_class_list endpoint, driving colorHairList,
        // colorHairAdapter and the colour titles.
        OkHttpClientManager.postAsyn("https://api.example/api.php/Design/c_class_list",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("错误",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("请求", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if(object.getString("result").equals("succ")){
                                String info = object.getString("info");
                                LongHairBean hairBean = new Gson().fromJson(info,LongHairBean.class);
                                if(hairBean != null){
                                    colorHairList.clear();
                                    // The colour list is replaced wholesale, so a repeat call
                                    // shows only the newest server items.
                                    colorHairList.addAll(hairBean.getX_list());
                                    colorHairAdapter.notifyDataSetChanged();
                                    tvColorTitle1.setText(hairBean.getC_e_title());
                                    tvColorTitle2.setText(hairBean.getC_title());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            LinearLayout layout = (LinearLayout) tvColorTitle1.getParent();

                            // The colour header's visibility follows the list size after the
                            // attempt, whatever the response was.
                            if(colorHairList ==null||colorHairList.size()==0){
                                layout.setVisibility(View.GONE);
                            }else{
                                layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, params);
    }
    private void getRecommendData(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u_id", MyApplication.getU_id());
        // Same flow against the r_class_list endpoint, this time feeding the two-column
        // recommendation grid through NewHairItem3Adapter.
        OkHttpClientManager.postAsyn("https://api.example/api.php/Design/r_class_list",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("错误",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("请求", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if(object.getString("result").equals("succ")){
                                String info = object.getString("info");
                                LongHairBean hairBean = new Gson().fromJson(info,LongHairBean.class);
                                if(hairBean != null){
                                    commendList.clear();
                                    // The recommend list is refilled in place, like the other
                                    // three sections.
                                    commendList.addAll(hairBean.getX_list());
                                    commendAdapter.notifyDataSetChanged();
                                    tvRecommendTitle1.setText(hairBean.getC_e_title());
                                    tvRecommendTitle2.setText(hairBean.getC_title());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            LinearLayout layout = (LinearLayout) tvRecommendTitle1.getParent();

                            // An empty recommendation list hides its header row, so a section that
                            // never loads leaves no empty title on screen.
                            if(commendList ==null||commendList.size() ==0){
                                layout.setVisibility(View.GONE);
                            }else{
                                layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, params);
    }
}
