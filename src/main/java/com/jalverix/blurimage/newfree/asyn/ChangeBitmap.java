/*
 * Blurs a bitmap off the UI thread while a loading dialog is shown. The constructor opens the
 * dialog, doInBackground shrinks, blurs and restores the size, and onPostExecute closes the
 * dialog. Subclasses that override onPostExecute to take the result call super so the dialog still
 * closes.
 */
package com.jalverix.blurimage.newfree.asyn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.jalverix.blurimage.newfree.dialog.DialogLoading;
import com.jalverix.blurimage.newfree.until.BitmapController;

public class ChangeBitmap extends AsyncTask<Bitmap, Void, Bitmap> {

    @SuppressLint("StaticFieldLeak")
    private Context context;
    private int value;
    private DialogLoading dialogLoading;

    protected ChangeBitmap(Context context, int value) {
        this.context = context;
        this.value = value;
        dialogLoading = new DialogLoading(context);
        dialogLoading.show();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        // A value of 1 skips blurring and returns the input, and so does a null blur result.
        // Example: 1000x800 is shrunk to 500x400 (800*500/1000), blurred, then scaled back to
        // 1000x800.
        if (value != 1) {
            Bitmap bmReal = BitmapController.blurImage(context, Bitmap.createScaledBitmap(bitmaps[0], 500, bitmaps[0].getHeight() * 500 / bitmaps[0].getWidth(), true), value);
            if (bmReal != null) {
                return Bitmap.createScaledBitmap(bmReal, bitmaps[0].getWidth(), bitmaps[0].getHeight(), true);
            }
        }
        return bitmaps[0];
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (dialogLoading.isShowing()) {
            dialogLoading.cancel();
        }
    }

}
