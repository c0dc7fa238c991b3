/*
 * An image view whose height is derived from its width by the ratio attribute, which is read once
 * when the view is built. An exact width from the parent becomes an exact height. Any other width
 * mode leaves the parent's height spec as it came.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sq.dingdongcorpus.R;

public class RatioImageView extends AppCompatImageView {
    /**
     * Width divided by height. The default of 0, used when the attribute is absent, turns the
     * ratio sizing off.
     */
    private float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = arr.getFloat(R.styleable.RatioImageView_ratio, 0.0f);
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an EXACTLY width brings in the ratio. For example, width 300 with ratio 1.5 gives
        // (int)(200 + 0.5) = 200, and ratio 0.75 gives 400; the added 0.5 rounds to the nearest
        // pixel.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // With an exact width, the height follows from width / ratio
        super.onMeasure(widthMeasureSpec, mode == MeasureSpec.EXACTLY && ratio > 0 ?
            MeasureSpec.makeMeasureSpec((int) (width / ratio + 0.5f), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
