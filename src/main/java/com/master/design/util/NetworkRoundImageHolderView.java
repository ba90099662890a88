/*
 * Supplies the page views for a ConvenientBanner of image URLs. createView builds one full-size,
 * center-cropped ImageView with side margins, and UpdateUI then loads a URL into it with Glide and
 * makes a tap open LookPicActivity on that picture. The ImageView field links the two calls, so
 * UpdateUI must follow createView on the same holder.
 */
package com.master.design.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.master.design.R;
import com.master.design.activity.LookPicActivity;

import java.util.ArrayList;
import java.util.Collections;

public class NetworkRoundImageHolderView implements Holder<String> {
    /**
     * Holds the view from the latest createView call; UpdateUI draws into it, so it is null until
     * createView has run.
     */
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Both 20dp margins are converted to pixels through DisplayUtil.dip2px before being set.
        layoutParams.setMarginStart(DisplayUtil.dip2px(context, 20f));
        layoutParams.setMarginEnd(DisplayUtil.dip2px(context,20f)); // 设置控件的边距
        imageView.setLayoutParams(layoutParams); // 设置图片的布局属性
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final String data) {
        Glide.with(context).asBitmap().load(data).into(imageView);
        // The listener is replaced on every bind, so a click always opens the URL bound last. The
        // URL is passed as the only picture of "list_image".
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LookPicActivity.class);
                intent.putStringArrayListExtra("list_image", new ArrayList<>(Collections.singletonList(data)));
                context.startActivity(intent);
            }
        });
    }
}
