/*
 * Draws a rounded-rectangle outline. The constructor reads colour, width and corner radius from
 * the view's attributes, the owner sets the rectangle with setBounds, and draw strokes it while
 * the width is positive.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.sq.dingdongcorpus.R;

/**
 * An outline of strongStrokeColor and strongStrokeWidth along the bounds, with corners of
 * strongStrokeRadius. Nothing is drawn while the width is 0.
 */
public class StrokeHelper {
    private float strokeWidth;
    private float radius;
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StrokeHelper(Context context, AttributeSet attrs) {
        int color = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeHelper);
            color = ta.getColor(R.styleable.StrokeHelper_strongStrokeColor, 0);
            strokeWidth = ta.getDimension(R.styleable.StrokeHelper_strongStrokeWidth, 0);
            radius = ta.getDimension(R.styleable.StrokeHelper_strongStrokeRadius, 0);
            ta.recycle();
        }
        // The stroke is centred on the rectangle's edges, so half the width falls outside the
        // bounds: a width of 4 along a left edge at 0 covers -2 to 2.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void draw(Canvas canvas) {
        if (strokeWidth <= 0) {
            return;
        }
        // Applied here rather than in setStrokeWidth, so a new width takes effect at the next
        // draw.
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
