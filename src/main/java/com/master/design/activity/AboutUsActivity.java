/*
 * Static about-us screen: it inflates its layout, turns off the base activity's share control and
 * sets the about_us title.
 */
package com.master.design.activity;

import android.os.Bundle;

import com.master.design.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends CourseBaseActivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setShareVisibility(false);
        setActivityTitle(R.string.about_us);
    }
}
