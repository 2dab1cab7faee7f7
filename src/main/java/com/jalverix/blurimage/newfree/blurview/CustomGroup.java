/*
 * Stacks a zoomable image view under a stroke-drawing view and keeps three bitmaps: bmOrigin the
 * base, bmCache a blurred copy built asynchronously by ChangeBitmap, and bmShow the one displayed.
 * When a stroke ends, TouchView passes a capture of it, which is combined with bmCache, or
 * bmOrigin in eraser mode, and laid over bmShow using the scale and offset TouchImageView reports.
 * setBitmap must run first, since it creates the bitmaps and starts the first blur.
 */
package com.jalverix.blurimage.newfree.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalverix.blurimage.newfree.asyn.ChangeBitmap;
import com.jalverix.blurimage.newfree.until.BitmapController;
import com.jalverix.blurimage.newfree.until.OtherUntil;

public class CustomGroup extends RelativeLayout implements TouchView.DrawCallback, TouchImageView.LocationCallBack {

    public final static int MODE_BLUR = 0;
    /**
     * bmCache stays null until the first ChangeBitmap task finishes, so bitmapBlurResult and
     * blurAll depend on that task having completed.
     */
    private Bitmap bmShow, bmOrigin, bmCache;
    private TouchView touchView;
    private TouchImageView touchImageView;
    private int blurValue = 25;
    private int mode;
    private boolean eraser;

    private int radiusReverse;

    /**
     * Zoom factor and translation last reported by TouchImageView; they map stroke coordinates in
     * the view to coordinates in the bitmaps.
     */
    private float scale, x, y;

    public CustomGroup(Context context) {
        super(context);
        init();
    }

    public CustomGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CustomGroup(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    private void init() {
        scale = 1f;
        touchView = new TouchView(getContext());
        touchView.setDrawCallback(this);
        touchImageView = new TouchImageView(getContext());
        touchImageView.setEnabled(false);
        touchImageView.setLocationCallBack(this);
        // Added in this order, the stroke view sits above the image, so it gets touches first and
        // passes them down when its touch is disabled.
        addView(touchImageView);
        addView(touchView);
    }

    public void setTouchCallBack(TouchView.TouchCallBack touchCallBack) {
        touchView.setTouchCallBack(touchCallBack);
    }

    public void setBitmap(Bitmap bmOrigin) {
        setLayoutParams(OtherUntil.getParams(bmOrigin, getContext()));

        int sW = this.getResources().getDisplayMetrics().widthPixels;
        int sH = this.getResources().getDisplayMetrics().heightPixels;

        Bitmap bm;
        // Fits the image to the screen by its limiting side. Example on 1080x1920: a 2000x1000
        // image has the wider ratio, so it becomes 1080x540, while a 1000x3000 image becomes
        // 640x1920.
        if ((float) bmOrigin.getWidth() / bmOrigin.getHeight() > (float) sW / sH) {
            bm = Bitmap.createScaledBitmap(bmOrigin, sW, bmOrigin.getHeight() * sW / bmOrigin.getWidth(), false);
        } else {
            bm = Bitmap.createScaledBitmap(bmOrigin, bmOrigin.getWidth() * sH / bmOrigin.getHeight(), sH, false);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.bmOrigin = bm.copy(Bitmap.Config.ARGB_8888, true);
        bmShow = bm.copy(Bitmap.Config.ARGB_8888, true);
        touchImageView.setLayoutParams(layoutParams);
        touchImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        touchView.setLayoutParams(layoutParams);
        touchImageView.setImageBitmap(bmShow);
        changeBmCache(blurValue);
    }

    @Override
    public void locationResult(float scale, float x, float y) {
        this.scale = scale;
        this.x = x;
        this.y = y;
    }

    public void enableZoom() {
        // Flips which view handles touches, so exactly one of the zoomable image and the stroke
        // view is active after the call.
        final boolean enable = touchImageView.isEnableTouch();
        touchImageView.setEnableTouch(!enable);
        if (enable)
            touchImageView.setEnabled(false);
        else
            touchImageView.setEnabled(true);
        touchView.setEnableTouch(enable);
    }

    public void setEnableZoom(boolean enable) {
        touchImageView.setEnabled(enable);
        touchImageView.setEnableTouch(enable);
        touchView.setEnableTouch(!enable);
    }

    public boolean isEnableTouch() {
        return touchView.isEnableTouch();
    }

    public void setMode(int mode) {
        this.mode = mode;
        touchView.setMode(mode);
    }

    /**
     * bmOrigin now refers to the same bitmap as bmShow. bmCache is not rebuilt, so it keeps the
     * blur of the earlier base until setBlurValue runs.
     */
    public void apply() {
        bmOrigin = bmShow;
    }

    public void setBlurValue(int blurValue) {
        this.blurValue = blurValue;
        changeBmCache(this.blurValue);
    }

    public int getBlurValue() {
        return blurValue;
    }

    /**
     * The result is kept in bmCache, and super is called so the dialog closes. The blur is made
     * from whatever bmOrigin is when the task starts.
     */
    private void changeBmCache(int blurVal) {
        new ChangeBitmap(getContext(), blurVal) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                bmCache = bitmap;
            }
        }.execute(bmOrigin);
    }

    public void setStroke(int stroke) {
        touchView.setStroke(stroke);
    }

    public int getStroke() {
        return touchView.getStroke();
    }

    @Override
    public void bitmapBlurResult(Bitmap bm, int mode) {
        // When zoomed in, the view-sized capture is shrunk by scale to bitmap pixels and matched
        // with an equal-sized crop at the visible corner. Example: with scale 2, x=-200 and
        // y=-100, a 1080x540 capture becomes 540x270 and the crop starts at (100, 50).
        if (scale > 1) {
            Bitmap bitmapCache = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() / scale), (int) (bm.getHeight() / scale), false);
            Bitmap temp = eraser ? Bitmap.createBitmap(bmOrigin, (int) (-x / scale), (int) (-y / scale), bitmapCache.getWidth(), bitmapCache.getHeight()) : Bitmap.createBitmap(bmCache, (int) (-x / scale), (int) (-y / scale), bitmapCache.getWidth(), bitmapCache.getHeight());
            temp = BitmapController.combineImages(temp, bitmapCache);
            bmShow = BitmapController.overlay(
                    bmShow, temp,
                    -x / scale, -y / scale);
        } else {
            // Without zoom, the full source and the stroke capture are combined and laid over
            // bmShow at (-x, -y).
            Bitmap bmPreview = eraser ? BitmapController.combineImages(bmOrigin, bm) : BitmapController.combineImages(bmCache, bm);
            bmShow = BitmapController.overlay(
                    bmShow, bmPreview,
                    -x, -y);
        }
        touchImageView.setImageBitmap(bmShow);
    }


    public void clear() {
        // Drops unapplied strokes. setMode re-enables touch, so touch is disabled only after that
        // call.
        bmShow = bmOrigin;
        touchImageView.setImageBitmap(bmShow);
        touchView.setMode(CustomGroup.MODE_BLUR);
        touchView.setEnableTouch(false);
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public int getMode() {
        return mode;
    }

    public Bitmap getBmShow() {
        return this.bmShow;
    }

    public void apply(Bitmap bm) {
        this.bmOrigin = bm;
        this.bmShow = bmOrigin;
        touchImageView.setImageBitmap(bmShow);
    }

    public void blurAll() {
        bmShow = bmCache;
        touchImageView.setImageBitmap(bmShow);
    }
}
