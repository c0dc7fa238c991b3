/*
 * Binds the four status, volume and time views of a RecordVoicePopWindow from a root view into its
 * fields, and clears them again on unbind. The constructor runs on the UI thread and must finish
 * before those fields are read. After unbind, the binding no longer holds its target.
 */
package com.sq.dingdongcorpus.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sq.dingdongcorpus.R;

public class RecordVoicePopWindow_ViewBinding implements Unbinder {
    private RecordVoicePopWindow target;

    @UiThread
    public RecordVoicePopWindow_ViewBinding(RecordVoicePopWindow target, View view) {
        this.target = target;
        // Each ButterKnife lookup throws if the id is missing from the view or has another type,
        // and the quoted field name appears in that error.
        target.mTvRcStatus = Utils.findRequiredViewAsType(view, R.id.tv_rc_status, "field 'mTvRcStatus'", TextView.class);
        target.mIvRcStatus = Utils.findRequiredViewAsType(view, R.id.iv_rc_status, "field 'mIvRcStatus'", ImageView.class);
        target.mIvRcVolume = Utils.findRequiredViewAsType(view, R.id.iv_rc_volume, "field 'mIvRcVolume'", ImageView.class);
        target.mTvRcTime = Utils.findRequiredViewAsType(view, R.id.tv_rc_time, "field 'mTvRcTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordVoicePopWindow target = this.target;
        // A second unbind fails here, because the first one already cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvRcStatus = null;
        target.mIvRcStatus = null;
        target.mIvRcVolume = null;
        target.mTvRcTime = null;
    }
}
