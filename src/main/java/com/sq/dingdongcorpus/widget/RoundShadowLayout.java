/*
 * A FrameLayout that keeps a band of mShadowSize pixels free on every side, lays its children out
 * inside that band, and paints a blurred rounded shadow into it as a background bitmap. Corner
 * radii, stroke and shadow settings come from XML attributes in the constructor. Measuring and
 * layout both offset the children by the band. onSizeChanged rebuilds the shadow bitmap when a
 * shadow is set. dispatchDraw draws the children into an offscreen layer limited to the content
 * rectangle, then adds the stroke and cuts the rounded corners before it restores the layer.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sq.dingdongcorpus.R;

public class RoundShadowLayout extends FrameLayout {
    /**
     * Eight values, an x and y radius pair for each corner, going clockwise from top-left in the
     * order Path.addRoundRect expects.
     */
    private float[] mCornerRadii = new float[8];
    private Paint mShadowPaint;
    private Path mClipPath;
    private RectF mContentRect;

    /**
     * Width in pixels of the band kept around the content on every side. At 0 there is no band and
     * no shadow bitmap.
     */
    private float mShadowSize = 0;
    /**
     * This offset and mShadowDy serve both as the shadow layer offset and as the amount the shadow
     * rectangle shrinks.
     */
    private float mShadowDx = 0;
    private float mShadowDy = 0;
    private int mShadowColor;
    private RectF mShadowRect;
    private Path mShadowPath;
    private Paint mShadowFillPaint;
    /**
     * Stroke width in pixels; 0 turns the stroke off.
     */
    private float mStrokeWidth = 0;
    private int mStrokeColor;
    private Paint mStrokePaint;


    public RoundShadowLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RoundShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        float topLeftRadii = 0.0f;
        float topRightRadii = 0.0f;
        float bottomLeftRadii = 0.0f;
        float bottomRightRadii = 0.0f;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundShadowLayout);

            // radiusAll is only the fallback. Each per-corner attribute that is set overrides it
            // for that corner.
            float radii = array.getDimension(R.styleable.RoundShadowLayout_radiusAll, 0.0f);
            topLeftRadii = array.getDimension(R.styleable.RoundShadowLayout_radiusTopLeft, radii);
            topRightRadii = array.getDimension(R.styleable.RoundShadowLayout_radiusTopRight, radii);
            bottomLeftRadii = array.getDimension(R.styleable.RoundShadowLayout_radiusBottomLeft, radii);
            bottomRightRadii = array.getDimension(R.styleable.RoundShadowLayout_radiusBottomRight, radii);

            mStrokeWidth = array.getDimensionPixelSize(R.styleable.RoundShadowLayout_edgeWidth, 0);
            mStrokeColor = array.getColor(R.styleable.RoundShadowLayout_edgeColor, 0x88000000);

            mShadowSize = array.getDimensionPixelSize(R.styleable.RoundShadowLayout_shadowSize, 0);
            mShadowColor = array.getColor(R.styleable.RoundShadowLayout_shadowColor, 0x88757575);
            mShadowDx = array.getDimension(R.styleable.RoundShadowLayout_shadowDx, 0);
            mShadowDy = array.getDimension(R.styleable.RoundShadowLayout_shadowDy, 0);


            array.recycle();
        }

        // Each corner gets the same x and y radius, so every corner is a circular arc.
        mCornerRadii[0] = topLeftRadii;
        mCornerRadii[1] = topLeftRadii;
        mCornerRadii[2] = topRightRadii;
        mCornerRadii[3] = topRightRadii;
        mCornerRadii[4] = bottomRightRadii;
        mCornerRadii[5] = bottomRightRadii;
        mCornerRadii[6] = bottomLeftRadii;
        mCornerRadii[7] = bottomLeftRadii;

        mShadowPaint = new Paint();
        mClipPath = new Path();
        mContentRect = new RectF();

        mShadowRect = new RectF();
        mShadowPath = new Path();
        mShadowFillPaint = new Paint();

        mStrokePaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxChildWidth = 0;
        int maxChildHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            ViewGroup.LayoutParams lp = childView.getLayoutParams();
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec - (int) mShadowSize * 2, 0, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec - (int) mShadowSize * 2, 0, lp.height);
            measureChild(childView, childWidthMeasureSpec, childHeightMeasureSpec);

            // Relies on margin layout params, which FrameLayout gives its children.
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth() + marginLp.leftMargin + marginLp.rightMargin;
            int childHeight = childView.getMeasuredHeight() + marginLp.topMargin + marginLp.bottomMargin;

            maxChildWidth = Math.max(maxChildWidth, childWidth);
            maxChildHeight = Math.max(maxChildHeight, childHeight);
        }

        // The largest child plus margins, padding and the shadow band on both sides, unless the
        // parent asks for a size. For example, a 100px child with shadow 8 and no padding gives 116.
        setMeasuredDimension(resolveSize(getPaddingLeft() + maxChildWidth + getPaddingRight() + (int) mShadowSize * 2, widthMeasureSpec), resolveSize(getPaddingTop() + maxChildHeight + getPaddingBottom() + (int) mShadowSize * 2, heightMeasureSpec));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is built only for a positive size and a positive shadow size. With a shadow
        // size of 0, any existing background stays as it is.
        if (w > 0 && h > 0 && mShadowSize > 0) {
            updateBackground(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            ViewGroup.MarginLayoutParams marginLp = (MarginLayoutParams) childView.getLayoutParams();
            // Every child is pinned to the top-left of the content area, placed after the padding,
            // its own left and top margins and the shadow band. Layout gravity is not applied.
            int left = getPaddingLeft() + marginLp.leftMargin + (int) mShadowSize;
            int top = getPaddingTop() + marginLp.topMargin + (int) mShadowSize;
            int right = left + childView.getMeasuredWidth();
            int bottom = top + childView.getMeasuredHeight();
            childView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The content rectangle leaves out the band. For example, a 116x116 view with shadow 8
        // gives (8, 8, 108, 108).
        mContentRect.set(mShadowSize, mShadowSize, getWidth() - mShadowSize, getHeight() - mShadowSize);
        // The layer keeps the children apart from the shadow background drawn beneath them.
        // Because of this, the DST_OUT and DST_IN modes below erase only child pixels.
        canvas.saveLayer(mContentRect, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        mClipPath.reset();
        // Rounded outline of the content area, used for the stroke and the corner mask
        mClipPath.addRoundRect(mContentRect, mCornerRadii, Path.Direction.CW);

        drawStroke(canvas);

        // Only the x radius of each corner is tested, which is enough because x and y are equal by
        // construction.
        if (mCornerRadii[0] > 0 || mCornerRadii[2] > 0 || mCornerRadii[4] > 0 || mCornerRadii[6] > 0) {
            drawMask(canvas);
        }
        canvas.restore();
    }

    private void drawStroke(Canvas canvas) {
        if (mStrokeWidth > 0) {
            // Clear a double-width band along the outline, then draw the stroke over it

            mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The second pass keeps the doubled width. For both passes, the half of the stroke
            // outside the outline lies beyond the layer bounds and is dropped. The visible stroke
            // is therefore mStrokeWidth wide, just inside the outline.
            mStrokePaint.setAntiAlias(true);
            mStrokePaint.setColor(mStrokeColor);
            mStrokePaint.setStrokeWidth(mStrokeWidth * 2);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mClipPath, mStrokePaint);


            mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            mStrokePaint.setColor(mStrokeColor);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mClipPath, mStrokePaint);
        }
    }

    private void drawMask(Canvas canvas) {
        mShadowPaint.setColor(0xffffffff);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);
        // On API 27 and below, DST_IN with the rounded path keeps child pixels only inside the
        // outline. Newer versions use DST_OUT to erase the view rectangle minus the outline, which
        // gives the same result.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            mShadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(mClipPath, mShadowPaint);
        } else {
            mShadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path path = new Path();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            // This check is always true here, because this branch only runs above API 27.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path.op(mClipPath, Path.Op.DIFFERENCE);
            }
            canvas.drawPath(path, mShadowPaint);
        }
    }

    private void updateBackground(int w, int h) {
        // Every size change makes a new bitmap and drawable.
        Bitmap bitmap = createShadowBitmap(w, h, mShadowSize, mShadowDx, mShadowDy, mShadowColor);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        setBackground(drawable);
    }

    private Bitmap createShadowBitmap(int width, int height, float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The shadow shape starts inset by the band, then shrinks by |dy| at top and bottom and by
        // |dx| at left and right, so the offset blur stays inside the bitmap. For example, 116x116
        // with radius 8 and dy 4 gives (8, 12, 108, 104).
        mShadowRect.set(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius);
        if (shadowDy > 0) {
            mShadowRect.top += shadowDy;
            mShadowRect.bottom -= shadowDy;
        } else if (shadowDy < 0) {
            mShadowRect.top += Math.abs(shadowDy);
            mShadowRect.bottom -= Math.abs(shadowDy);
        }
        if (shadowDx > 0) {
            mShadowRect.left += shadowDx;
            mShadowRect.right -= shadowDx;
        } else if (shadowDx < 0) {
            mShadowRect.left += Math.abs(shadowDx);
            mShadowRect.right -= Math.abs(shadowDx);
        }

        mShadowFillPaint.setAntiAlias(true);
        mShadowFillPaint.setStyle(Paint.Style.FILL);
        mShadowFillPaint.setColor(shadowColor);
        // In the layout editor the blur layer is skipped, so only the flat rounded fill shows
        // there.
        if (!isInEditMode()) {
            // setShadowLayer draws a blurred copy of the fill, shifted by dx and dy, underneath
            // it.
            mShadowFillPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

        mShadowPath.reset();
        mShadowPath.addRoundRect(mShadowRect, mCornerRadii, Path.Direction.CW);

        canvas.drawPath(mShadowPath, mShadowFillPaint);

        return bitmap;
    }

    /**
     * Only the field changes here. The new color shows on the next dispatchDraw, which invalidate
     * schedules.
     */
    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        requestLayout();
        invalidate();
    }
}
