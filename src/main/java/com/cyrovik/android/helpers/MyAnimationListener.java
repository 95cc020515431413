/*
 * Hides the button given at construction once an attached animation ends; start and repeat events
 * do nothing.
 */
package com.cyrovik.android.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

public class MyAnimationListener implements Animation.AnimationListener {
	private Button mImgButton;

	public MyAnimationListener(Button imgButton) {
		mImgButton = imgButton;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the button also stops taking layout space.
		mImgButton.setVisibility(View.GONE);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
