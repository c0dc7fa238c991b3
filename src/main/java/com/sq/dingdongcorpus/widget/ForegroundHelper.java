/*
 * Paints a foreground over a view. The constructor reads the strongForeground attributes once and
 * turns a plain colour with a positive radius into a rounded GradientDrawable. setBounds must be
 * called before draw, since a drawable's bounds start empty and it would paint nothing.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.sq.dingdongcorpus.R;

/**
 * Draws the view's strongForeground (a colour, rounded by strongForegroundRadius, or a drawable)
 * over its bounds. Nothing is drawn when the attribute is absent.
 */
public class ForegroundHelper {
    private Drawable drawable;

    public ForegroundHelper(Context context, AttributeSet attrs) {
        // Views made in code have no attribute set, so they get no foreground.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ForegroundHelper);
        float radius = ta.getDimension(R.styleable.ForegroundHelper_strongForegroundRadius, 0);
        if (ta.hasValue(R.styleable.ForegroundHelper_strongForeground)) {
            drawable = ta.getDrawable(R.styleable.ForegroundHelper_strongForeground);
            // Only a plain colour is rounded here; a drawable resource keeps its own shape and the
            // radius is ignored.
            if (radius > 0 && drawable instanceof ColorDrawable) {
                GradientDrawable rounded = new GradientDrawable();
                rounded.setColor(((ColorDrawable) drawable).getColor());
                rounded.setCornerRadius(radius);
                drawable = rounded;
            }
        }
        // The TypedArray is recycled once both values are read, and is not used after this.
        ta.recycle();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
    }

    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
