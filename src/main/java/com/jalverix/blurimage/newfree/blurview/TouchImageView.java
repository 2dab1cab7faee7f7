package com.jalverix.blurimage.newfree.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the image. While touch is enabled, two fingers zoom it and one finger pans it. The image's
 * top-left corner sits at (x, y) and always covers the view; every change is reported through
 * locationCallBack.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector scaleDetector;
    private LocationCallBack locationCallBack;
    private boolean enableTouch;
    private float scale = 1f, x, y, lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The image point under the focus stays under it.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                move(fx - (fx - x) * newScale / scale, fy - (fy - y) * newScale / scale, newScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on from the finger that stays.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    move(x + event.getX() - lastX, y + event.getY() - lastY, scale);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        return true;
    }

    /**
     * Keeps x between width - width * scale and 0, y likewise, so the image covers the view.
     */
    private void move(float newX, float newY, float newScale) {
        scale = newScale;
        x = Math.max(getWidth() - getWidth() * scale, Math.min(0, newX));
        y = Math.max(getHeight() - getHeight() * scale, Math.min(0, newY));
        invalidate();
        if (locationCallBack != null) {
            locationCallBack.locationResult(scale, x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public boolean isEnableTouch() {
        return enableTouch;
    }

    public void setLocationCallBack(LocationCallBack locationCallBack) {
        this.locationCallBack = locationCallBack;
    }

    public interface LocationCallBack {
        void locationResult(float scale, float x, float y);
    }
}
