/*
 * Sets up a static course screen: it inflates its layout, sets the course title and leaves all
 * click handling to the base activity.
 */
package com.master.design.activity;

import android.os.Bundle;
import android.view.View;

import com.master.design.R;

public class LiveClassNotRegister extends CourseBaseActivty {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveclassnotregister_layout);
		setActivityTitle(R.string.course_title);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
}
