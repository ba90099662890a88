/*
 * Builds the personal profile screen: it inflates the layout, binds its views and click listeners,
 * then fills them from the profile cached in MyApplication, or requests the profile through
 * HttpController when no cached profile has a name. A broadcast with action FIX_PERSONAL_DATA
 * makes it request the profile again; the receiver is registered on the activity each time the
 * root view is created and unregistered in onDestroyView. refreshUI copies profile fields into the
 * views, stores the coin balance in SharedPreferences, hides zero counters, picks the VIP icon and
 * attaches a dialog showing the membership expiry. Row clicks go through onClick, which starts one
 * activity per row.
 */
package com.master.design.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.ConnectUsActivity;
import com.master.design.activity.LookPicActivity;
import com.master.design.activity.MyCommentActivity;
import com.master.design.activity.MyOrderActivity;
import com.master.design.activity.MyReadActivity;
import com.master.design.activity.MySecrecyActivity;
import com.master.design.activity.PersonDataActivity;
import com.master.design.activity.RewardActivity;
import com.master.design.activity.SettingActivity;
import com.master.design.activity.VipAreaActivity;
import com.master.design.activity.WebSchemeActivity;
import com.master.design.data.PersonalInfo;
import com.master.design.util.CacheUtil;
import com.master.design.util.DialogForSureOneButton;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;
import com.master.design.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Request;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Action that MyBroadcastReceiver listens for; any received broadcast with it triggers
     * loadPersonalData.
     */
    public static final String FIX_PERSONAL_DATA = "schoolface.teacher.upload";//修改个人信息广播的ACTION
    /**
     * Created and registered in onRootViewCreated and unregistered in onDestroyView.
     */
    private MyBroadcastReceiver mBroadcastReceiver = null;
    private CircleImageView iv_mine_photo;
    private LinearLayout ll_person_center;
    private LinearLayout ll_vip;
    private LinearLayout ll_my_read;
    private LinearLayout ll_my_secrecy;
    private LinearLayout ll_my_exam;
    private LinearLayout ll_test;
    private LinearLayout ll_my_comment;
    private LinearLayout ll_my_order;
    private LinearLayout ll_connect_us;
    private LinearLayout ll_setting;
    private TextView mineDes;
    private TextView mineStar;
    private TextView nikeName;
    private TextView tv_person_center;
    private TextView tv_my_read;
    private TextView tv_my_secrecy;
    private TextView tv_my_comment;
    /**
     * Profile shown by refreshUI and used by the avatar click; null until the cache or a request
     * supplies it.
     */
    private PersonalInfo.InfoBean personalData;
    private ImageView vipImage;

    @Override
    protected void onRootViewCreated(View rootView, Bundle savedInstanceState) {
        // The layout is inflated here and attached with addChild, so mRootView holds the profile
        // layout that initView searches.
        mRootView = View.inflate(getContext(), R.layout.fragment_mine_info, null);
        needHead(false);
        addChild(mRootView);
        initView(mRootView);
        // Must run after initView, because it sets listeners on the fields initView assigns.
        setOnCilck();
        personalData = MyApplication.getInstance().getPersonalData();
        // A cached profile counts only when its name is non-empty; otherwise the screen waits for
        // loadPersonalData to call refreshUI.
        if(personalData!=null &&!TextUtils.isEmpty(personalData.getName())){
            refreshUI();
        }else{
            loadPersonalData();//请求个人基本信息
        }
        //注册广播
        mBroadcastReceiver=new MyBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(FIX_PERSONAL_DATA);
        // Registered on the activity, which is why onDestroyView unregisters from the same
        // activity.
        getActivity().registerReceiver(mBroadcastReceiver,filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creation registers a new receiver, so unregistering here keeps receivers from
        // piling up on the activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 刷新界面
     */
    private void refreshUI() {
         if(TextUtils.isEmpty(personalData.getContent())){
            mineDes.setText("没有个性签名");
        }else{
            mineDes.setText(personalData.getContent());
        }
        // The coin balance is shown with the 星币 suffix and also saved under the key "lcoins" on
        // every refresh.
        mineStar.setText(personalData.getLcoins()+"星币");
        SharedPreferencesUtils.getInstance().saveKey("lcoins",personalData.getLcoins());
        nikeName.setText(personalData.getNike());
        tv_person_center.setText(personalData.getPerfection()); //设置完善
        String subscribe_nums=personalData.getSubscribe_nums(); //我的订阅数量
        String signup_nums=personalData.getSignup_nums(); //我的报名数量
        // Both badges are made visible first and then hidden when their count is "0", so a badge
        // hidden by an earlier refresh comes back once its count rises.
        tv_my_read.setVisibility(View.VISIBLE); //将提醒TextView都显示出来
        tv_my_secrecy.setVisibility(View.VISIBLE);
        if(subscribe_nums.equals("0")){
            tv_my_read.setVisibility(View.GONE);
        }
        if(signup_nums.equals("0")){
            tv_my_secrecy.setVisibility(View.GONE);
        }
        tv_my_read.setText(personalData.getSubscribe_nums());
        tv_my_secrecy.setText(personalData.getSignup_nums());
        // For example a comment count of 150 shows "...", 0 hides the badge and 7 shows "7"; a
        // null or non-numeric count makes parsing throw, and the catch leaves the badge visible
        // with its previous text.
        try{ //避免空指针
            tv_my_comment.setVisibility(View.VISIBLE);
            int comment=Integer.valueOf(personalData.getComm_nums());
            if(comment>99){
                tv_my_comment.setText("...");
            }else if(comment==0){
                tv_my_comment.setVisibility(View.GONE);
            }else{
                tv_my_comment.setText(personalData.getComm_nums());
            }
        }catch(Exception e){}
        GlideApp.with(getActivity()).load(personalData.getImage()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).into(iv_mine_photo);

        //根据会员来设置不同图片;
        if(personalData.getDb_vip().equals("1") || personalData.getSs_vip().equals("1") || personalData.getZb_vip().equals("1")){
            vipImage.setImageResource(R.mipmap.ic_wdvip2);
        }else{
            vipImage.setImageResource(R.mipmap.ic_wdvip1);
        }
        // The listener is replaced on every refresh, and the dialog reads personalData when
        // clicked, so it shows the latest profile.
        vipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogForSureOneButton(getActivity()){
                    @Override
                    public void setTextViewText(TextView textView) {
                        String ssDate = personalData.getSs_vip_endtime();
                        String zbDate = personalData.getZb_vip_endtime();
                        String dbDate = personalData.getDb_vip_endtime();
                        // Only the 发型设计 end time is shown, turned into a status or date by
                        // isLaterDate.
                        String  result ="发型设计vip: "+isLaterDate(ssDate);
                         textView.setText(result);
                    }
                    @Override
                    public void ok() {
                          this.cancel();
                    }
                }.show();
            }
        });
    }

    /**
     * Turns an end time in seconds into text: empty by CacheUtil.isBank or "0" gives 未开通;
     * otherwise it is multiplied by 1000 into milliseconds and compared with now, so "100" becomes
     * 100000 ms, which is earlier than now, and gives 已到期; a later time is formatted by
     * getStrTime; non-numeric input throws from parseLong.
     */
    public  String isLaterDate(String date1){
        boolean isbank = CacheUtil.isBank(date1); //是空
        if(isbank || date1.equals("0")){
            return "未开通";
        }
        long date = Long.parseLong(date1) *1000; //初始化时间
        long  currTime=System.currentTimeMillis();
        if(date<currTime){
            return "已到期";
        }else {
          return   getStrTime(date);
        }
    }
    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's default time zone, with a
     * new formatter for each call.
     */
    public static String getStrTime(long cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        re_StrTime = sdf.format(new Date(cc_time));
        return re_StrTime;

    }
    /**
     * 请求个人基本信息
     */
    private void loadPersonalData() {
        HttpController.requestPersonalData(new OkHttpClientManager.ResultCallback<PersonalInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(PersonalInfo response) {
                if (response.getResult().equals("succ") && response.getInfo() != null
                        && !TextUtils.isEmpty(response.getInfo().getName())) {
                    if (response.getResult().equals("succ") && response.getInfo() != null
                            && !TextUtils.isEmpty(response.getInfo().getName())) {
                        // A successful reply with a name both updates the shared cache in
                        // MyApplication and this fragment's copy.
                        MyApplication.getInstance().setPersonalData(response.getInfo());
                        personalData = response.getInfo();
                        // The reply can arrive after the fragment has been detached, so the views
                        // are touched only while it is added.
                        if (isAdded()) {
                            refreshUI();
                        }
                    }
                }
            }
        });
    }
    private void setOnCilck() {
        ll_person_center.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
        ll_my_read.setOnClickListener(this);
        ll_my_secrecy.setOnClickListener(this);
        ll_my_comment.setOnClickListener(this);
        ll_my_order.setOnClickListener(this);
        ll_connect_us.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        iv_mine_photo.setOnClickListener(this);
        ll_my_exam.setOnClickListener(this);
        // Every row and the avatar route to onClick, which tells them apart by view id.
        ll_test.setOnClickListener(this);

    }

    private void initView(View rootView) {
        ll_test = rootView.findViewById(R.id.ll_test);
        vipImage = rootView.findViewById(R.id.vip);
        ll_my_exam = rootView.findViewById(R.id.ll_my_exam);
        mineDes = (TextView) rootView.findViewById(R.id.tv_mine_des);
        mineStar = (TextView) rootView.findViewById(R.id.tv_mine_star);
        nikeName = (TextView) rootView.findViewById(R.id.tv_mine_name);
        ll_person_center = (LinearLayout) rootView.findViewById(R.id.ll_person_center);
        tv_person_center = (TextView) rootView.findViewById(R.id.tv_person_center);
        ll_vip = (LinearLayout) rootView.findViewById(R.id.ll_vip);
        ll_my_read = (LinearLayout) rootView.findViewById(R.id.ll_my_read);
        tv_my_read = (TextView) rootView.findViewById(R.id.tv_my_read);
        ll_my_secrecy = (LinearLayout) rootView.findViewById(R.id.ll_my_secrecy);
        tv_my_secrecy = (TextView) rootView.findViewById(R.id.tv_my_secrecy);
        ll_my_comment = (LinearLayout) rootView.findViewById(R.id.ll_my_comment);
        tv_my_comment = (TextView) rootView.findViewById(R.id.tv_my_comment);
        ll_my_order = (LinearLayout) rootView.findViewById(R.id.ll_my_order);
        ll_connect_us = (LinearLayout) rootView.findViewById(R.id.ll_connect_us);
        ll_setting = (LinearLayout) rootView.findViewById(R.id.ll_setting);
        iv_mine_photo = (CircleImageView) rootView.findViewById(R.id.iv_mine_photo);
          // Until the profile is loaded, the avatar comes from the "image" value in
          // SharedPreferences; refreshUI later loads the profile's image into the same view.
          String iamge_url = SharedPreferencesUtils.getInstance().getValue("image", "");
        GlideApp.with(getActivity()).load(iamge_url).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).into(iv_mine_photo);
    }

    @Override
    public void onClick(View v) {
        // One Intent is filled by the matching case and started after the switch; only the avatar
        // case can return early.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_setting:
                intent.setClass(getActivity(), SettingActivity.class);
                break;
            case R.id.ll_person_center: //个人信息
                intent.setClass(getActivity(), PersonDataActivity.class);
                break;
            case R.id.ll_connect_us:
                intent.setClass(getActivity(), ConnectUsActivity.class);
                break;
            case R.id.ll_my_order:
                intent.setClass(getActivity(), MyOrderActivity.class);
                break;
            case R.id.ll_test:
                //我要抽奖
                intent.setClass(getActivity(), RewardActivity.class);
                break;
            case R.id.ll_vip:
                intent.setClass(getActivity(), VipAreaActivity.class);
                break;
            case R.id.ll_my_read:
                intent.setClass(getActivity(), MyReadActivity.class);
                break;
            case R.id.ll_my_secrecy:
                intent.setClass(getActivity(), MySecrecyActivity.class);
                break;
            case R.id.ll_my_comment:
                intent.setClass(getActivity(), MyCommentActivity.class);
                break;
            case R.id.ll_my_exam:
                //模拟考试
                intent.setClass(getActivity(), WebSchemeActivity.class);
                // The exam row opens WebSchemeActivity with the page address passed in the "url"
                // extra.
                intent.putExtra("url", "https://wechat.example");
                break;
            case R.id.iv_mine_photo:
                // With no profile yet there is no image to show, so nothing is started.
                if (personalData == null) {
                    return;
                }
                // LookPicActivity receives a one-item image list, starting index 0 and isCurr
                // false.
                ArrayList<String> list = new ArrayList<String>();
                list.add(personalData.getImage());
                intent.setClass(getActivity(), LookPicActivity.class);
                intent.putStringArrayListExtra("list_image",  list);
                intent.putExtra("index", 0);
                intent.putExtra("isCurr", false);
                break;
        }
        getActivity().startActivity(intent);
    }
    //自定义广播
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
           // Any intent delivered here re-requests the profile, which then refreshes the screen if
           // the fragment is still added.
           loadPersonalData();
        }
    }
}
