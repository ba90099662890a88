/*
 * Base for child fragments that build their own root view, lay a shared loading/error overlay over
 * it, and load data lazily. onCreateView asks the subclass for a root through createRootView and,
 * for FrameLayout, RelativeLayout or SwipeRefreshLayout roots, inflates load_layout into it and
 * wires a retry click. The isInit, isLoad and isFirstLoad flags are checked from both
 * onActivityCreated and setUserVisibleHint and decide when lazyLoad or stopLoad runs. Subclasses
 * switch between the loading view, the error view and their content with the show and hide
 * methods.
 */
package com.master.design.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.R;
import com.master.design.util.NetworkStatus;

public abstract class BaseChildFragment extends Fragment {

    private View loadLayout;
    private View loadErrorView;
    private ImageView loadErrorIcon;
    private TextView loadErrorText;
    private View loaddingView;
    protected View mRootView;

    // 当前Fragment是否已经初始化完毕
    protected boolean isInit = false;
    // 当前Fragment已经加载
    protected boolean isLoad = false;
    // 第一次加载
    protected boolean isFirstLoad = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the root view exists so that later visibility checks may trigger loading;
        // onDestroyView clears it again.
        isInit = true;
        mRootView = createRootView(getContext());
        // Only these containers receive the load layout as an overlay; for any other root the
        // overlay fields stay null and every show, hide and set method below does nothing.
        if (mRootView instanceof FrameLayout
                || mRootView instanceof RelativeLayout
                || mRootView instanceof SwipeRefreshLayout) {
            inflater.inflate(R.layout.load_layout, (ViewGroup) mRootView);
            // findViewById searches mRootView, which is assigned just above, so these two steps
            // must stay in this order.
            loadLayout = findViewById(R.id.load_error_layout);
            loadLayout.setVisibility(View.GONE);
            loadErrorView = findViewById(R.id.error_load_layout);
            loadErrorIcon = (ImageView) loadLayout.findViewById(R.id.load_error_icon);
            loadErrorText = (TextView) loadLayout.findViewById(R.id.load_error_tv);

            loadErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries only when the network is up: the error view is hidden and the
                    // subclass reloads. Offline, a short toast is shown and the error view stays
                    // visible.
                    if (NetworkStatus.isNetWorking(getActivity())) {
                        hideLoadErrorView();
                        onClickLoadErrorView();
                    } else {
                        Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

            loaddingView = loadLayout.findViewById(R.id.loading_layout);
        }
        return mRootView;
    }

    abstract View createRootView(Context context);

    public void showLoadingView() {
        if (loaddingView != null) {
            loadLayout.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) loaddingView.findViewById(R.id.img);
            TextView tipTextView = (TextView) loaddingView.findViewById(R.id.tipTextView);
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);
            imageView.startAnimation(operatingAnim);
            loaddingView.setVisibility(View.VISIBLE);
            loadErrorView.setVisibility(View.GONE);
        }
    }

    public void hideLoadingView() {
        if (loaddingView != null) {
            loadLayout.setVisibility(View.GONE);
            loaddingView.setVisibility(View.GONE);
        }
    }

    public void showLoadErrorView() {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.VISIBLE);
            loaddingView.setVisibility(View.GONE);
            loadErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadErrorView() {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.GONE);
            loadErrorView.setVisibility(View.GONE);
        }
    }

    public void setLoadErrorIcon(int icon) {
        if (loadErrorIcon != null) {
            loadErrorIcon.setImageResource(icon);
        }
    }

    public void setLoadErrorText(String error) {
        if (loadErrorText != null) {
            loadErrorText.setText(error);
        }
    }

    public abstract void onClickLoadErrorView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCanLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * 懒加载
     */
    private void isCanLoadData() {
        // A visibility hint that arrives before onCreateView is ignored here; onActivityCreated
        // runs this check again once the view exists.
        if (!isInit) return;

        if (getUserVisibleHint()) {
            // Nothing in this class resets isFirstLoad, so this path calls lazyLoad at most once
            // per instance, even after the view is recreated; repeated visible hints do nothing.
            if (isFirstLoad) {
                lazyLoad();
                isFirstLoad = false;
                isLoad = true;
            }
        } else {
            // stopLoad runs on every invisible hint that follows a load while the view exists, not
            // only the first one.
            if (isLoad) {
                stopLoad();

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these keeps hints that arrive after the view is gone from calling lazyLoad or
        // stopLoad.
        isInit = false;
        isLoad = false;
    }

    protected abstract void lazyLoad();

    protected void stopLoad() {
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
     * the caller's assignment; before mRootView is set, this returns null.
     */
    protected <T extends View> T findViewById(int id) {
        if (mRootView != null) {
            return (T) (mRootView.findViewById(id));
        }
        return null;
    }


}
