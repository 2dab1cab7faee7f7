package com.jalverix.blurimage.newfree.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

/**
 * Bitmap work of the editor. Every method returns a new bitmap and leaves its inputs as they are.
 */
public class BitmapController {

    /**
     * A box blur of the given radius, first along the rows, then along the columns.
     */
    public static Bitmap blurImage(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, temp, w, h, radius);
        blurRows(temp, pixels, h, w, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each row of in (w x h) over 2 * radius + 1 pixels, edges repeated, and writes the
     * result transposed into out (h x w), so a second call blurs the columns.
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        int count = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = x - radius; i <= x + radius; i++) {
                    int p = in[y * w + Math.min(w - 1, Math.max(0, i))];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[x * h + y] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }

    /**
     * The source's pixels where the mask is painted, weighted by the mask's alpha; transparent
     * elsewhere.
     */
    public static Bitmap combineImages(Bitmap source, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mask, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * A copy of base with bmTop drawn over it at (left, top).
     */
    public static Bitmap overlay(Bitmap base, Bitmap bmTop, float left, float top) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(bmTop, left, top, null);
        return result;
    }

    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
