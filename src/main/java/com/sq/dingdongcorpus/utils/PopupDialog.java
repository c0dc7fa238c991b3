/*
 * Shows a layout in a wrap-content PopupWindow and dims the activity behind it. Builder collects
 * the activity, layout, dim amount and cancelability, and build inflates the layout at once.
 * showAtLocation lowers the activity window's alpha by the dim amount, and the dismiss listener
 * puts it back to 1 however the popup closes.
 */
package com.sq.dingdongcorpus.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** A popup over a layout that dims the activity's window behind it while it shows. */
public class PopupDialog {
    private final Activity activity;
    private final PopupWindow window;
    private final View view;
    private final float dimAmount;

    private PopupDialog(Builder builder) {
        activity = builder.activity;
        dimAmount = builder.dimAmount;
        view = LayoutInflater.from(activity).inflate(builder.layoutId, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent so only the layout is seen; older Android versions need a background
        // drawable for outside taps to close the popup.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // a cancelable popup closes on a tap outside it and on back
        window.setFocusable(builder.cancelable);
        window.setOutsideTouchable(builder.cancelable);
        // Runs on every dismissal, whether by dismiss(), an outside tap or back, so the activity
        // never stays dimmed.
        window.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
        // With a dim amount of 0.4 the activity window drops to alpha 0.6.
        setWindowAlpha(1f - dimAmount);
    }

    public View getView(int id) {
        return view.findViewById(id);
    }

    /** The same listener for each of the views. */
    public void setOnClickListener(int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            // An id that is not in the layout makes findViewById return null and this call throw.
            view.findViewById(id).setOnClickListener(listener);
        }
    }

    public void dismiss() {
        window.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        // Alpha applies to the whole activity window, not to one view.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static class Builder {
        private final Activity activity;
        private int layoutId;
        /**
         * Defaults are 0 for dimAmount (no dimming) and false for cancelable; layoutId must be set
         * before build, because the constructor inflates it.
         */
        private float dimAmount;
        private boolean cancelable;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** 0 leaves the window behind as it is, 1 hides it. */
        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PopupDialog build() {
            return new PopupDialog(this);
        }
    }
}
