/*
 * Writes a bitmap as a PNG into a folder named after the app under external storage, on a
 * background thread. A loading dialog opened by the constructor stays up until onPostExecute
 * cancels it.
 */
package com.jalverix.blurimage.newfree.asyn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.jalverix.blurimage.newfree.R;
import com.jalverix.blurimage.newfree.dialog.DialogLoading;
import com.jalverix.blurimage.newfree.until.OtherUntil;

import java.io.File;

public class SaveImage extends AsyncTask<Bitmap, Void, Void> {
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private DialogLoading dialogLoad;

    protected SaveImage(Context context) {
        this.context = context;
        dialogLoad = new DialogLoading(context);
        dialogLoad.show();
    }

    @Override
    protected Void doInBackground(Bitmap... bitmaps) {
        // The folder is created when absent. Each file name carries the current time in
        // milliseconds, so saves made in different milliseconds do not overwrite each other.
        String path = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        OtherUntil.saveFile(context, path + "/Blur" + System.currentTimeMillis() + ".png", bitmaps[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        dialogLoad.cancel();
    }
}
