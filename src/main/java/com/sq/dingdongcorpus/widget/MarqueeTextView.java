/*
 * TextView that reports itself as always focused, so a marquee ellipsize setting keeps scrolling
 * even when the view never gains real focus; the constructors only pass through.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        //重写此方法，让TextView一直处于焦点状态，这样就可以实现跑马灯效果
        return true;
    }

}
