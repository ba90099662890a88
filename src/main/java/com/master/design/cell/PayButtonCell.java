/*
 * Inflates a pay button and a cancel button from a layout and forwards their clicks to a
 * ButtonClickListener. The click handlers call the listener directly, so setButtonClickListener
 * must be called before either button can be clicked. The listener gets no information about which
 * cell sent the call.
 */
package com.master.design.cell;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.master.design.R;

public class PayButtonCell extends FrameLayout {

    /**
     * Public, so callers can change the buttons' text or style directly.
     */
    public TextView payBtn, cancelBtn;
    private ButtonClickListener mListener;

    public PayButtonCell(Context context) {
        super(context);
        initView(context);
    }

    public PayButtonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayButtonCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayButtonCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent; addView below attaches the tree with this frame's default
        // params.
        View view = layoutInflater.inflate(R.layout.list_item_button,null);
        payBtn = (TextView) view.findViewById(R.id.pay);
        cancelBtn = (TextView) view.findViewById(R.id.cancel);
        payBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            // Calls the stored listener with no null check, which is why a listener must be set
            // first.
            mListener.toPay();
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            mListener.toCancel();
            }
        });
        addView(view);
    }

    /**
     * Stores one listener; calling this again replaces the earlier one.
     */
    public void setButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the two buttons: toPay for the pay button and toCancel for the cancel button.
     */
    public interface ButtonClickListener {
        void toPay();
        void toCancel();
    }

}
