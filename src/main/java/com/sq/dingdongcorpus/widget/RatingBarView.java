/*
 * Star rating view drawn entirely on its canvas from RatingBarView attributes. onMeasure sizes it
 * and may widen the spacing, and onSizeChanged turns that into one Rect per star. onDraw paints a
 * ForegroundHelper layer, then an empty, half or full drawable into each Rect according to
 * starRating. Touches update starRating through updateRatingFromTouch and report it to the
 * listener, while setStarNum and setStarRating change the count and rating from code.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sq.dingdongcorpus.R;

public class RatingBarView extends View {
    /**
     * Extra layer built from the same attributes and drawn under the stars across the whole view.
     */
    private ForegroundHelper starLayer;
    private int starWidth;    // 每个五星的宽度
    private int starHeight;   // 每个五星的高度
    private int starCount;    // 五星的个数
    private float starRating; // 点亮星星的个数
    private int starSpacing;   // 星星的间隔
    /**
     * Drawing and touch treat any value other than 2 as whole steps, though only 1 truncates the
     * initial rating.
     */
    private int stepMode; //1表示整分模式   2表示半分模式
    private Drawable emptyStarDrawable;
    private Drawable halfStarDrawable;
    private Drawable fullStarDrawable;
    private Rect[] starRects;  // 五星坐标
    /**
     * Rating last derived from a touch; during a move it is compared with starRating so the
     * listener fires only on a change.
     */
    private float snapRating;  // 星星精准度坐标
    private OnRatingBarChangeListener listener;
    /**
     * When false, onTouchEvent returns false and touches go to other handlers.
     */
    private boolean clickable;// 是否可以点击
    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }


    public RatingBarView(Context context) {
        this(context, null);
    }


    public RatingBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        starLayer = new ForegroundHelper(context, attrs);
        // Without attrs nothing is read, so starCount stays 0, starRects is empty and the
        // drawables stay null.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
            starWidth = typedArray.getDimensionPixelSize(R.styleable.RatingBarView_starWidth, 30);
            starHeight = typedArray.getDimensionPixelSize(R.styleable.RatingBarView_starHeight, 30);
            starCount = typedArray.getInt(R.styleable.RatingBarView_starNum, 5);
            starSpacing = typedArray.getDimensionPixelSize(R.styleable.RatingBarView_starSpacing, 0);
            stepMode = typedArray.getInt(R.styleable.RatingBarView_starStep, 1);
            starRating = typedArray.getDimension(R.styleable.RatingBarView_starRating, 3.5f);
            emptyStarDrawable = typedArray.getDrawable(R.styleable.RatingBarView_starEmpty);
            halfStarDrawable = typedArray.getDrawable(R.styleable.RatingBarView_starHalf);
            fullStarDrawable = typedArray.getDrawable(R.styleable.RatingBarView_starFill);
            clickable=typedArray.getBoolean(R.styleable.RatingBarView_starClickable,true);
            // Whole-step mode drops the fraction, e.g. 3.5 becomes 3.0.
            if (stepMode==1){
                starRating=(int)starRating;
            }
            typedArray.recycle();
        }
        starRects = new Rect[starCount];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Natural width is all stars plus the gaps between them plus padding, e.g. 5 stars of 30px
        // with 10px spacing and no padding give 150 + 40 = 190.
        int measureWidth = starWidth * starCount + starSpacing * (starCount - 1) + getPaddingLeft() + getPaddingRight();
        int measureHeight = starHeight + getPaddingTop() + getPaddingBottom();
        if (widthMode == MeasureSpec.EXACTLY && getMeasuredWidth() > measureWidth) {
            measureWidth = getMeasuredWidth();
            if (starCount > 1) {
                // A larger exact width is spread over the gaps by overwriting starSpacing, e.g.
                // exact 300 gives (300 - 150) / 4 = 37 with integer division; a single star has no
                // gaps and keeps its spacing.
                starSpacing = (measureWidth - getPaddingLeft() - getPaddingRight() - starWidth * starCount) / (starCount - 1);
            }
        }
        if (heightMode == MeasureSpec.EXACTLY && getMeasuredHeight() > measureHeight) {
            measureHeight = getMeasuredHeight();
        }
        // Both sizes are forced exact, so a smaller spec from the parent is ignored and the view
        // keeps its natural size.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //计算五星坐标
        int leftSpacing = getPaddingLeft();
        int topSpacing = getPaddingTop();
        // Stars are centred vertically inside the padded area, e.g. h=50, no padding and
        // starHeight=30 give a top of 10.
        int topOffset = (h - getPaddingTop() - getPaddingBottom() - starHeight) / 2 + topSpacing;
        for (int i = 0; i < starCount; i++) {
            Rect rect = new Rect(leftSpacing, topOffset, leftSpacing + starWidth, topOffset + starHeight);
            starRects[i] = rect;
            leftSpacing = leftSpacing + starWidth + starSpacing;
        }
        // The foreground layer covers the full view, padding included.
        starLayer.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer is painted first, so the stars drawn last sit on top of it.
        starLayer.draw(canvas);
        super.onDraw(canvas);
        drawStars(canvas);
    }

    // 绘制星星
    private void drawStars(Canvas canvas) {
        for (int i = 0; i < starRects.length; i++) {
            // Each draw rasterises a drawable into a fresh starWidth by starHeight bitmap; every
            // star starts empty and may be upgraded below.
            Drawable currentDrawable = new BitmapDrawable(null,drawableToBitmap(emptyStarDrawable));// 当前星星
            if(stepMode==2){//0.5模式
                // Half mode with a fraction, e.g. rating 3.5: indices 0-2 satisfy i <= 2.5 and are
                // full, index 3 equals (int)3.5 and is half, index 4 stays empty.
                if(starRating - (int) (starRating) >0){
                    if(i <= starRating - 1){
                        currentDrawable = new BitmapDrawable(null,drawableToBitmap(fullStarDrawable));
                    }else if(i==(int) (starRating)){
                        currentDrawable = new BitmapDrawable(null,drawableToBitmap(halfStarDrawable));
                    }
                }else {
                    if(i <= starRating - 1){
                        currentDrawable = new BitmapDrawable(null,drawableToBitmap(fullStarDrawable));
                    }
                }
            }else {//1表示整分
                // Whole mode has only the full/empty test, so a rating of 3.5 set from code shows
                // 3 full stars and no half.
                if(i <= starRating - 1){
                    currentDrawable = new BitmapDrawable(null,drawableToBitmap(fullStarDrawable));
                }
            }
            currentDrawable.setBounds(starRects[i]);
            currentDrawable.draw(canvas);
        }
    }
    // 将任意Drawable转成Bitmap
    private Bitmap drawableToBitmap(Drawable drawable) {
        // Non-opaque drawables need ARGB_8888 to keep transparency, opaque ones use the smaller
        // RGB_565; the drawable is stretched to the star size whatever its own dimensions.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(starWidth, starHeight, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starWidth, starHeight);
        drawable.draw(canvas);
        return bitmap;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickable){
            // Only DOWN and MOVE change the rating, other actions are consumed without effect;
            // returning true keeps the rest of the gesture coming here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    updateRatingFromTouch(MotionEvent.ACTION_DOWN, event.getX());
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Keeps a scrolling parent from taking over while the finger slides along the
                    // stars.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    updateRatingFromTouch(MotionEvent.ACTION_MOVE, event.getX());
                    break;
            }
            return true;
        }else {
            return false;
        }
        
    }

    /**
     *  重新设置星星的个数
     */
    public void setStarNum(int count) {
        // Rects are rebuilt at once with the current size (zero before the first layout), and
        // requestLayout re-measures because the natural width depends on the count.
        this.starCount=count;
        starRects = new Rect[count];
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        requestLayout();
        invalidate();
    }

    /**
     *  设置显示星星的个数
     */
    public void setStarRating(float ratingNum) {
        // Stored as given, with no whole-step truncation and no listener call.
        this.starRating=ratingNum;
        invalidate();
    }

    // 记录滑动过得五星坐标
    private void updateRatingFromTouch(int action, float eventX) {
        // Only a star whose horizontal span contains x counts; touches in the gaps or beyond all
        // stars leave the rating unchanged, and y is not checked.
        for (int i = 0; i < starRects.length; i++) {
            // 只记录手指在哪颗星星的区域内滑动
            if (starRects[i].left <= eventX && starRects[i].right >= eventX) {
                // In half mode the left half of star i gives i + 0.5, otherwise the star gives i +
                // 1; e.g. a star at index 1 spanning 40..70 maps x=50 to 1.5 and x=60 to 2. The
                // ++i has no effect on the loop, which breaks right after.
                if (stepMode == 2 && eventX <= starRects[i].left + starRects[i].width() / 2) {
                    snapRating = i + 0.5f;
                } else {
                    snapRating = ++i;
                }

                // 按下时直接更新，滑动时仅在分值变化时更新
                if (action == MotionEvent.ACTION_DOWN) {
                    starRating = snapRating;
                    invalidate();
                    if (listener != null) {
                        listener.onRatingChanged(this, starRating, true);
                    }
                } else {
                    if (starRating != snapRating) {
                        starRating = snapRating;
                        invalidate();
                        if (listener != null) {
                            listener.onRatingChanged(this, starRating, true);
                        }
                    }
                }
                break;
            }
        }
    }
    /**
     * fromUser is true in every call this class makes, since setStarRating does not notify.
     */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBarView ratingBar, float rating, boolean fromUser);
    }

}
