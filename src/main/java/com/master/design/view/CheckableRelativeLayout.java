/*
 * RelativeLayout that keeps a checked flag and implements Checkable. Each change of the flag
 * refreshes the drawable state, and onCreateDrawableState appends state_checked while the flag is
 * set. This lets state-list backgrounds, and children that duplicate the parent's state, follow
 * the checked state.
 */
package com.master.design.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * 可勾选的 RelativeLayout: 勾选状态作为 state_checked 传给背景和 duplicateParentState 的子 View
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private static final int[] CHECKED = {android.R.attr.state_checked};
    private boolean checked;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the refresh when the value is unchanged, so repeated setChecked calls cost
        // nothing.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks the superclass for one extra slot. mergeDrawableStates writes CHECKED into a free
        // entry, and without the extra slot none would be free.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED);
        }
        return state;
    }
}
