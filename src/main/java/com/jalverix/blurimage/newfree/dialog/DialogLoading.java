/*
 * Shows a loading dialog whose image spins nonstop until its owner dismisses it.
 */
package com.jalverix.blurimage.newfree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.jalverix.blurimage.newfree.R;

public class DialogLoading extends Dialog {

	public DialogLoading(Context context) {
		super(context);
		// Back presses and outside touches won't close it, so the caller must dismiss it.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);

		// Set the animation for the loading image
		RotateAnimation r = new RotateAnimation(0f, 360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Linear interpolation keeps the speed constant through each one-second turn and across
		// repeats.
		r.setInterpolator(new LinearInterpolator());
		r.setDuration(1000);
		r.setRepeatCount(RotateAnimation.INFINITE);

		findViewById(R.id.im_loading).setAnimation(r);
	}
}
