/*
 * Base fragment that wraps each screen in a vertical LinearLayout from fragment_base, with a
 * HeadCell title bar placed first and subclass content appended below it through addChild.
 * onCreateView builds the container and the head, and onViewCreated then hands control to
 * onRootViewCreated, where subclasses inflate and add their own layout. The remaining public
 * methods forward title, button, count and colour settings to the head cell or the container.
 */
package com.master.design.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.master.design.R;
import com.master.design.cell.HeadCell;
import com.master.design.util.DisplayUtil;

public abstract class BaseFragment extends Fragment {
    private LinearLayout parentLayout;
    protected View mRootView;
    private HeadCell headCell;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout_ attributes on the fragment_base root are not
        // applied here.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_base, null);
        parentLayout = (LinearLayout) inflate.findViewById(R.id.parentLayout);
        addHeadView();

        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onRootViewCreated(view, savedInstanceState);
    }

    protected abstract void onRootViewCreated(View view, Bundle savedInstanceState);

    public void addHeadView() {
        headCell = new HeadCell(getContext());
        // addView below replaces these params, so the head ends up full width and 48dp tall.
        headCell.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.addView(headCell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 48.0F)));

    }

    /**
     * headCell is only created in onCreateView, so this and the other head methods throw
     * NullPointerException if called before it.
     */
    public void setHeadTitle(String title) {
        headCell.setTitle(title);
    }




    public void setBackBtn(int r, boolean isVissable) {
        headCell.setBackBtn(r, isVissable);
    }

    public void setShareBtn(int r, boolean isVissable, String text, boolean isVissableText) {
        headCell.setOtherBtn(r, isVissable, text, isVissableText);
    }

    public void setShareBtn(Bitmap bitmap, boolean isVissable, String text, boolean isVissableText) {
        headCell.setOtherBtn(bitmap, isVissable, text, isVissableText);
    }

    public void setBackGround(int r) {
        parentLayout.setBackgroundResource(r);
    }

    /**
     * Looks up the head's descendant tagged layout; findViewWithTag returns null when no view
     * carries that tag.
     */
    public View getShareView() {
        return headCell.findViewWithTag("layout");
    }

    public View getBackView() {
        return headCell.findViewWithTag("back");
    }

    public void needHead(boolean isNeedHead) {
        if (isNeedHead) {
            headCell.setVisibility(View.VISIBLE);
        } else {
            headCell.setVisibility(View.GONE);
        }
    }

    /**
     * Each child fills the width and height it is given and is placed after the head in the
     * vertical layout.
     */
    public void addChild(View child) {
        parentLayout.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCountView(boolean isVissable) {
        headCell.setCountView(isVissable);
    }

    public void setCount(int count) {
        headCell.setCount(count);

    }

    public void setHeadBgc(int bgc) {
        headCell.setBackgroundColor(bgc);
    }
}
