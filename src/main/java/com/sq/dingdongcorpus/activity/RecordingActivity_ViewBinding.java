/*
 * Binds the recording screen's views to a RecordingActivity and sends the clicks on several of
 * them to the activity's onViewClicked. The constructor finds each view by id in source, casts it
 * to the field's type and assigns it. For clickable ones it also keeps the raw view and installs a
 * debouncing listener. unbind reverses all of this once: it clears the activity fields, then
 * removes each listener and drops the kept views.
 */
package com.sq.dingdongcorpus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.widget.MarqueeTextView;
import com.sq.dingdongcorpus.widget.RecordAudioButton;
import com.sq.dingdongcorpus.widget.TextStrongView;

public class RecordingActivity_ViewBinding implements Unbinder {
  /**
   * Target activity; null after unbind, which makes a repeated unbind throw.
   */
  private RecordingActivity target;

  /**
   * Clickable views kept only so unbind can detach their listeners. Each one is also in an
   * activity field, except operationAView and operationBView.
   */
  private View tbBackView;

  private View tbRightIcon1View;

  private View exampleView;

  private View submitView;

  private View playbackView;

  private View receiveEnvelopeView;

  private View operationAView;

  private View operationBView;

  @UiThread
  public RecordingActivity_ViewBinding(RecordingActivity target, View source) {
    this.target = target;

    View view;
    // The back icon is looked up once, cast into tbBack, and kept as tbBackView for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.tb_back, "field 'tbBack' and method 'onViewClicked'");
    target.tbBack = Utils.castView(view, R.id.tb_back, "field 'tbBack'", ImageView.class);
    tbBackView = view;
    // All listeners here forward to one onViewClicked. The activity must branch on the clicked
    // view's id, and the debouncing base class ignores a click that comes before the previous one
    // is processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    // tbRightIcon2 is bound only as a field, while tbRightIcon1 below also gets a click listener.
    // Only the first of the two right-hand icons reacts to taps through this binding.
    target.tbRightIcon2 = Utils.findRequiredViewAsType(source, R.id.tb_right_icon2, "field 'tbRightIcon2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tb_right_icon1, "field 'tbRightIcon1' and method 'onViewClicked'");
    target.tbRightIcon1 = Utils.castView(view, R.id.tb_right_icon1, "field 'tbRightIcon1'", ImageView.class);
    tbRightIcon1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llRightIcon1 = Utils.findRequiredViewAsType(source, R.id.ll_right_icon1, "field 'llRightIcon1'", FrameLayout.class);
    target.tbRightEdit = Utils.findRequiredViewAsType(source, R.id.tb_right_edit, "field 'tbRightEdit'", TextView.class);
    target.tbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'tbLayout'", RelativeLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    // The record control is a RecordAudioButton bound only as a field, so any touch handling for
    // it has to be set up by the activity.
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", RecordAudioButton.class);
    // The refresh_view id is cast to LinearLayout, so the activity's refresh field must accept a
    // LinearLayout.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.recording_example, "field 'example' and method 'onViewClicked'");
    target.example = Utils.castView(view, R.id.recording_example, "field 'example'", ImageView.class);
    exampleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.yescontext = Utils.findRequiredViewAsType(source, R.id.yes_context, "field 'yescontext'", LinearLayout.class);
    target.notcontext = Utils.findRequiredViewAsType(source, R.id.not_context, "field 'notcontext'", LinearLayout.class);
    target.nottext = Utils.findRequiredViewAsType(source, R.id.not_context_text, "field 'nottext'", TextView.class);
    // tv_title is bound as a MarqueeTextView, a type from the app's own widget package.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", MarqueeTextView.class);
    target.tvPNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvPNumber'", TextView.class);
    target.tvdistrictagesex = Utils.findRequiredViewAsType(source, R.id.tv_districtagesex, "field 'tvdistrictagesex'", TextView.class);
    target.priceamount = Utils.findRequiredViewAsType(source, R.id.tv_priceamount, "field 'priceamount'", TextView.class);
    target.sharemoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'sharemoney'", TextView.class);
    target.sharereferral = Utils.findRequiredViewAsType(source, R.id.tv_referral, "field 'sharereferral'", TextView.class);
    target.qrcodeimg = Utils.findRequiredViewAsType(source, R.id.iv_qrcodeimg, "field 'qrcodeimg'", ImageView.class);
    // The submit text and the ll_submit container are separate views. Only the container receives
    // clicks, so taps on the text reach the handler through its parent layout only.
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit_txt, "field 'tvSubmit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_submit, "field 'llsubmit' and method 'onViewClicked'");
    target.llsubmit = Utils.castView(view, R.id.ll_submit, "field 'llsubmit'", LinearLayout.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_playback, "field 'playback' and method 'onViewClicked'");
    target.playback = Utils.castView(view, R.id.im_playback, "field 'playback'", ImageView.class);
    playbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.shareview = Utils.findRequiredViewAsType(source, R.id.tv_shareview, "field 'shareview'", FrameLayout.class);
    target.submitimg = Utils.findRequiredViewAsType(source, R.id.ll_submit_img, "field 'submitimg'", ImageView.class);
    target.recordview = Utils.findRequiredViewAsType(source, R.id.record_view, "field 'recordview'", LinearLayout.class);
    // The receive-envelope view is a TextStrongView that is both stored and clickable.
    view = Utils.findRequiredView(source, R.id.tv_receiveenvelope, "field 'receiveenvelope' and method 'onViewClicked'");
    target.receiveenvelope = Utils.castView(view, R.id.tv_receiveenvelope, "field 'receiveenvelope'", TextStrongView.class);
    receiveEnvelopeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The two operation views are needed only for clicks. They are found without a cast, and no
    // activity field is set for them.
    view = Utils.findRequiredView(source, R.id.operation_ona, "method 'onViewClicked'");
    operationAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.operation_onb, "method 'onViewClicked'");
    operationBView = view;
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
    // The target is read into a local before the field is nulled, so the field clears below still
    // reach the activity.
    RecordingActivity target = this.target;
    // Guards against a double unbind. The first call leaves this.target null, so a second call
    // stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its view references once it no longer uses the
    // layout.
    target.tbBack = null;
    target.tbTitle = null;
    target.tbRightIcon2 = null;
    target.tbRightIcon1 = null;
    target.llRightIcon1 = null;
    target.tbRightEdit = null;
    target.tbLayout = null;
    target.rvList = null;
    target.tvRecord = null;
    target.refresh = null;
    target.example = null;
    target.yescontext = null;
    target.notcontext = null;
    target.nottext = null;
    target.tvTitle = null;
    target.tvPNumber = null;
    target.tvdistrictagesex = null;
    target.priceamount = null;
    target.sharemoney = null;
    target.sharereferral = null;
    target.qrcodeimg = null;
    target.tvSubmit = null;
    target.llsubmit = null;
    target.playback = null;
    target.shareview = null;
    target.submitimg = null;
    target.recordview = null;
    target.receiveenvelope = null;

    // The anonymous listeners hold the constructor's target argument. Removing them from each view
    // stops the views from keeping the activity reachable.
    tbBackView.setOnClickListener(null);
    tbBackView = null;
    tbRightIcon1View.setOnClickListener(null);
    tbRightIcon1View = null;
    exampleView.setOnClickListener(null);
    exampleView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    playbackView.setOnClickListener(null);
    playbackView = null;
    receiveEnvelopeView.setOnClickListener(null);
    receiveEnvelopeView = null;
    operationAView.setOnClickListener(null);
    operationAView = null;
    operationBView.setOnClickListener(null);
    operationBView = null;
  }
}
