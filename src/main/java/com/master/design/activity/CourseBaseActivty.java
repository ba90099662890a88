/*
 * Provides a common shell for the course screens. onCreate installs a base layout holding a title
 * bar with back and share buttons, and each later setContentView call inflates the subclass layout
 * into that base's root view instead of replacing it. Subclasses supply the share data through
 * setN_id and setC_Title, and wrap their work in showProgressDialog and cancleProgressDialog; the
 * dialog is also dismissed on destroy.
 */
package com.master.design.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.util.CacheUtil;
import com.umeng.socialize.UMShareAPI;

public class CourseBaseActivty extends FragmentActivity implements View.OnClickListener{

    private ViewGroup mRootView;
    protected ImageView back_btn;
    protected ImageView share_btn;
    public Dialog mLoading;

    private TextView activity_title;

    private View titleLayout;

    /**
     * The share call uses this id and title. They stay null and empty until a subclass sets them,
     * so they must be set before the share button is tapped.
     */
    private String n_id;

    private String title = "";

    public void setN_id(String n_id) {
        this.n_id = n_id;
    }

    public void setC_Title(String title){
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the lookups below. It goes through the override, which hands only this
        // layout id to the real setContentView.
        setContentView(R.layout.base_activity_layout);

        mRootView = bFindViewById(R.id.root);
        back_btn = bFindViewById(R.id.back_bt);
        share_btn = bFindViewById(R.id.share_bt);
        activity_title = bFindViewById(R.id.activity_title);
        titleLayout = bFindViewById(R.id.title_layout);

        back_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Subclasses call this after super.onCreate, so mRootView is already set by then. Any
        // other id is added as a child of the root, so two calls stack both layouts.
        if ( layoutResId == R.layout.base_activity_layout ){
            super.setContentView(layoutResId);
        }else{
            View.inflate(this,layoutResId,mRootView);
        }
    }

    /**
     * @function 设置头部不可见
     */
    public void setActivityTtitleLayoutGone(){
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * @function 设置头部文本内容
     * @param resId
     */
    public void setActivityTitle(int resId){
        activity_title.setText(resId);
    }

    /**
     * @function 设置头部文本内容
     * @param text
     */
    public void setActivityTitle(String text){
        activity_title.setText(text);
    }

    /**
     * @function 设置share可见性
     * @param visiable
     */
    public void setShareVisibility(boolean visiable){
        // INVISIBLE keeps the button's space in the title bar, and removing the listener makes the
        // hidden button ignore taps.
        share_btn.setVisibility(visiable ? View.VISIBLE:View.INVISIBLE);
        if(visiable){
            share_btn.setOnClickListener(this);
        }else {
            share_btn.setOnClickListener(null);
        }
    }


    /**
     * This is an unchecked cast to whatever type the caller assigns. A wrong type fails with a
     * ClassCastException at the assignment.
     */
    protected <T extends View> T bFindViewById(int resId) {
        return (T)super.findViewById(resId);
    }

    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Forwards every result to the share SDK so that share screens it opened can report back.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.back_bt:
                finish();
                break;
            case R.id.share_img:
            case R.id.share_bt:
                CacheUtil.showShare(this, n_id, "2", title, "");
                break;
        }
    }

    public void showProgressDialog() {
        // The dialog is created once and then reused, and the isShowing check stops repeated calls
        // from showing it twice.
        if(mLoading == null) {
            mLoading = CacheUtil.createLoadingDialog(this);
        }
        if(!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    public void cancleProgressDialog() {
        if(mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        if ( mLoading != null )
            mLoading.dismiss();

        super.onDestroy();
    }
}
