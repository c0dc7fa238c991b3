/*
 * Shows the recording status in a popup. showRecordingTip starts an elapsed-seconds counter and
 * the volume animation, and showCancelTip and showErrorTip swap in a still icon and a message
 * through showStill. The ticker reposts itself on mTvRcTime every second, and the dismiss listener
 * removes it.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sq.dingdongcorpus.R;

/** The tips shown while recording: recording (with the volume and the seconds), cancel, too short. */
public class RecordVoicePopWindow extends PopupWindow {
    /**
     * Package-private views that every show method uses; the constructor passes this window and
     * its content view to the binding class, and nothing else here assigns them.
     */
    TextView mTvRcStatus;
    ImageView mIvRcStatus;
    ImageView mIvRcVolume;
    TextView mTvRcTime;

    private long startedAt;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Writes whole seconds since startedAt using integer division: 2500 ms gives 2
            // followed by a quote mark. It then schedules itself again one second later.
            mTvRcTime.setText((SystemClock.uptimeMillis() - startedAt) / 1000 + "\"");
            mTvRcTime.postDelayed(this, 1000);
        }
    };

    public RecordVoicePopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_record_voice, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        new RecordVoicePopWindow_ViewBinding(this, getContentView());
        setOnDismissListener(() -> mTvRcTime.removeCallbacks(ticker));
    }

    public void showRecordingTip() {
        if (!isShowing()) {   // a new recording: count from now
            startedAt = SystemClock.uptimeMillis();
            // Dropping any pending tick first keeps a single repeating chain, so the label does
            // not advance twice a second.
            mTvRcTime.removeCallbacks(ticker);
            ticker.run();
        }
        // Runs on every call, so coming back from the cancel tip restores the icon and the volume
        // while the seconds keep counting.
        mIvRcStatus.setImageResource(R.drawable.rc_mic);
        mIvRcVolume.setVisibility(View.VISIBLE);
        ((AnimationDrawable) mIvRcVolume.getDrawable()).start();
        mTvRcStatus.setText("手指上滑，取消发送");
    }

    public void showCancelTip() {
        showStill(R.drawable.rc_cancel, "松开手指，取消发送");
    }

    public void showErrorTip() {
        showStill(R.drawable.rc_error, "说话时间太短");
    }

    /**
     * Stops and hides the volume view; showRecordingTip makes it visible and starts it again.
     */
    private void showStill(int icon, String text) {
        mIvRcStatus.setImageResource(icon);
        ((VoiceImageView) mIvRcVolume).stopAnimation();
        mIvRcVolume.setVisibility(View.GONE);
        mTvRcStatus.setText(text);
    }
}
