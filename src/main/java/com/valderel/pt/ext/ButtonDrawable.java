/*
 * Paints a solid red rectangle over the bounds the host view gives it. Calls to set alpha or a
 * colour filter are accepted but not applied, so the look never changes.
 */
package com.valderel.pt.ext;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds in opaque red; draw() resets the paint each time, so the colour stays fixed.
 */
public class ButtonDrawable extends Drawable {
    private final Paint mPaint = new Paint();
    private final Rect mRect = new Rect();
    @Override
    public void draw(Canvas canvas) {

        mPaint.setARGB(0xff, 0xff, 0, 0);
        // Stroke width only affects stroke styles, so with FILL it does not change the drawn
        // rectangle.
        mPaint.setStrokeWidth(0x2);
        mPaint.setStyle(Paint.Style.FILL);
        mRect.set(getBounds());
        canvas.drawRect(mRect, mPaint);

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
