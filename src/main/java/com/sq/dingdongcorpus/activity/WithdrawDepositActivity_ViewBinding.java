/*
 * Binds WithdrawDepositActivity's three view fields and sends clicks on tv_sure and tb_back to its
 * onViewClicked. unbind clears the fields, detaches both listeners and throws if it is called a
 * second time.
 */
package com.sq.dingdongcorpus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.widget.TextStrongView;

public class WithdrawDepositActivity_ViewBinding implements Unbinder {
  private WithdrawDepositActivity target;

  private View sureView;

  private View tbBackView;

  @UiThread
  public WithdrawDepositActivity_ViewBinding(final WithdrawDepositActivity target, View source) {
    this.target = target;

    View view;
    target.money = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'money'", EditText.class);
    // If tv_sure is missing or is not a TextStrongView, this lookup throws, and the message names
    // both the field and the handler.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'sure' and method 'onViewClicked'");
    target.sure = Utils.castView(view, R.id.tv_sure, "field 'sure'", TextStrongView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.withdrawmoney = Utils.findRequiredViewAsType(source, R.id.et_withdrawmoney, "field 'withdrawmoney'", TextView.class);
    // tb_back is looked up only to attach the listener; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.tb_back, "method 'onViewClicked'");
    tbBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawDepositActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the other fields are cleared, so a repeated call fails the check
    // above.
    this.target = null;

    target.money = null;
    target.sure = null;
    target.withdrawmoney = null;

    sureView.setOnClickListener(null);
    sureView = null;
    tbBackView.setOnClickListener(null);
    tbBackView = null;
  }
}
