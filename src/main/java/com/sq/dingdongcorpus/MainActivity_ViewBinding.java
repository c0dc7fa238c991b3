/*
 * Connects MainActivity's annotated view fields and its about-us click handler to views in the
 * given layout, and unbind releases them again. The constructor must run before the activity
 * touches those fields. After unbind, the fields are null.
 */
package com.sq.dingdongcorpus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sq.dingdongcorpus.widget.TextStrongView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View aboutUsView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.tvMine = Utils.findRequiredViewAsType(source, R.id.tv_mine, "field 'tvMine'", TextStrongView.class);
    target.viewFlipped = Utils.findRequiredViewAsType(source, R.id.view_flipped, "field 'viewFlipped'", ViewFlipper.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.notcontext = Utils.findRequiredViewAsType(source, R.id.not_context, "field 'notcontext'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.main_aboutus, "method 'onViewClicked'");
    aboutUsView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.tvMine = null;
    target.viewFlipped = null;
    target.refresh = null;
    target.notcontext = null;

    // The listener is removed so the view no longer keeps the activity reachable.
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
  }
}
