/*
 * Shows the details of one course. The ids from the launching intent drive two WebView pages and a
 * posted request, and the response fills sign-up rows for videos and live broadcasts plus a coach
 * section and a lecturer section. During a load the scroll view is hidden behind LoadErrorView,
 * and tapping its error state runs loadData again. A sign-up tap opens SignUpActivity with the
 * row's id and prices plus this course's title, image and content. onNewIntent repeats the intent
 * read, the request and the page loads, so a reused instance switches to the new course.
 */
package com.master.design.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.CourseDetailInfo;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.CourseLinearLayout;
import com.master.design.view.LoadErrorView;

import java.util.HashMap;

import okhttp3.Request;

public class CourseDetailActivity extends CourseBaseActivty {


    private WebView webview_detail;
    private WebView webview_study;

    private TextView tv_tel;

    private ScrollView mScorllView;

    private LinearLayout mCourseSchoolLayout;
    private LinearLayout mCourseLiveLayout;

    private RecyclerView recyclerViewImage;
    private ImageAdapter imageAdapter;

    private LoadErrorView mLoadErrorView;

    /**
     * This is this class's own copy of the title, used for sign-up intents. The base class keeps a
     * separate private title for sharing, which is filled through setC_Title.
     */
    String title;

    private LinearLayout video_layout;
    private TextView signUpView;

