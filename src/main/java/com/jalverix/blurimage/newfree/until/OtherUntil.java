package com.jalverix.blurimage.newfree.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class OtherUntil {

    /**
     * The size CustomGroup.setBitmap fits the image to, by its limiting side, centred in the
     * parent.
     */
    public static RelativeLayout.LayoutParams getParams(Bitmap bitmap, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        if ((float) bitmap.getWidth() / bitmap.getHeight() > (float) w / h) {
            h = bitmap.getHeight() * w / bitmap.getWidth();
        } else {
            w = bitmap.getWidth() * h / bitmap.getHeight();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /**
     * Writes the bitmap as a PNG to path, then has the media scanner add it to the gallery.
     */
    public static void saveFile(Context context, String path, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
