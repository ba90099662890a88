/*
 * Full-screen image viewer. The caller passes image URLs in "list_image" and a start position in
 * "index". The pager builds one ImageView per page, loads it with Glide and removes it when the
 * page is destroyed; tapping any image closes the screen. showIndex writes the 1-based position
 * over the total on each page change and once for the starting index.
 */
package com.master.design.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.master.design.R;

import java.util.ArrayList;

/**
 * 查看大图, 从 index 张开始左右滑动
 */
public class LookPicActivity extends BaseActivity {

    private ArrayList<String> images;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_pic);
        images = getIntent().getStringArrayListExtra("list_image");
        // A missing extra becomes an empty list so getCount and showIndex still work; the counter
        // then reads "1/0".
        if (images == null) {
            images = new ArrayList<>();
        }
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(LookPicActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide is tied to this activity, so loads stop when it is destroyed.
                Glide.with(LookPicActivity.this).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view in destroyItem keeps the container to the pages the pager
                // still holds.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Defaults to 0. For index 0 the pager is already on that page and fires no selection,
        // which is why showIndex is called directly below.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        // For example, position 0 with 4 images shows "1/4".
        tv_index.setText((position + 1) + "/" + images.size());
    }
}
