/*
 * Connects UserInfoActivity's view fields and its one click handler to the views found under a
 * given root view. The constructor looks up each id under source and casts the view to its field's
 * type. For the nine clickable views it keeps the view in a field of its own and attaches a
 * listener that forwards the click to target.onViewClicked, which then tells the views apart by
 * id. unbind undoes the work: it clears the activity's fields, detaches the listeners and drops
 * the kept views, and it may run only once per binding.
 */
package com.sq.dingdongcorpus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.widget.TextStrongView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private UserInfoActivity target;

  /**
   * This field and the eight View fields below it are kept only so unbind can detach their
   * listeners.
   */
  private View tbBackView;

  private View tvEditView;

  private View tvGetSmsView;

  private View useragreementView;

  private View usinghelpView;

  private View aboutusView;

  private View versionnumberView;

  private View logoutView;

  private View consentView;

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, because this view feeds both and
    // either could be the reason for a failed lookup.
    view = Utils.findRequiredView(source, R.id.tb_back, "field 'tbBack' and method 'onViewClicked'");
    target.tbBack = Utils.castView(view, R.id.tb_back, "field 'tbBack'", ImageView.class);
    tbBackView = view;
    // ButterKnife's debouncing listener ignores further clicks that come before its posted
    // re-enable has run, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.tbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'tbLayout'", RelativeLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etNameReal = Utils.findRequiredViewAsType(source, R.id.et_name_real, "field 'etNameReal'", EditText.class);
    // The field and id are bound with their spelling as it stands, etCrad and et_crad.
    target.etCrad = Utils.findRequiredViewAsType(source, R.id.et_crad, "field 'etCrad'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextStrongView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_sms, "field 'tvGetSms' and method 'onViewClicked'");
    target.tvGetSms = Utils.castView(view, R.id.tv_get_sms, "field 'tvGetSms'", TextStrongView.class);
    tvGetSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etSms = Utils.findRequiredViewAsType(source, R.id.et_sms, "field 'etSms'", EditText.class);
    // The field name differs from its id here: sms_view is bound to et_sms_view and typed as a
    // FrameLayout.
    target.sms_view = Utils.findRequiredViewAsType(source, R.id.et_sms_view, "field 'sms_view'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_useragreement, "field 'useragreement' and method 'onViewClicked'");
    target.useragreement = Utils.castView(view, R.id.tv_useragreement, "field 'useragreement'", TextView.class);
    useragreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_usinghelp, "field 'usinghelp' and method 'onViewClicked'");
    target.usinghelp = Utils.castView(view, R.id.tv_usinghelp, "field 'usinghelp'", TextView.class);
    usinghelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_aboutus, "field 'aboutus' and method 'onViewClicked'");
    target.aboutus = Utils.castView(view, R.id.tv_aboutus, "field 'aboutus'", TextView.class);
    aboutusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_versionnumber, "field 'versionnumber' and method 'onViewClicked'");
    target.versionnumber = Utils.castView(view, R.id.tv_versionnumber, "field 'versionnumber'", TextView.class);
    versionnumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The image only gets a field, with no listener. Clicks for this area are taken by
    // butt_consent below, which has a listener but no field.
    target.consentimg = Utils.findRequiredViewAsType(source, R.id.butt_consent_img, "field 'consentimg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tsv_logout, "field 'logout' and method 'onViewClicked'");
    target.logout = Utils.castView(view, R.id.tsv_logout, "field 'logout'", TextStrongView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.yescontext = Utils.findRequiredViewAsType(source, R.id.yes_context, "field 'yescontext'", LinearLayout.class);
    target.notcontext = Utils.findRequiredViewAsType(source, R.id.not_context, "field 'notcontext'", LinearLayout.class);
    target.nottext = Utils.findRequiredViewAsType(source, R.id.not_context_text, "field 'nottext'", TextView.class);
    // The description names only the method, since this view is looked up just to attach the
    // listener.
    view = Utils.findRequiredView(source, R.id.butt_consent, "method 'onViewClicked'");
    consentView = view;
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
    UserInfoActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbBack = null;
    target.tbTitle = null;
    target.tbLayout = null;
    target.etName = null;
    target.etPhone = null;
    target.etNameReal = null;
    target.etCrad = null;
    target.tvEdit = null;
    target.tvGetSms = null;
    target.etSms = null;
    target.sms_view = null;
    target.useragreement = null;
    target.usinghelp = null;
    target.aboutus = null;
    target.versionnumber = null;
    target.consentimg = null;
    target.logout = null;
    target.yescontext = null;
    target.notcontext = null;
    target.nottext = null;

    // Detaching the listeners stops the views from forwarding clicks to an activity whose fields
    // are already null.
    tbBackView.setOnClickListener(null);
    tbBackView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvGetSmsView.setOnClickListener(null);
    tvGetSmsView = null;
    useragreementView.setOnClickListener(null);
    useragreementView = null;
    usinghelpView.setOnClickListener(null);
    usinghelpView = null;
    aboutusView.setOnClickListener(null);
    aboutusView = null;
    versionnumberView.setOnClickListener(null);
    versionnumberView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    consentView.setOnClickListener(null);
    consentView = null;
  }
}
