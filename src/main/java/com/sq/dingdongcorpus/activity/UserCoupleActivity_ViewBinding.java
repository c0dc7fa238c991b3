/*
 * Connects UserCoupleActivity's two input fields to their views and sends taps on the save and
 * back views to its onViewClicked. unbind, called once, clears the input fields, detaches both
 * listeners and drops the stored views.
 */
package com.sq.dingdongcorpus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sq.dingdongcorpus.R;

public class UserCoupleActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second call is detected.
   */
  private UserCoupleActivity target;

  private View saveDataView;

  private View tbBackView;

  @UiThread
  public UserCoupleActivity_ViewBinding(UserCoupleActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'title'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.et_context, "field 'content'", EditText.class);
    View view;
    // The save and back views are needed only for clicks, so they are found without a cast and
    // kept just so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.tv_savedata, "method 'onViewClicked'");
    saveDataView = view;
    // The debouncing listener ignores a tap that arrives before the previous one is handled. This
    // keeps a fast double tap on save from reaching the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_back, "method 'onViewClicked'");
    tbBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCoupleActivity target = this.target;
    // unbind is allowed once. Any later call throws IllegalStateException, because target is
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;

    // The listeners refer to the activity through the constructor's parameter, so they are removed
    // from the views to release it.
    saveDataView.setOnClickListener(null);
    saveDataView = null;
    tbBackView.setOnClickListener(null);
    tbBackView = null;
  }
}
