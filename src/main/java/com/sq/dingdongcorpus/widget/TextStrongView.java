/*
 * A TextView that adds sized compound drawables on its four sides, plus an alternate selected
 * drawable set that taps toggle. It can also center the text and icons through padding, and it
 * hands effects to shadow, stroke, glow and foreground helpers. The constructor reads sizes and
 * drawables from attributes and applies the normal set. onSizeChanged gives bounds to the helpers,
 * and draw and onDraw call the helpers around the TextView's own painting. onTouchEvent switches
 * between the two drawable sets through setDrawableSelected.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.sq.dingdongcorpus.R;

public class TextStrongView extends AppCompatTextView {

    /**
     * True when at least one selected-state drawable is given. Taps toggle the drawable sets only
     * in that case.
     */
    private boolean hasSelectedDrawables = false;
    /**
     * Tracks which set is shown now; it flips on each tap that is released inside the view.
     */
    private boolean selected = false;
    private boolean autoCenter = false;// 自动中心
    /**
     * Set once the first centering padding is applied. Centering is worked out only once, on the
     * first onDraw where it applies.
     */
    private boolean paddingApplied = false;// 调整内联距

    private ShadowHelper shadowHelper;
    private StrokeHelper strokeHelper;
    private GlowHelper glowHelper;
    private ForegroundHelper foregroundHelper;

    /**
     * Pixel sizes used as bounds for both the normal and the selected drawable on each side. The
     * default of 0 gives an empty bound.
     */
    private int leftDrawableWidth;
    private int topDrawableWidth;
    private int rightDrawableWidth;
    private int bottomDrawableWidth;
    private int leftDrawableHeight;
    private int topDrawableHeight;
    private int rightDrawableHeight;
    private int bottomDrawableHeight;

    Drawable leftDrawable;
    Drawable topDrawable;
    Drawable rightDrawable;
    Drawable bottomDrawable;
    Drawable selectedLeftDrawable;
    Drawable selectedTopDrawable;
    Drawable selectedRightDrawable;
    Drawable selectedBottomDrawable;

    public TextStrongView(Context context) {
        this(context, null);
    }

    public TextStrongView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStrongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextStrongView);

            leftDrawableWidth = ta.getDimensionPixelSize(R.styleable.TextStrongView_drawableLeftWidth, 0);
            topDrawableWidth = ta.getDimensionPixelSize(R.styleable.TextStrongView_drawableTopWidth, 0);
            rightDrawableWidth = ta.getDimensionPixelSize(R.styleable.TextStrongView_drawableRightWidth, 0);
            bottomDrawableWidth = ta.getDimensionPixelSize(R.styleable.TextStrongView_drawableBottomWidth, 0);

            leftDrawableHeight = ta.getDimensionPixelSize(R.styleable.TextStrongView_drawableLeftHeight, 0);
            topDrawableHeight = ta.getDimensionPixelSize(R.styleable.TextStrongView_drawableTopHeight, 0);
            rightDrawableHeight = ta.getDimensionPixelSize(R.styleable.TextStrongView_drawableRightHeight, 0);
            bottomDrawableHeight = ta.getDimensionPixelSize(R.styleable.TextStrongView_drawableBottomHeight, 0);

            leftDrawable = ta.getDrawable(R.styleable.TextStrongView_drawableLeftStrong);
            topDrawable = ta.getDrawable(R.styleable.TextStrongView_drawableTopStrong);
            rightDrawable = ta.getDrawable(R.styleable.TextStrongView_drawableRightStrong);
            bottomDrawable = ta.getDrawable(R.styleable.TextStrongView_drawableBottomStrong);
            selectedLeftDrawable = ta.getDrawable(R.styleable.TextStrongView_drawableLeftSelected);
            selectedTopDrawable = ta.getDrawable(R.styleable.TextStrongView_drawableTopSelected);
            selectedRightDrawable = ta.getDrawable(R.styleable.TextStrongView_drawableRightSelected);
            selectedBottomDrawable = ta.getDrawable(R.styleable.TextStrongView_drawableBottomSelected);
            autoCenter = ta.getBoolean(R.styleable.TextStrongView_autoCenter, autoCenter);

            // 优先使用来自compoundDrawable的图标
            leftDrawable = (getCompoundDrawables()[0] == null) ? leftDrawable : getCompoundDrawables()[0];
            topDrawable = (getCompoundDrawables()[1] == null) ? topDrawable : getCompoundDrawables()[1];
            rightDrawable = (getCompoundDrawables()[2] == null) ? rightDrawable : getCompoundDrawables()[2];
            bottomDrawable = (getCompoundDrawables()[3] == null) ? bottomDrawable : getCompoundDrawables()[3];

            if (autoCenter) {
                if (topDrawable != null || bottomDrawable != null) {
                    setGravity(Gravity.CENTER_HORIZONTAL);
                }
                if (leftDrawable != null || rightDrawable != null) {
                    setGravity(Gravity.CENTER_VERTICAL);
                }
            }
            ta.recycle();

            // A selected set makes the view clickable, so it keeps receiving the touch gesture up
            // to ACTION_UP.
            if (selectedLeftDrawable != null || selectedTopDrawable != null || selectedRightDrawable != null || selectedBottomDrawable != null) {
                hasSelectedDrawables = true;
                if (!isClickable()) {
                    setClickable(true);
                }
            } else {
                hasSelectedDrawables = false;
            }

            // This only runs when attributes exist, so a view built in code gets no drawables
            // here.
            applyNormalDrawables();
        }

        // The helpers are created even when attrs is null, so the draw and size paths can call
        // them without checks.
        shadowHelper = new ShadowHelper(context, attrs);
        strokeHelper = new StrokeHelper(context, attrs);
        // With a shadow enabled, the stroke width is doubled; without one, it is set to its own
        // current value.
        if (shadowHelper.isEnabled()) {
            strokeHelper.setStrokeWidth(strokeHelper.getStrokeWidth() * 2);
        } else {
            strokeHelper.setStrokeWidth(strokeHelper.getStrokeWidth());
        }
        glowHelper = new GlowHelper(context, attrs);
        foregroundHelper = new ForegroundHelper(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With a shadow, the stroke spans the whole view. Without one, it is inset by half its
        // width so that a stroke centered on the edge stays inside the view. For example, width 4
        // on a 100x40 view gives (2, 2, 98, 38).
        shadowHelper.setBounds(0, 0, w, h);
        if (shadowHelper.isEnabled()) {
            strokeHelper.setBounds(0, 0, w, h);
        } else {
            float strokeInset = strokeHelper.getStrokeWidth() * 0.5f;
            strokeHelper.setBounds(strokeInset, strokeInset, w - strokeInset, h - strokeInset);
        }
        foregroundHelper.setBounds(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // Glow and foreground are drawn first, so they sit beneath everything super.draw paints.
        glowHelper.draw(canvas, getWidth(), getHeight(), isInEditMode());
        foregroundHelper.draw(canvas);
        if (shadowHelper.isEnabled()) {
            // Draw into a separate layer so the helper can composite over the content
            canvas.saveLayer(shadowHelper.getLayerBounds(), null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            shadowHelper.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (autoCenter) {
            if (topDrawable != null || bottomDrawable != null) {
                // The total height of the TextView content
                int textViewHeight = getMaxLines() < getLineCount() ? getMaxLines() * getLineHeight() : getLineCount() * getLineHeight();
                textViewHeight = textViewHeight + (topDrawableHeight + bottomDrawableHeight) + getCompoundDrawablePadding();
                // Half of the leftover height goes above the content and half below. For example,
                // height 200, text 80, top icon 24 and drawable padding 8 give 112, so the padding
                // is 44.
                int newPadding = (int) (0.5f * (getHeight() - textViewHeight));
                // The first padding applied stays. Later changes to size or text do not recompute
                // it, and when both cases match, the vertical padding wins.
                if (!paddingApplied) {
                    setPaddingRelative(0, newPadding, 0, newPadding);
                    paddingApplied = true;
                }
            }
            if (leftDrawable != null || rightDrawable != null) {
                // The width is the text measured as one line with the paint, so it does not follow
                // line breaks.
                float textViewWidth = getPaint().measureText(getText().toString());
                textViewWidth = textViewWidth + (leftDrawableWidth + rightDrawableWidth) + getCompoundDrawablePadding();
                int newPadding = (int) (0.5f * (getWidth() - textViewWidth));
                if (!paddingApplied) {
                    setPaddingRelative(newPadding, 0, newPadding, 0);
                    paddingApplied = true;
                }
            }
        }

        super.onDraw(canvas);
        // The stroke is drawn over the text after TextView paints it.
        strokeHelper.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only a release strictly inside the view toggles the set. The event still goes on
                // to super, which handles the click.
                if ((event.getX() > 0 && event.getX() < getWidth()) && (event.getY() > 0 && event.getY() < getHeight())) {
                    if (hasSelectedDrawables) {
                        setDrawableSelected(!selected);
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Bounds are set before setCompoundDrawables, which draws each drawable at its own bounds
     * rather than its intrinsic size.
     */
    private void applyNormalDrawables() {
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawableWidth, leftDrawableHeight);
        }
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawableWidth, topDrawableHeight);
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawableWidth, rightDrawableHeight);
        }
        if (bottomDrawable != null) {
            bottomDrawable.setBounds(0, 0, bottomDrawableWidth, bottomDrawableHeight);
        }

        // Sets the Drawables (if any) to appear to the left of, above, to the right of, and below	the text.
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    private void applySelectedDrawables() {
        // With no selected drawables it returns without change, even though the caller has already
        // updated the selected flag.
        if (selectedLeftDrawable == null && selectedTopDrawable == null && selectedRightDrawable == null && selectedBottomDrawable == null) {
            return;
        }

        if (selectedLeftDrawable != null) {
            selectedLeftDrawable.setBounds(0, 0, leftDrawableWidth, leftDrawableHeight);
        }
        if (selectedTopDrawable != null) {
            selectedTopDrawable.setBounds(0, 0, topDrawableWidth, topDrawableHeight);
        }
        if (selectedRightDrawable != null) {
            selectedRightDrawable.setBounds(0, 0, rightDrawableWidth, rightDrawableHeight);
        }
        if (selectedBottomDrawable != null) {
            selectedBottomDrawable.setBounds(0, 0, bottomDrawableWidth, bottomDrawableHeight);
        }
        // Any side without a selected drawable keeps its normal one.
        setCompoundDrawables(selectedLeftDrawable == null ? leftDrawable : selectedLeftDrawable, selectedTopDrawable == null ? topDrawable : selectedTopDrawable, selectedRightDrawable == null ? rightDrawable : selectedRightDrawable, selectedBottomDrawable == null ? bottomDrawable : selectedBottomDrawable);
    }

    /**
     * set the text's presentation mode
     * @param selected {@code true} for the selected drawable set, {@code false} for the normal drawable set
     */
    public void setDrawableSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            applySelectedDrawables();
        } else {
            applyNormalDrawables();
        }
    }

    /**
     * Replaces the width set in the constructor, including the doubling applied under a shadow.
     * The stroke bounds from onSizeChanged are not recomputed here.
     */
    public void setStrokeWidth(float strokeWidth) {
        strokeHelper.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * No bounds are set here from the left width and height, so the drawable shows with the bounds
     * it already has until applyNormalDrawables runs.
     */
    public void setDrawableLeft(Drawable leftDrawable){
        this.leftDrawable = leftDrawable;
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable,bottomDrawable);
    }
}
