package com.sq.dingdongcorpus.utils;

import android.content.res.Resources;

public class DensityUtils {

    /** dp to whole pixels at the screen's density, rounded. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
