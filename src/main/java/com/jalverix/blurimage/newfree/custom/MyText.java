/*
 * A text view that loads the bundled SF UI regular font from assets in every constructor, so
 * instances made in code or inflated from XML use the same typeface.
 */
package com.jalverix.blurimage.newfree.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyText extends AppCompatTextView {

	public MyText(Context context) {
		super(context);
		init();
	}

	public MyText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/SF-UI-Text-Regular.otf");
		setTypeface(tf);
	}

}
