/*
 * An image view whose drawable is expected to be an AnimationDrawable. Stopping halts the
 * animation and shows its first frame, and detaching from the window stops it the same way.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class VoiceImageView extends AppCompatImageView {
    public VoiceImageView(Context context) {
        super(context);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void stopAnimation() {
        // If the drawable is any other type, this cast throws a ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) this.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
            // Frame 0 is selected so the stopped view shows the first frame instead of the last
            // one shown.
            animationDrawable.selectDrawable(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the animation from running on after the view leaves the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
