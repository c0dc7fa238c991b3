/*
 * Binds the agreement screen's back icon, title and web view into a ServiceAgreementActivity. The
 * back icon's clicks go to the activity's onViewClicked. unbind clears those fields and removes
 * the listener, and it may be called only once.
 */
package com.sq.dingdongcorpus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.sq.dingdongcorpus.R;

public class ServiceAgreementActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ServiceAgreementActivity target;

  private View tbBackView;

  @UiThread
  public ServiceAgreementActivity_ViewBinding(ServiceAgreementActivity target, View source) {
    this.target = target;

    View view;
    // The back icon must exist with this id and be an ImageView. Otherwise Utils throws
    // IllegalStateException naming the tbBack field and the onViewClicked method.
    view = Utils.findRequiredView(source, R.id.tb_back, "field 'tbBack' and method 'onViewClicked'");
    target.tbBack = Utils.castView(view, R.id.tb_back, "field 'tbBack'", ImageView.class);
    tbBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    // The web view is bound as QMUIWebView, so the activity's content field must accept that type.
    target.content = Utils.findRequiredViewAsType(source, R.id.qmui_web, "field 'content'", QMUIWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceAgreementActivity target = this.target;
    // Calling unbind a second time throws here, because the first call already set the target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbBack = null;
    target.tbTitle = null;
    target.content = null;

    // The listener holds the constructor's target argument, so it is removed to stop the back icon
    // from keeping the activity reachable.
    tbBackView.setOnClickListener(null);
    tbBackView = null;
  }
}
