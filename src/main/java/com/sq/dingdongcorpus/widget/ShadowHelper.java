package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.sq.dingdongcorpus.R;

/**
 * A drop shadow under the view's content: a rounded rect (strongShadowCorner) blurred by
 * strongShadowRadius and moved by strongShadowDx/Dy, drawn behind what the layer already holds.
 * Enabled when the radius is positive.
 */
public class ShadowHelper {
    private int color;
    private float radius;
    private float dx;
    private float dy;
    private float corner;
    private final RectF bounds = new RectF();
    private final RectF shape = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowHelper(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowHelper);
            color = ta.getColor(R.styleable.ShadowHelper_strongShadowColor, 0x55000000);
            radius = ta.getDimension(R.styleable.ShadowHelper_strongShadowRadius, 0);
            dx = ta.getDimension(R.styleable.ShadowHelper_strongShadowDx, 0);
            dy = ta.getDimension(R.styleable.ShadowHelper_strongShadowDy, 0);
            corner = ta.getDimension(R.styleable.ShadowHelper_strongShadowCorner, 0);
            ta.recycle();
        }
        paint.setColor(color);
        // behind the pixels already in the layer
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    public boolean isEnabled() {
        return radius > 0;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    /** The layer the view draws into: its bounds. */
    public RectF getLayerBounds() {
        return bounds;
    }

    public void draw(Canvas canvas) {
        if (!isEnabled()) {
            return;
        }
        // the shape stays inside the bounds, so the blur and the offset fit in the layer
        float inset = radius + Math.max(Math.abs(dx), Math.abs(dy));
        shape.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        paint.setShadowLayer(radius, dx, dy, color);
        canvas.drawRoundRect(shape, corner, corner, paint);
    }
}
