/*
 * Fills a ViewFlipper with one inflated view per list item and leaves its flipping to the
 * flipper's own animation and interval settings. bindItems stores the layout and binder and then
 * calls updateItems, so updateItems must not run before bindItems. The binder gets each view's
 * index rather than the item, so the caller looks up the item in its own list.
 */
package com.sq.dingdongcorpus.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

/** Fills a ViewFlipper with one view per item, made from a layout and bound by the caller. */
public class ViewFlipperController<T> {

    public interface ItemBinder {
        void bind(View view, int index);
    }

    private final ViewFlipper flipper;
    private int layoutId;
    private ItemBinder binder;

    public ViewFlipperController(ViewFlipper flipper) {
        this.flipper = flipper;
    }

    public void setAnimations(int inAnimation, int outAnimation) {
        flipper.setInAnimation(flipper.getContext(), inAnimation);
        flipper.setOutAnimation(flipper.getContext(), outAnimation);
    }

    public void setInterval(int millis) {
        flipper.setFlipInterval(millis);
    }

    public void bindItems(int layoutId, List<T> items, ItemBinder binder) {
        this.layoutId = layoutId;
        this.binder = binder;
        updateItems(items);
    }

    public void startFlipping() {
        flipper.startFlipping();
    }

    /** Replaces the views with one for each of the items. */
    public void updateItems(List<T> items) {
        // Clearing first stops repeated updates from piling up views; an empty list leaves the
        // flipper with no children.
        flipper.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(flipper.getContext());
        for (int i = 0; i < items.size(); i++) {
            // The parent supplies layout params, and attachToRoot is false because addView
            // attaches the view below.
            View view = inflater.inflate(layoutId, flipper, false);
            binder.bind(view, i);
            flipper.addView(view);
        }
    }
}
