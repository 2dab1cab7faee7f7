/*
 * Lets the user pick a number with a seek bar and hands it to a callback when Done is tapped. The
 * constructor stores the mode, the start value and the callback. initView maps the mode onto a bar
 * range, and the listener turns progress back into a value, keeping the label and, in touch mode,
 * the circle preview in step. Cancel and Done both close the dialog, but only Done reports.
 */
package com.jalverix.blurimage.newfree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalverix.blurimage.newfree.R;
import com.jalverix.blurimage.newfree.custom.MyText;
import com.jalverix.blurimage.newfree.custom.Preview;

public class DialogValue extends Dialog implements View.OnClickListener {

	public static final int MODE_BLUR = 1;
	public static final int MODE_TOUCH = 2;

	private Preview preview;
	private TextView tvValue;

	private int start;
	private int mode = MODE_BLUR;
	private int value;

	public DialogValue(Context context, int mode, int start,
			ITFDialogValue itfDialogValue) {
		super(context);

		this.mode = mode;
		this.start = start;
		// value starts at start, so Done without moving the bar reports the start value.
		this.value = start;
		this.itfDialogValue = itfDialogValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_value);
		initView();
	}

	private void initView() {
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_done).setOnClickListener(this);

		preview = findViewById(R.id.preview);
		tvValue = findViewById(R.id.tv_value);
		MyText tvTitle = findViewById(R.id.tv_title);
		SeekBar sbValue = findViewById(R.id.sb_value);
		if (mode == MODE_BLUR) {
			tvTitle.setText("Blur Lever");
			sbValue.setMax(25);
			// Progress is value minus 1, so start 10 puts the thumb at 9.
			sbValue.setProgress(start - 1);
			tvValue.setText(start + "/" + sbValue.getMax());
		} else {
			tvTitle.setText("Touch Size");
			sbValue.setMax(160);
			// Progress is value minus 40, so the range 0 to 160 covers sizes 40 to 200, shown out
			// of 200.
			sbValue.setProgress(start - 40);
			tvValue.setText(start + "/" + (sbValue.getMax() + 40));
			preview.fillCircle(true);
			preview.setVisibility(View.VISIBLE);
			preview.setStroke(start);

		}
		sbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (mode == MODE_BLUR) {
					// Progress 25 gives 26, which the clamp turns into 25.
					value = progress + 1;
					if (value < 1) {
						value = 1;
					} else if (value > 25) {
						value = 25;
					}
					tvValue.setText(value + "/" + seekBar.getMax());
				} else {
					value = progress + 40;
					tvValue.setText(value + "/" + (seekBar.getMax() + 40));
					preview.setStroke(value);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_done) {
			// The callback must be non-null when Done is tapped; cancel then closes the dialog for
			// either button.
			itfDialogValue.result(value);
		}
		this.cancel();
	}

	private ITFDialogValue itfDialogValue;

	public interface ITFDialogValue {
		void result(int value);
	}

}
