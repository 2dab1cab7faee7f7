/*
 * Collects a finger stroke as a path, draws it with round caps and joins, and on release renders
 * itself into a bitmap for the DrawCallback before clearing the path. A TouchCallBack must be set
 * before touches arrive, since down, up and cancel call it without a null check. setMode
 * re-enables touch and wipes any stroke in progress.
 */
package com.jalverix.blurimage.newfree.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalverix.blurimage.newfree.until.BitmapController;

public class TouchView extends View {

    private Paint paint;
    private Path path;
    private TouchCallBack touchCallBack;
    //enable and disable event
    private boolean enableTouch;

    private DrawCallback drawCallback;

    private int mode;

    public TouchView(Context context) {
        super(context);
        init();
    }

    public TouchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public TouchView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.parseColor("#9462abf0"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The default width of 40 holds until setStroke changes it; setStroke takes whole pixels
        // and getStroke truncates back to int.
        paint.setStrokeWidth(40);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
        enableTouch = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableTouch) {
            onTouchInBlurMode(event);
        }
        // Returning the flag leaves events unconsumed while disabled, so they reach the view
        // underneath.
        return enableTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawInBlurMode(canvas);
    }

    private void onTouchInBlurMode(MotionEvent motionEvent) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                touchCallBack.touchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The view is captured before clear() resets the path; in the other order the
                // capture would hold no stroke.
                if (drawCallback != null)
                    drawCallback.bitmapBlurResult(BitmapController.loadBitmapFromView(this), mode);
                clear();
                touchCallBack.touchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports touchUp but keeps the path and sends nothing to the
                // DrawCallback.
                touchCallBack.touchUp();
            default:
                break;
        }
        // Redraws after every event so the growing path shows while the finger moves.
        invalidate();
    }

    private void onDrawInBlurMode(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void setStroke(int stroke) {
        paint.setStrokeWidth(stroke);
    }

    public int getStroke() {
        return (int) paint.getStrokeWidth();
    }

    private void clear() {
        path.reset();
        invalidate();
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public boolean isEnableTouch() {
        return enableTouch;
    }

    public void setMode(int mode) {
        // Enabling before clearing means a mode change always leaves drawing active; callers that
        // want it off disable it afterwards, as CustomGroup.clear does.
        setEnableTouch(true);
        this.mode = mode;
        clear();
    }

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    public void setTouchCallBack(TouchCallBack touchCallBack) {
        this.touchCallBack = touchCallBack;
    }

    public interface TouchCallBack {
        void touchDown();

        void touchUp();
    }

    public interface DrawCallback {

        void bitmapBlurResult(Bitmap bm, int mode);
    }
}