    /**
     * initIntent reads both from the launching intent. Both are required, and every reload sends
     * them again.
     */
    private String cur_id;
    private String n_id;
    private String content;
    private String imageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_detail_activity_layout);
        // Shows the share button and reattaches the base listener, so a share uses the n_id and
        // title that initIntent sets.
        setShareVisibility(true);

        // Must run before the WebView URLs are built, because they append n_id. If it calls
        // finish, the rest of onCreate still runs, since finish only schedules the close.
        initIntent(getIntent());

        webview_detail = (WebView) findViewById(R.id.webview_detail);
        WebSettings webSettings = webview_detail.getSettings();
        webview_detail.setScrollContainer(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        // On Lollipop and later, WebView blocks http content inside https pages by default, and
        // this setting allows it. Earlier versions allow it without the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webview_study = (WebView) findViewById(R.id.webview_study);
        WebSettings webSettings_s = webview_study.getSettings();
        webview_study.setScrollContainer(false);
        webSettings_s.setBlockNetworkImage(false);
        webSettings_s.setBuiltInZoomControls(false);
        webSettings_s.setSupportZoom(false);
        webSettings_s.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings_s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        tv_tel = (TextView) findViewById(R.id.tv_tel);
        mScorllView  = bFindViewById(R.id.scrollView);
        mCourseSchoolLayout = bFindViewById(R.id.course_layout_1);
        mCourseLiveLayout = bFindViewById(R.id.course_live_layout);

        recyclerViewImage = bFindViewById(R.id.recyclerView_image);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewImage.setLayoutManager(linearLayoutManager);
        imageAdapter = new ImageAdapter();
        recyclerViewImage.setAdapter(imageAdapter);

        signUpView = bFindViewById(R.id.sign_up_tv);
        video_layout = bFindViewById(R.id.video_layout);

        mLoadErrorView = (LoadErrorView) bFindViewById(R.id.loadErrorView);
        // A tap on the error state repeats only the request; the two WebViews are not reloaded.
        mLoadErrorView.setOnClickErrorViewListener(new LoadErrorView.OnClickErrorViewListener() {
            @Override
            public void onClickLoadErrorView() {
                loadData();
            }
        });
        tv_tel.setOnClickListener(this);

        loadData();

        // The ids are appended exactly as given, so a u_id of "7" and an n_id of "42" end the URL
        // with ?u_id=7&n_id=42.
        webview_detail.loadUrl("https://design-app.example/api.php/Index/trend_read?u_id=" + MyApplication.getU_id() + "&" + "n_id=" + n_id);
        webview_study.loadUrl("https://design-app.example/api.php/Index/study_read?u_id=" + MyApplication.getU_id() + "&" + "n_id=" + n_id);
    }

    private void loadData() {
        // Stays hidden until refreshUI runs, so nothing partial shows during a load. After an
        // error it stays hidden behind the error view.
        mScorllView.setVisibility(View.INVISIBLE);
        mLoadErrorView.showLoadingView();

        HashMap<String ,String> params = new HashMap<>();
        params.put( "u_id",MyApplication.getU_id() );
        params.put( "cur_id",cur_id );
        params.put("n_id", n_id);
        // Posts u_id, cur_id and n_id. The parsed CourseDetailInfo goes to refreshUI, and a
        // failure switches to the error view.
        HttpController.getInstance().postAsynRequest("https://design-app.example/api.php/Index/read_trend",
                new OkHttpClientManager.ResultCallback<CourseDetailInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadErrorView.showLoadErrorView();
                    }

                    @Override
                    public void onResponse(CourseDetailInfo object) {
                        refreshUI( object );
                    }
                }, params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the new ids first, then reloads the data and both pages with them. If either id is
        // empty, initIntent closes the activity.
        initIntent(intent);
        loadData();
        webview_detail.loadUrl("https://design-app.example/api.php/Index/trend_read?u_id=" + MyApplication.getU_id() + "&" + "n_id=" + n_id);
        webview_study.loadUrl("https://design-app.example/api.php/Index/study_read?u_id=" + MyApplication.getU_id() + "&" + "n_id=" + n_id);

    }

    private void initIntent(Intent intent){
        if ( intent != null ){
            cur_id =  intent.getStringExtra("cur_id");
            n_id = intent.getStringExtra("n_id");
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            imageUrl = intent.getStringExtra("imageUrl");

            // Passes the id and title to the base class, whose share action reads them.
            setN_id( n_id );
            setC_Title( title );
        }
        // If either id is empty or missing, the activity closes. Otherwise the title bar shows the
        // title from the intent.
        if ( TextUtils.isEmpty( cur_id ) || TextUtils.isEmpty( n_id )){
            finish();
        }else{
            setActivityTitle( title );
        }
    }

    private void refreshUI( CourseDetailInfo courseDetailInfo ){

        // Assumes the response and its getInfo are non-null. The three containers are cleared
        // first so that retries and onNewIntent reloads do not stack rows.
        mScorllView.setVisibility(View.VISIBLE);
        mLoadErrorView.hideLoadingView();
        video_layout.removeAllViews();
        mCourseLiveLayout.removeAllViews();
        mCourseSchoolLayout.removeAllViews();

        //video list
        if(courseDetailInfo.getInfo().getVideo_list() != null){
            // Builds one row per video. The local signUpView belongs to that row and hides the
            // field of the same name.
            for(int i = 0; i < courseDetailInfo.getInfo().getVideo_list().size(); i++){
                final CourseDetailInfo.InfoBean.VideoListBean videoListBean = courseDetailInfo.getInfo().getVideo_list().get(i);
                View itemView = View.inflate(this.getApplicationContext(), R.layout.course_live_item, null);
                TextView typeView = (TextView) itemView.findViewById(R.id.course_type);
                TextView priceView = (TextView) itemView.findViewById(R.id.price_tv);
                TextView signUpView = (TextView) itemView.findViewById(R.id.sign_up_tv);
                signUpView.setSelected(false);
                typeView.setText(videoListBean.getV_title());
                priceView.setText(String.format("定金%s元/人", videoListBean.getD_price()));
                // B_type "1" means the user has already signed up, so the row is marked selected
                // and shows "已报名". Otherwise the row shows the counts: numbers 3 and allnumber 20
                // give "报名(3/20)".
                if("1".equals(videoListBean.getB_type())){
                    //已报名
                    signUpView.setSelected(true);
                    signUpView.setText("已报名");
                }else{
                    signUpView.setText(String.format("报名(%s/%s)", videoListBean.getNumbers(), videoListBean.getAllnumber()));
                }
                // Only rows the user has not yet signed up for get a click listener, so tapping a
                // signed-up row does nothing.
                if(!signUpView.isSelected()){
                    signUpView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row's v_id is passed under the cur_id extra, together with its
                            // d_price and v_price.
                            startSignUpActivity(SignUpActivity.type_1, videoListBean.getV_id(), videoListBean.getD_price(), videoListBean.getV_price());
                        }
                    });
                }
                video_layout.addView(itemView);
            }
        }

        if(courseDetailInfo.getInfo().getBroadcast_list() != null){
            for(int i = 0; i < courseDetailInfo.getInfo().getBroadcast_list().size(); i++){
                final CourseDetailInfo.InfoBean.BroadcastListBean broadcastListBean = courseDetailInfo.getInfo().getBroadcast_list().get(i);
                View itemView = View.inflate(this.getApplicationContext(), R.layout.course_live_item, null);
                TextView typeView = (TextView) itemView.findViewById(R.id.course_type);
                TextView priceView = (TextView) itemView.findViewById(R.id.price_tv);
                TextView signUpView = (TextView) itemView.findViewById(R.id.sign_up_tv);
                // Broadcast rows follow the same rules as video rows and add a full state when
                // allnumber equals numbers.
                if("1".equals(broadcastListBean.getB_type())){
                    //已报名
                    signUpView.setSelected(true);
                }
                typeView.setText(broadcastListBean.getV_title());
                priceView.setText(String.format("定金%s元/人", broadcastListBean.getD_price()));
                if("1".equals(broadcastListBean.getB_type())){
                    //已报名
                    signUpView.setSelected(true);
                    signUpView.setText("已报名");
                }else{
                    // The two values are compared as strings, and getAllnumber must be non-null.
                    // "20" and "20" give "报名已满", with no background and taps disabled. "18" and
                    // "20" give "报名(18/20)".
                    if(!broadcastListBean.getAllnumber().equals(broadcastListBean.getNumbers())) {
                        signUpView.setText(String.format("报名(%s/%s)", broadcastListBean.getNumbers(), broadcastListBean.getAllnumber()));
                    }else{
                        signUpView.setText("报名已满");
                        signUpView.setBackground(null);
                        signUpView.setClickable(false);
                        signUpView.setTextColor(getResources().getColor(R.color.revert_item_time));
                    }
                }
                mCourseLiveLayout.addView(itemView);
                // Repeats the signed-up and full checks, so only open rows the user has not joined
                // launch sign-up.
                if(!signUpView.isSelected() && !broadcastListBean.getAllnumber().equals(broadcastListBean.getNumbers())){
                    signUpView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startSignUpActivity(SignUpActivity.type_1, broadcastListBean.getV_id(), broadcastListBean.getD_price(), broadcastListBean.getV_price());
                        }
                    });
                }
            }
        }

        // Both sections are inflated from the same layout and receive the same info and this
        // activity. They differ only in the type passed to setType.
        CourseLinearLayout itemLayout = (CourseLinearLayout) View.inflate(this, R.layout.course_school_layout, null);
        itemLayout.setType(CourseLinearLayout.TYPE_COACH);
        itemLayout.setDataInfo(courseDetailInfo.getInfo());
        itemLayout.setCourseDetailActivity(this);
        mCourseSchoolLayout.addView(itemLayout);

        itemLayout = (CourseLinearLayout) View.inflate(this, R.layout.course_school_layout, null);
        itemLayout.setType(CourseLinearLayout.TYPE_LECTURER);
        itemLayout.setDataInfo(courseDetailInfo.getInfo());
        itemLayout.setCourseDetailActivity(this);
        mCourseSchoolLayout.addView(itemLayout);
    }

    /**
     * The title, imageUrl and content come from this activity's launching intent, not from the
     * row.
     */
    private void startSignUpActivity(int type, String curId, String dPrice, String vPrice){
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cur_id", curId);
        intent.putExtra("d_price", dPrice);
        intent.putExtra("v_price", vPrice);
        intent.putExtra("title", title);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    /**
     * Puts the same extras as startSignUpActivity except the prices. The intent is returned
     * unstarted, for the caller to launch.
     */
    public Intent getSignUpActivityIntent(int type, String curId){
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cur_id", curId);
        intent.putExtra("title", title);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("content", content);
        return intent;
    }

    /**
     * The horizontal image strip reports a fixed count of five rows, independent of any loaded
     * data.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>{

        @Override
        public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(CourseDetailActivity.this.getApplicationContext(), R.layout.image_layout, null);
            ImageAdapter.ImageViewHolder holder = new ImageViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ImageAdapter.ImageViewHolder holder, int position) {
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return 5;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder{
            public ImageView iv;

            public ImageViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick handles back and share first. For the phone view, hyphens are stripped, so
        // "400-123-4567" becomes "tel:4001234567". ACTION_DIAL opens the dialer with that number
        // filled in and does not place the call.
        super.onClick(v);
        switch ( v.getId() ){
            case R.id.tv_tel:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tv_tel.getText().toString().replaceAll("-","")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

        }
    }
}
