/*
 * Measures and draws the custom widgets under Robolectric with native graphics, so drawing yields
 * real pixels. layOut() forces an exact size and draw() paints a view into a bitmap of its
 * laid-out size, so layOut must come first. Each test builds one widget from an attribute set and
 * checks its pixels, drawable bounds, measured size or scroll position.
 */
package com.sq.dingdongcorpus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sq.dingdongcorpus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size. Before layout that size is zero, and
        // createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void ratingBarDrawsLitHalfAndUnlitStars() {
        RatingBarView bar = new RatingBarView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starWidth, "20px").addAttribute(R.attr.starHeight, "20px")
                .addAttribute(R.attr.starSpacing, "10px").addAttribute(R.attr.starStep, "2")
                .addAttribute(R.attr.starEmpty, "@drawable/star_empty").addAttribute(R.attr.starFill, "@drawable/star_fill")
                .addAttribute(R.attr.starHalf, "@drawable/star_half").build());
        // The rating is set before layout and drawing.
        bar.setStarRating(2.5f);
        layOut(bar, 140, 20);
        Bitmap stars = draw(bar);
        // Centres of the 30 px pitch: the second star spans 30..50, the third 60..80 and the
        // fourth 90..110.
        assertEquals(0xFFFFC107, stars.getPixel(40, 10));   // second star: lit
        assertEquals(0xFFFFE082, stars.getPixel(70, 10));   // third: half
        assertEquals(0xFFE0E0E0, stars.getPixel(100, 10));  // fourth: not lit
    }

    @Test
    public void textStrongViewSizesItsDrawablesAndTogglesTheSelectedSet() {
        TextStrongView view = new TextStrongView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.drawableLeftStrong, "@drawable/ic_danxuan")
                .addAttribute(R.attr.drawableLeftSelected, "@drawable/ic_danxuan_xuanzhong")
                .addAttribute(R.attr.drawableLeftWidth, "12px").addAttribute(R.attr.drawableLeftHeight, "14px").build());
        Drawable normal = view.getCompoundDrawables()[0];
        // The bounds come from the 12 px width and 14 px height attributes.
        assertEquals(new Rect(0, 0, 12, 14), normal.getBounds());
        assertTrue(view.isClickable());
        layOut(view, 100, 40);

        long now = SystemClock.uptimeMillis();
        // A down and an up inside the view make a tap, which switches to the selected drawable.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 20, 0));
        Drawable selected = view.getCompoundDrawables()[0];
        assertEquals(R.drawable.ic_danxuan_xuanzhong, shadowOf(selected).getCreatedFromResId());
        // The selected drawable gets the same 12 by 14 bounds.
        assertEquals(new Rect(0, 0, 12, 14), selected.getBounds());
        view.setDrawableSelected(false);
        // Deselecting restores the very same drawable object, not a copy.
        assertSame(normal, view.getCompoundDrawables()[0]);
    }

    @Test
    public void textStrongViewHelpersDraw() {
        TextStrongView view = new TextStrongView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strongForeground, "#FF0000FF")
                .addAttribute(R.attr.strongStrokeColor, "#FFFF0000").addAttribute(R.attr.strongStrokeWidth, "4px")
                .addAttribute(R.attr.strongGlowColor, "#FF00FF00").addAttribute(R.attr.strongGlowRadius, "10px").build());
        layOut(view, 100, 40);
        Bitmap bitmap = draw(view);
        // x = 1 lies inside the 4 px stroke.
        assertEquals(0xFFFF0000, bitmap.getPixel(1, 20));   // the stroke along the edge
        assertEquals(0xFF0000FF, bitmap.getPixel(20, 20));  // the foreground layer inside
    }

    @Test
    public void textStrongViewShadowDrawsBehindTheContent() {
        TextStrongView view = new TextStrongView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.strongShadowColor, "#FF000000").addAttribute(R.attr.strongShadowRadius, "2px").build());
        layOut(view, 100, 40);
        // With only the shadow attributes set, the centre pixel shows the shadow colour.
        assertEquals(0xFF000000, draw(view).getPixel(50, 20));
    }

    @Test
    public void roundShadowLayoutKeepsItsChildInsideTheShadowBand() {
        RoundShadowLayout layout = new RoundShadowLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shadowSize, "8px").addAttribute(R.attr.radiusAll, "4px").build());
        View child = new View(activity);
        layout.addView(child, new FrameLayout.LayoutParams(100, 50));
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        // AT_MOST wraps the child plus an 8 px band on each side: 100 + 2*8 = 116 and 50 + 2*8 =
        // 66.
        assertEquals(116, layout.getMeasuredWidth());
        assertEquals(66, layout.getMeasuredHeight());
        layout.layout(0, 0, 116, 66);
        // The child is inset by the 8 px shadow band on every side.
        assertEquals(new Rect(8, 8, 108, 58), new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        assertTrue(layout.getBackground() != null);
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        // EXACTLY specs override the wrapped size.
        assertEquals(200, layout.getMeasuredWidth());
        assertEquals(90, layout.getMeasuredHeight());
    }

    @Test
    public void ratioImageViewHeightFollowsItsWidth() {
        RatioImageView image = new RatioImageView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "1.5").build());
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Height is width divided by the ratio: 300 / 1.5 = 200.
        assertEquals(200, image.getMeasuredHeight());
    }

    @Test
    public void marqueeIsAlwaysFocusedAndVoiceImageStopsItsAnimation() {
        // Reports focus even though it is not in a window.
        assertTrue(new MarqueeTextView(activity).isFocused());

        VoiceImageView voice = new VoiceImageView(activity);
        voice.setImageResource(R.drawable.rc_volume);
        AnimationDrawable animation = (AnimationDrawable) voice.getDrawable();
        animation.start();
        // Moves the running animation to frame 2, so the check below shows that stopAnimation also
        // rewinds to frame 0.
        animation.selectDrawable(2);
        voice.stopAnimation();
        assertFalse(animation.isRunning());
        assertSame(animation.getFrame(0), animation.getCurrent());
    }

    @Test
    public void centerLayoutManagerCentresTheTarget() {
        RecyclerView list = new RecyclerView(activity);
        // Thirty 50 px rows in a 500 px list, so row 15 starts off screen.
        CenterLayoutManager manager = new CenterLayoutManager(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(200, 500));
        layOut(list, 200, 500);
        manager.smoothScrollToPosition(list, new RecyclerView.State(), 15);
        // Idles at least once, then in 20 ms steps while the list scrolls, for at most 100 steps
        // (2 s).
        for (int i = 0; i < 100 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || i == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View target = manager.findViewByPosition(15);
        // The target's centre sits at 250, half of the 500 px list height.
        assertEquals(250, (target.getTop() + target.getBottom()) / 2);
    }
}
