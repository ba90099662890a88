/*
 * Shows one fragment chosen by the "value" Intent extra and lets that fragment intercept the back
 * button. onCreate passes the extra to intiFragment, which maps four known labels to
 * QRCodeFragment, ProfessionDesignFragment, StyleFragment or RetrievalFragment and puts it into
 * the container with a replace transaction. A fragment registered through setSelectedFragment is
 * asked first on each back press.
 */
package com.master.design.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.master.design.R;
import com.master.design.fragment.BaseFragment;
import com.master.design.fragment.BaseWebFragment;
import com.master.design.fragment.ProfessionDesignFragment;
import com.master.design.fragment.QRCodeFragment;
import com.master.design.fragment.RetrievalFragment;
import com.master.design.fragment.StyleFragment;
import com.master.design.interfaces.BackHandlerInterface;

public class HairDesignActivity extends BaseActivity implements BackHandlerInterface {

    private FrameLayout container;
    private BaseWebFragment selectedFragment;
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hair_design);
        container = (FrameLayout) findViewById(R.id.container);
        // A missing extra leaves value null; each comparison is called on the literal, so null
        // matches nothing.
        if (null != getIntent().getStringExtra("value")) {
            value = getIntent().getStringExtra("value");
        }
        intiFragment(value);

    }

    private void intiFragment(String value) {
        BaseFragment fragment = null;
        if ("二维码".equals(value)) {//二维码
            fragment = new QRCodeFragment();
        } else if ("发型设计".equals(value)) {//发型设计
            fragment = new ProfessionDesignFragment();
        } else if ("风格设计".equals(value)) {//风格设计
            fragment = new StyleFragment();
        } else if ("检索".equals(value)) {//检索
            fragment = new RetrievalFragment();
        }
        // An unknown or null label creates no fragment and leaves the container empty.
        if (null != fragment) {
            switchPage(fragment);
        }
    }

    private void switchPage(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // With no fragment registered, or when its onBackPressed returns false, the normal back
        // behaviour runs; a true result consumes the press.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void setSelectedFragment(BaseWebFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }
}
