/*
 * Wraps any content in an overlay layer that can switch between a loading state and a load-error
 * state. onFinishInflate adds load_layout on top of the children declared in XML and keeps that
 * layer hidden. While it is loading, the layer is transparent and takes all touches. In the error
 * state it is white, and a tap retries only when a network connection is available. Every public
 * method does nothing until onFinishInflate has run, because it first checks its views for null.
 */
package com.master.design.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.R;
import com.master.design.util.NetworkStatus;

/**
 * <p>Description:
 * 加载视图
 * </p>
 */

public class LoadErrorView extends FrameLayout {

    // 加载宿主控件
    private View loadLayout;
    // 加载失败视图
    private View loadErrorView;
    // 加载中视图
    private View loaddingView;
    // 加载失败图标
    private ImageView loadErrorIcon;
    // 加载失败提示
    private TextView loadErrorText;

    // 点击监听
    private OnClickErrorViewListener listener;

    public LoadErrorView(Context context) {
        super(context);
    }

    public LoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Because inflate adds load_layout after the children declared in XML, the overlay is
        // drawn above the wrapped content.
        inflate(getContext(), R.layout.load_layout, this);
        loadLayout = findViewById(R.id.load_error_layout);
        loadLayout.setVisibility(GONE);
        loadErrorView = findViewById(R.id.error_load_layout);
        loadErrorIcon = (ImageView) findViewById(R.id.load_error_icon);
        loadErrorText = (TextView) findViewById(R.id.load_error_tv);
        loaddingView = loadLayout.findViewById(R.id.loading_layout);
        ImageView imageView=findViewById(R.id.img);
        TextView tipTextView=findViewById(R.id.tipTextView);
        // The spinner rotation is started once here, not on each call to showLoadingView.
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.rotate_animation));

        // With a network connection, a tap hides the error layer and then notifies the listener,
        // if one is set, to retry. Without one, it shows a toast and the error layer stays
        // visible.
        loadErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStatus.isNetWorking(getContext())) {
                    hideLoadErrorView();
                    if (listener != null) {
                        listener.onClickLoadErrorView();
                    }
                } else {
                    Toast.makeText(getContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * While the loading view is visible, every touch is intercepted so the content underneath
     * cannot be used during loading.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (loaddingView != null) {
            return loaddingView.getVisibility() == VISIBLE;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 显示加载视图
     */
    public void showLoadingView() {
        if (loaddingView != null) {
            this.loadLayout.setVisibility(VISIBLE);
            // The loading overlay is transparent so the content stays visible, while the error
            // overlay (showLoadErrorView) is white and covers it.
            this.loadLayout.setBackgroundColor(Color.TRANSPARENT);
            this.loaddingView.setVisibility(VISIBLE);
            this.loadErrorView.setVisibility(GONE);
        }
    }

    /**
     * 隐藏加载视图
     */
    public void hideLoadingView() {
        if (loaddingView != null) {
            this.loadLayout.setVisibility(GONE);
            this.loaddingView.setVisibility(GONE);
        }
    }

    /**
     * 显示加载失败视图
     */
    public void showLoadErrorView() {
        // Shows the shared layer in its error form with a white background and the loading view
        // hidden, so the two states are never shown at once.
        if (loadLayout != null) {
            loadLayout.setVisibility(VISIBLE);
            loadLayout.setBackgroundColor(getResources().getColor(R.color.white));
            loaddingView.setVisibility(GONE);
            loadErrorView.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏加载失败视图
     */
    public void hideLoadErrorView() {
        if (loadLayout != null) {
            loadLayout.setVisibility(GONE);
            // Resets the background to transparent, so a later showLoadingView does not start from
            // the white error background.
            this.loadLayout.setBackgroundColor(Color.TRANSPARENT);
            loadErrorView.setVisibility(GONE);
        }
    }

    /**
     * 设置加载失败图标
     */
    public void setLoadErrorIcon(int res) {
        if (loadErrorIcon != null) {
            loadErrorIcon.setImageResource(res);
        }
    }

    /**
     * 设置加载失败提示信息
     */
    public void setLoadErrorText(String text) {
        if (loadErrorText != null) {
            loadErrorText.setText(text);
        }
    }

    /**
     * 设置加载失败视图点击监听
     */
    public void setOnClickErrorViewListener(OnClickErrorViewListener listener) {
        // Passing null is allowed; a tap on the error view then only hides the error layer.
        this.listener = listener;
    }

    /**
     * 加载失败视图点击监听
     */
    public interface OnClickErrorViewListener {
        void onClickLoadErrorView();
    }
}
