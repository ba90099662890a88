/*
 * Fragment whose root-view callback is empty, so it builds no views of its own.
 */
package com.master.design.fragment;

import android.os.Bundle;
import android.view.View;

public class RetrievalFragment extends BaseFragment {

    @Override
    protected void onRootViewCreated(View mRootView, Bundle savedInstanceState) {

    }
}
