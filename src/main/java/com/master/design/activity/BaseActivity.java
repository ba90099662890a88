/*
 * Base class that HomeActivity and LookPicActivity extend; it adds nothing to FragmentActivity.
 */
package com.master.design.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
