/*
 * Builds the horizontal slide used to move a barrage item across the screen, with constant speed
 * and its end position kept after it finishes.
 */
package com.master.design.easybarrage;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
	
	public AnimationHelper() {
	}

	public static Animation createTranslateAnim(Context context, int startX, int endX) {

		TranslateAnimation transAnim = new TranslateAnimation(startX, endX, 0, 0);

		// Duration grows with the travelled distance relative to the screen width
		long duration = (long) ((Math.abs(endX - startX) * 1.0f / BarrageTools.getScreenWidth(context)) * 3300);
		// For example, on a screen 1080 px wide, moving from 1080 to -1080 covers 2160 px, so 2160
		// / 1080 × 3300 gives 6600 ms; equal startX and endX give a duration of 0.
		transAnim.setDuration(duration);
		transAnim.setInterpolator(new LinearInterpolator());
		transAnim.setFillAfter(true);

		return transAnim;
	}
}
