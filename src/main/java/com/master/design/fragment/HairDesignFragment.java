/*
 * Shows a promo video with a sound toggle, buttons that open design screens, and sharing of a
 * hair-design link to WeChat chat or timeline. getData fetches the video URL, id and four share
 * links. The first response starts playback through initVideo, and reInitVideo later rebuilds the
 * player only if it has played before and is idle. The fields v_url, isPlayed, flag and
 * isClickVideo carry that state between callbacks. The selected state of iv_sencod means sound is
 * on, and it is used both when playback starts and when the fragment is hidden.
 */
package com.master.design.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.WebSchemeActivity;
import com.master.design.data.HariVideoResBean;
import com.master.design.util.CacheUtil;
import com.master.design.util.DialogUMShareTwo;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;
import com.master.design.util.UIManager;
import com.master.design.video.SampleCoverVideoNo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class HairDesignFragment extends BaseFragment implements View.OnClickListener{


    private TextView QRCode;
    private TextView hairDesign;
    private TextView styleDesign;
    private TextView send;
    private SampleCoverVideoNo sampleCoverVideo;
    private ImageView iv_sencod;
    private RelativeLayout rv_video;
    /**
     * Set to true by the first response in getData, so only that first response calls initVideo.
     */
    private boolean flag = false;//视频是否已初始化
    /**
     * Becomes true in onStartPrepared; until then reInitVideo does nothing, so the player is never
     * rebuilt before a first start.
     */
    private boolean isPlayed;
    private String v_id = "";
    String v_url = "";

    private boolean isVisibleToUser;

    @Override
    protected void onRootViewCreated(View vgRootView, Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hair_design, null);
        addChild(mRootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        needHead(false);
        QRCode = (TextView) mRootView.findViewById(R.id.QRCode);
        send = (TextView) mRootView.findViewById(R.id.send);
        hairDesign = (TextView) mRootView.findViewById(R.id.hairDesign);
        styleDesign = (TextView) mRootView.findViewById(R.id.styleDesign);
        sampleCoverVideo = (SampleCoverVideoNo) mRootView.findViewById(R.id.cover_video);

        iv_sencod = (ImageView) mRootView.findViewById(R.id.iv_sencod);
        iv_sencod.setOnClickListener(this);
        rv_video = (RelativeLayout) mRootView.findViewById(R.id.rv_video);
        rv_video.setOnClickListener(this);
        QRCode.setOnClickListener(this);
        send.setOnClickListener(this);
        hairDesign.setOnClickListener(this);
        styleDesign.setOnClickListener(this);

        // The player view is disabled, so starting, stopping and rebuilding it happen only through
        // this class's code.
        sampleCoverVideo.setEnabled(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        cleanH5Cache();
        // isClickVideo is true only after rv_video opened the video page, so returning from that
        // page rebuilds the player instead of resuming it.
        if(isClickVideo){
            reInitVideo();
        }else if(isVisibleToUser){
            //在前台显示，并且可见
            GSYVideoManager.onResume();
        }
        // Cleared on every resume, so a later ordinary resume is not treated as a return from the
        // video page.
        isClickVideo = false;
    }
    @Override
    public void onPause() {
        super.onPause();
        //在onPause里暂停,可以保留状态
        GSYVideoManager.onPause();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //在onDestroyView里释放，清除数据
        GSYVideoManager.releaseAllVideos();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept so that onResume resumes playback only while this page is the visible one.
        this.isVisibleToUser = isVisibleToUser;
        // getData is asynchronous, so reInitVideo here still uses the v_url from an earlier
        // response. On first visibility nothing is played until the response arrives, and before
        // the view exists there is no player to rebuild.
        if (isVisibleToUser) {
            GSYVideoManager.onResume();
            //初始化视频
            getData();
            if (sampleCoverVideo != null) {
                reInitVideo();
            }
        } else {
            //当不可见时静音
            if (iv_sencod != null) {
                // When the page is hidden with sound on, this mutes playback and deselects the
                // button; with sound already off it does nothing. The null check covers a hint
                // that arrives before onActivityCreated has found the views.
                clickIv_sencod();
            }
        }
    }

    /**
     * 已播放过且当前未在播放时重新初始化
     */
    public void reInitVideo(){
        int currentState = sampleCoverVideo.getCurrentState();
        // Rebuilds only when a URL is known, the video has prepared once, and the player state is
        // at or below 0 or at or above 6. A state from 1 to 5 leaves the running player untouched.
        if(!TextUtils.isEmpty(v_url) && isPlayed
                && (currentState <= 0 || currentState >= 6) ){
            initVideo(v_url);
        }
    }

    /**
     * 初始化视频
     */
    private void initVideo(String url) {
        String VIDEO_URL = "";
        if(!TextUtils.isEmpty(url)){
            VIDEO_URL = url;
        }

        // Releases every player and this view first, so setting up again never leaves an older
        // instance running. An empty url gives an empty source string rather than null.
        GSYVideoManager.releaseAllVideos();
        sampleCoverVideo.release();

        sampleCoverVideo.setUpLazy(VIDEO_URL, true, null, null, "");
        sampleCoverVideo.setLockLand(true);
        sampleCoverVideo.getTitleTextView().setVisibility(View.GONE);
        sampleCoverVideo.getBackButton().setVisibility(View.GONE);

        //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
        sampleCoverVideo.setRotateViewAuto(false);

        sampleCoverVideo.setVideoAllCallBack(new GSYSampleCallBack(){
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // When playback ends, the player is rebuilt and restarted from the latest v_url,
                // so the video plays again in a loop.
                initVideo(v_url);
            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
                super.onStartPrepared(url, objects);
                // This is what enables reInitVideo. After 200 ms, mute is set to the opposite of
                // the sound button's selected state, so a selected button plays with sound and an
                // unselected one plays muted.
                isPlayed = true;
                sampleCoverVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GSYVideoManager.instance().setNeedMute(!iv_sencod.isSelected());
                    }
                },200);
            }
        });

        sampleCoverVideo.startAfterPrepared();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        String url= "https://api.example/api.php/Design/video_info";
        // The request is asynchronous and errors are ignored, so on failure v_url and the share
        // links keep their previous values, empty on the first run.
        HttpController.getInstance().postAsynRequest(url, new OkHttpClientManager.ResultCallback<HariVideoResBean>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(HariVideoResBean response) {
                if(response!=null) {
                    if(response.getInfo()!=null) {
                        v_url = response.getInfo().getV_url();
                        // v_url is assigned before this check, so later responses only change what
                        // reInitVideo and the loop in onAutoComplete use next, not the video that
                        // is playing.
                        if(!flag){//初始化
                            flag = !flag;
                            initVideo(v_url);
                        }
                        v_id = response.getInfo().getV_id();
                        share_url = response.getInfo().getShare_url();
                        xing_url = response.getInfo().getXing_url();
                        se_url = response.getInfo().getSe_url();
                        xu_url = response.getInfo().getXu_url();
                    }
                }
            }
        }, map);
    }


    private boolean isClickVideo;

    private void cleanH5Cache() {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        String url= "https://api.example/api.php/Design/video_info";
        // This posts the same request as getData with the same u_id, but both callbacks are empty
        // and no state changes.
        HttpController.getInstance().postAsynRequest(url, new OkHttpClientManager.ResultCallback<HariVideoResBean>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(HariVideoResBean response) {
            }
        }, map);
    }

    /**
     * These static links are shared by every instance of this class and are overwritten by each
     * successful getData response. They stay empty until the first one.
     */
    public static String share_url = "";
    public static String xing_url = "";
    public static String se_url = "";
    public static String xu_url = "";
    public void startWeChat(int id){
        if(isWeixinAvilible(getActivity())){
            String url = "https://api.example/hairStyle/?state=2&u_id="+MyApplication.getU_id();
            UMWeb web = new UMWeb(url);
            web.setTitle("发型师"+SharedPreferencesUtils.getInstance().getValue("name","")+"发起发型设计");//标题
            // An id of 1 shares to a WeChat chat; any other value shares to the WeChat timeline.
            // The title uses the stored "name" preference, which defaults to empty.
            if(id==1){
                new ShareAction(getActivity())
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
            }else{
                new ShareAction(getActivity())
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();
            }

        }else{
            Toast.makeText(getActivity(),"您未安装微信", Toast.LENGTH_SHORT).show();

        }
    }

    final UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(),"成功了", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(),"失败"+t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(),"取消了", Toast.LENGTH_LONG).show();
        }
    };

    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // This scans every installed package for the WeChat package name, taking time in
        // proportion to the number of installed apps. It returns false when the list is null or
        // has no match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //二维码
            case R.id.QRCode:
                UIManager.ToHairDesignActivity(getContext(), "二维码");
                // The types value 1 records a QR-code action on the server; the share button below
                // sends 2.
                sendUser(1);
                break;
                //分享
            case R.id.send:
                sendUser(2);
                // The dialog's two choices call startWeChat with 1 for a chat or 2 for the
                // timeline. sendUser(2) has already been sent before the user picks.
                new DialogUMShareTwo(getActivity()){

                    @Override
                    public void shareWeichat() {
                        startWeChat(1);
                    }
                    @Override
                    public void shareWechatFriend() {
                        startWeChat(2);
                    }

                }.show();
                break;
                //发型设计
            case R.id.hairDesign:
                UIManager.ToHairDesignActivity(getContext(), "发型设计");
                break;
                //风格设计
            case R.id.styleDesign:
                UIManager.ToHairDesignActivity(getContext(), "风格设计");
                break;
            case R.id.iv_sencod:
                // Each tap flips the sound state: a selected button mutes and deselects, and an
                // unselected one unmutes and selects. onStartPrepared reads this same selected
                // state.
                if (iv_sencod.isSelected()) {
                    GSYVideoManager.instance().setNeedMute(true);
                    iv_sencod.setSelected(false);
                } else {
                    GSYVideoManager.instance().setNeedMute(false);
                    iv_sencod.setSelected(true);
                }
                break;
            case R.id.rv_video:
                // The video page opens only when CacheUtil.isBank does not hold for v_id.
                // Otherwise the tap does nothing and isClickVideo stays false.
                if(CacheUtil.isBank(v_id)){
                    return;
                }
                isClickVideo = true;
                Intent intent = new Intent(getActivity(),WebSchemeActivity.class);
                intent.putExtra("url", "https://api.example/api.php/Design/video_read?v_id="+v_id);
                startActivity(intent);
                break;
        }

    }

    /**
     * This fire-and-forget report sends u_id and the action type, and ignores both success and
     * error.
     */
    private void sendUser(final int id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        map.put("types", String.valueOf(id));
        String url= "https://api.example/api.php/Design/fenxiang";
        HttpController.getInstance().postAsynRequest(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
            }
        }, map);
    }

    public void clickIv_sencod() {
        if (iv_sencod.isSelected()) {
            // performClick runs the iv_sencod branch of onClick, so muting here uses the same path
            // as a user tap.
            iv_sencod.performClick();
        }

    }
}
