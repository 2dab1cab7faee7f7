/*
 * Asks the user to rate the app. Rate stores a flag in the "rate" preferences and opens this
 * package's store page, Exit skips both, and either button then closes the dialog and calls the
 * caller's callback. checkRated reads the same flag, so a caller can skip the dialog once rated.
 */
package com.jalverix.blurimage.newfree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalverix.blurimage.newfree.R;

public class DialogRate extends Dialog implements View.OnClickListener {

	private static final String PREFS = "rate";
	private static final String KEY_RATED = "rated";

	private DialogCallBack dialogCallBack;

	public DialogRate(Context context, DialogCallBack dialogCallBack) {
		super(context);
		this.dialogCallBack = dialogCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rate);
		findViewById(R.id.tv_rate).setOnClickListener(this);
		findViewById(R.id.tv_exit).setOnClickListener(this);
	}

	/**
	 * True once the user has pressed Rate.
	 */
	public boolean checkRated() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getBoolean(KEY_RATED, false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_rate) {
			// The flag is written before the store is opened; apply updates the in-memory
			// preferences at once and saves them to disk in the background, so checkRated sees the
			// change right away.
			getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putBoolean(KEY_RATED, true).apply();
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getContext().getPackageName()));
			getContext().startActivity(intent);
		}
		this.dismiss();
		dialogCallBack.callBack();
	}

	public interface DialogCallBack {
		void callBack();
	}

}
