/*
 * Binds the profile screen's views to the fields of a MineActivity and routes their clicks to it,
 * then undoes both on request. The constructor looks up each view by id in the given root view,
 * casts it to the field's type and stores it. For clickable views it also keeps the view in a
 * private field and attaches a listener that calls the activity's single onViewClicked method.
 * unbind must run once, after binding: it clears the activity's fields, detaches every listener
 * and releases the stored views.
 */
package com.sq.dingdongcorpus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.widget.TextStrongView;

public class MineActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in. unbind sets it to null, and that null is the sign that a second
   * unbind call is not allowed.
   */
  private MineActivity target;

  /**
   * This field and the ones below hold each clickable view only so that unbind can later remove
   * its listener. No activity field is cleared through them.
   */
  private View tvHomeView;

  private View tvUserInfoView;

  private View toParticipateInView;

  private View hangInTheAirView;

  private View offTheStocksView;

  private View buttSmsView;

  private View userIsView;

  /**
   * From here on, the stored views exist only for their clicks. The constructor writes no activity
   * field for them.
   */
  private View loginOrRegisterView;

  private View withdrawalView;

  private View coupleBackView;

  private View generalizeView;

  private View phoneLoginView;

  private View privacyAgreementView;

  private View privacyAgreementTextView;

  @UiThread
  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one step, for views that are only
    // read and never clicked.
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    View view;
    // For a view that is both a field and a click target, the raw view is found once. It is then
    // cast for the field, and the same instance is kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_home, "field 'tvHome' and method 'onViewClicked'");
    target.tvHome = Utils.castView(view, R.id.tv_home, "field 'tvHome'", TextStrongView.class);
    tvHomeView = view;
    // The debouncing listener drops a click that follows another before the first is handled. It
    // sends the click to onViewClicked, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_info, "field 'tvUserInfo' and method 'onViewClicked'");
    target.tvUserInfo = Utils.castView(view, R.id.tv_user_info, "field 'tvUserInfo'", TextStrongView.class);
    tvUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.commission = Utils.findRequiredViewAsType(source, R.id.mine_commission, "field 'commission'", TextView.class);
    target.withdrawal = Utils.findRequiredViewAsType(source, R.id.mine_withdrawal, "field 'withdrawal'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.mine_username, "field 'username'", TextView.class);
    // The avatar uses a QMUI rounded image view, so the activity's field must have that type or a
    // supertype for the cast to succeed.
    target.headportrait = Utils.findRequiredViewAsType(source, R.id.mine_headportrait, "field 'headportrait'", QMUIRadiusImageView.class);
    target.registerview = Utils.findRequiredViewAsType(source, R.id.mine_registerview, "field 'registerview'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mine_toparticipatein, "field 'toparticipatein' and method 'onViewClicked'");
    target.toparticipatein = Utils.castView(view, R.id.mine_toparticipatein, "field 'toparticipatein'", TextView.class);
    toParticipateInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_hangintheair, "field 'hangintheair' and method 'onViewClicked'");
    target.hangintheair = Utils.castView(view, R.id.mine_hangintheair, "field 'hangintheair'", TextView.class);
    hangInTheAirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_offthestocks, "field 'offthestocks' and method 'onViewClicked'");
    target.offthestocks = Utils.castView(view, R.id.mine_offthestocks, "field 'offthestocks'", TextView.class);
    offTheStocksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.notcontext = Utils.findRequiredViewAsType(source, R.id.not_context, "field 'notcontext'", LinearLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phone'", EditText.class);
    target.smscode = Utils.findRequiredViewAsType(source, R.id.et_sms, "field 'smscode'", EditText.class);
    // The field is named buttsms but is bound to the tv_get_sms id. Changing either side means
    // keeping the id and the cast type in step.
    view = Utils.findRequiredView(source, R.id.tv_get_sms, "field 'buttsms' and method 'onViewClicked'");
    target.buttsms = Utils.castView(view, R.id.tv_get_sms, "field 'buttsms'", TextStrongView.class);
    buttSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.refresh = Utils.findRequiredViewAsType(source, R.id.mine_refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.cellphonelanding = Utils.findRequiredViewAsType(source, R.id.mine_cellphonelanding, "field 'cellphonelanding'", LinearLayout.class);
    target.wechatlanding = Utils.findRequiredViewAsType(source, R.id.mine_wechatlanding, "field 'wechatlanding'", LinearLayout.class);
    target.landingtext = Utils.findRequiredViewAsType(source, R.id.mine_landingtext, "field 'landingtext'", TextView.class);
    // An ImageView is clickable here and, like the text views, goes through the same onViewClicked
    // dispatch.
    view = Utils.findRequiredView(source, R.id.userprivacyagreement_is, "field 'useris' and method 'onViewClicked'");
    target.useris = Utils.castView(view, R.id.userprivacyagreement_is, "field 'useris'", ImageView.class);
    userIsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This view is needed only for its click, so findRequiredView is used without a cast, and the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.mine_loginorregister, "method 'onViewClicked'");
    loginOrRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_withdrawal, "method 'onViewClicked'");
    withdrawalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_coupleback, "method 'onViewClicked'");
    coupleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_generalize, "method 'onViewClicked'");
    generalizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_phonelogin, "method 'onViewClicked'");
    phoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Two separate ids, the agreement row and its text, both send clicks to the same handler.
    // onViewClicked has to treat both ids if both should act.
    view = Utils.findRequiredView(source, R.id.userprivacyagreement, "method 'onViewClicked'");
    privacyAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.userprivacyagreement_text, "method 'onViewClicked'");
    privacyAgreementTextView = view;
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
    // The target is copied to a local before the field is nulled, so the rest of the method can
    // still reach the activity.
    MineActivity target = this.target;
    // A second unbind, or one after the binding is cleared, fails here instead of reaching a null
    // dereference further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field lets the activity release its views, so nothing touches them after
    // unbind.
    target.toolbarLayout = null;
    target.rvList = null;
    target.tvHome = null;
    target.tvUserInfo = null;
    target.commission = null;
    target.withdrawal = null;
    target.username = null;
    target.headportrait = null;
    target.registerview = null;
    target.toparticipatein = null;
    target.hangintheair = null;
    target.offthestocks = null;
    target.notcontext = null;
    target.phone = null;
    target.smscode = null;
    target.buttsms = null;
    target.refresh = null;
    target.cellphonelanding = null;
    target.wechatlanding = null;
    target.landingtext = null;
    target.useris = null;

    // Each listener captured the constructor's target parameter, not the field. So it still refers
    // to the activity after this.target is null, and it has to be detached from the view before
    // the stored reference is dropped.
    tvHomeView.setOnClickListener(null);
    tvHomeView = null;
    tvUserInfoView.setOnClickListener(null);
    tvUserInfoView = null;
    toParticipateInView.setOnClickListener(null);
    toParticipateInView = null;
    hangInTheAirView.setOnClickListener(null);
    hangInTheAirView = null;
    offTheStocksView.setOnClickListener(null);
    offTheStocksView = null;
    buttSmsView.setOnClickListener(null);
    buttSmsView = null;
    userIsView.setOnClickListener(null);
    userIsView = null;
    loginOrRegisterView.setOnClickListener(null);
    loginOrRegisterView = null;
    withdrawalView.setOnClickListener(null);
    withdrawalView = null;
    coupleBackView.setOnClickListener(null);
    coupleBackView = null;
    generalizeView.setOnClickListener(null);
    generalizeView = null;
    phoneLoginView.setOnClickListener(null);
    phoneLoginView = null;
    privacyAgreementView.setOnClickListener(null);
    privacyAgreementView = null;
    privacyAgreementTextView.setOnClickListener(null);
    privacyAgreementTextView = null;
  }
}
