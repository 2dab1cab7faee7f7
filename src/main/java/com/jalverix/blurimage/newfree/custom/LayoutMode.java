/*
 * Builds a vertical tile of an image above a one-line caption, with both views created in code.
 * The XML constructor reads a drawable and a string from the ModeView attributes into fields
 * before it calls init, which is why init can apply them. The other two constructors leave the
 * caption empty and the image null. Afterwards, setTextImage replaces both, and getText reads the
 * caption back from the text view.
 */
package com.jalverix.blurimage.newfree.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalverix.blurimage.newfree.R;

public class LayoutMode extends LinearLayout {

	private MyText tv;
	private ImageView im;
	private Drawable image;
	private String text = "";

	public LayoutMode(Context context) {
		super(context);
		init(context);
	}

	public LayoutMode(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ModeView);
		// Index 1 holds the caption and index 0 the drawable; the reads must come before recycle
		// hands the array back.
		text = array.getString(1);
		image = array.getDrawable(0);
		array.recycle();
		init(context);
	}

	public LayoutMode(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);
		setPadding(4, 4, 4, 4);
		im = new ImageView(context);
		im.setPadding(4, 4, 4, 4);
		tv = new MyText(context);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/SF-UI-Text-Regular.otf");
		tv.setTypeface(tf);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.text_size));
		tv.setTextColor(Color.parseColor("#38addb"));
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// Marquee scrolling runs only while the view is selected, so this makes long captions
		// scroll instead of sitting cut off.
		tv.setSelected(true);
		// A height of zero with weight 6 lets the image fill whatever vertical space the
		// wrap-content caption leaves.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 6);
		addView(im, params);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(tv, params);
		tv.setText(text);
		if (image != null)
			im.setImageDrawable(image);
	}

	public void setTextImage(String text, int resDrawable) {
		tv.setText(text);
		im.setImageResource(resDrawable);
	}

	public String getText() {
		return tv.getText().toString();
	}

}
