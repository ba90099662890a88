/*
 * Contract: report an item count, then supply each position's View.
 */
package com.master.design.components;

import android.view.View;
import android.view.ViewGroup;

public interface FlowLayoutCallback {
	public int getCount();
	public View getView(int position, ViewGroup parent);
}
