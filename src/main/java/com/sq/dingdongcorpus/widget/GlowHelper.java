package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.sq.dingdongcorpus.R;

/**
 * A soft glow of strongGlowColor behind the view: a radial gradient from the centre, fading out
 * at strongGlowRadius. Off while the radius is 0, and in the layout editor.
 */
public class GlowHelper {
    private int color;
    private float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GlowHelper(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GlowHelper);
        color = ta.getColor(R.styleable.GlowHelper_strongGlowColor, 0);
        radius = ta.getDimension(R.styleable.GlowHelper_strongGlowRadius, 0);
        ta.recycle();
    }

    public void draw(Canvas canvas, int width, int height, boolean inEditMode) {
        if (radius <= 0 || inEditMode || width <= 0 || height <= 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        paint.setShader(new RadialGradient(cx, cy, radius, color, color & 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
