/*
 * Lays out a RatingBarView from a built attribute set (five 20 px stars with 10 px gaps, and a
 * step given by each test). It checks the measured size and the rating the change listener
 * receives for touches at chosen x positions.
 */
package com.sq.dingdongcorpus.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sq.dingdongcorpus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingBarViewTest {

    /**
     * Stays -1 until the listener fires, so a touch that reports nothing fails the assertions.
     */
    private float rating = -1;

    private RatingBarView layOut(String step) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starWidth, "20px")
                .addAttribute(R.attr.starHeight, "20px")
                .addAttribute(R.attr.starNum, "5")
                .addAttribute(R.attr.starSpacing, "10px")
                .addAttribute(R.attr.starStep, step)
                .addAttribute(R.attr.starEmpty, "@drawable/star_empty")
                .addAttribute(R.attr.starFill, "@drawable/star_fill")
                .addAttribute(R.attr.starHalf, "@drawable/star_half")
                .build();
        RatingBarView bar = new RatingBarView(activity, attrs);
        new FrameLayout(activity).addView(bar);
        bar.setOnRatingBarChangeListener((view, value, fromUser) -> rating = value);
        // UNSPECIFIED specs let the bar size itself from its attributes.
        bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        return bar;
    }

    private void touch(View view, int action, float x) {
        // y is fixed at 10, inside the 20 px height, and the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void measuresStarsAndRatesByTouch() {
        RatingBarView bar = layOut("2");
        // five stars of 20 and four gaps of 10
        assertEquals(140, bar.getMeasuredWidth());
        assertEquals(20, bar.getMeasuredHeight());

        touch(bar, MotionEvent.ACTION_DOWN, 65);   // left half of the third star (60..80)
        // With step 2, a touch in a star's left half rates a half star: 2.5.
        assertEquals(2.5f, rating, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 135);  // right half of the fifth star
        assertEquals(5f, rating, 0);
    }

    @Test
    public void wholeStepsAndANewStarCount() {
        RatingBarView bar = layOut("1");
        // With step 1, the same touch rounds up to the whole third star.
        touch(bar, MotionEvent.ACTION_DOWN, 65);   // left half of the third star
        assertEquals(3f, rating, 0);

        // After the star count changes, the bar is measured and laid out again before the next
        // touch.
        bar.setStarNum(7);
        bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // 7*20 + 6*10 = 200.
        assertEquals(200, bar.getWidth());
        // The seventh star spans 180..200.
        touch(bar, MotionEvent.ACTION_DOWN, 195);  // the seventh star
        assertEquals(7f, rating, 0);
    }
}
