/*
 * Static contact-us screen: it inflates its layout, turns off the base activity's share control
 * and sets the connect_us title.
 */
package com.master.design.activity;

import android.os.Bundle;

import com.master.design.R;

/**
 * 联系我们
 */
public class ConnectUsActivity extends CourseBaseActivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_us);
        setShareVisibility(false);
        setActivityTitle(R.string.connect_us);
    }
}
