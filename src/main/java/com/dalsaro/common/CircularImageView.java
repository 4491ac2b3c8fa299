/*
 * Draws the image inside a circle. When a border width is set, onDraw first fills a full circle
 * with the border paint, then clips the canvas to a smaller concentric circle and lets ImageView
 * draw into it. The setters change the width or colour and ask for a redraw.
 */
package com.dalsaro.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image clipped to a circle, inside a border ring.
 */
public class CircularImageView extends ImageView {

    int borderWidth = 0;
    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path clip = new Path();

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius fits the shorter side: a 200 x 100 view gives a centre of (100, 50) and a
        // radius of 50.
        float radius = Math.min(cx, cy);
        if (borderWidth > 0) {
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }
        clip.reset();
        // Math.max keeps the clip radius at zero or above when the border is wider than the
        // radius.
        clip.addCircle(cx, cy, Math.max(0, radius - borderWidth), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
