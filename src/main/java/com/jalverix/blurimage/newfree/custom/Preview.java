/*
 * Draws a circle centred in the view to preview a size set from outside. setStroke halves the
 * value into radius, and fillCircle switches the paint between fill and stroke; both trigger a
 * redraw. onDraw uses radius as it is for a filled circle but doubles it for an outline.
 */
package com.jalverix.blurimage.newfree.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Preview extends View {

    private int radius;

    private Paint paint;

    public Preview(Context context) {
        super(context);
        init();
    }

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Preview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#4d98ef"));
        // The width only shows while the style is STROKE.
        paint.setStrokeWidth(5);
    }

    public void setStroke(int value) {
        // Integer halving drops the odd unit: setStroke(41) gives radius 20, drawn at 20 when
        // filled and at 40 when stroked.
        radius = value / 2;
        invalidate();
    }

    public void fillCircle(boolean isFill) {
        if (isFill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint.getStyle() == Paint.Style.FILL) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        } else {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius * 2,
                    paint);
        }

    }
}
