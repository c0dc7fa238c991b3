/*
 * Turns a text view into a hold-to-record control: onTouchEvent maps each touch action to a label,
 * the pressed state and a call on the RecordVoiceCallback set by setOnVoiceButtonCallBack.
 * ACTION_DOWN starts recording, and ACTION_UP or ACTION_CANCEL ends it with exactly one of
 * onStopRecord or onRecordError. In between, willCancel remembers which side of the cancel line
 * the finger is on.
 */
package com.sq.dingdongcorpus.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Press and hold to record: pressing starts, releasing ends, sliding up off the button offers to
 * cancel (sliding back continues), and a release under a second is an error.
 */
public class RecordAudioButton extends AppCompatTextView {
    /** the shortest recording, in milliseconds */
    static final long MIN_DURATION = 1000;

    public interface RecordVoiceCallback {
        void onStartRecord();

        /** isFinished is false when the recording was cancelled */
        void onStopRecord(boolean isFinished);

        void onWillCancelRecord();

        void onContinueRecord();

        void onRecordError();
    }

    private RecordVoiceCallback callback;
    private CharSequence idleText;
    private boolean willCancel;

    public RecordAudioButton(Context context) {
        this(context, null);
    }

    public RecordAudioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RecordAudioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super has applied the layout attributes, so reset restores the XML text; text
        // set later is not captured.
        idleText = getText();
    }

    public void setOnVoiceButtonCallBack(RecordVoiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callback == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on every press so a cancel state cannot carry over from an earlier
                // gesture.
                willCancel = false;
                setPressed(true);
                setText("松开 结束");
                callback.onStartRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // above the button by more than its height: a release now cancels
                boolean outside = event.getY() < -getHeight();
                // Only changes of side are reported. With a height of 120 px, y = -130 reports
                // onWillCancelRecord once, and a later y = -100 reports onContinueRecord.
                if (outside != willCancel) {
                    willCancel = outside;
                    setText(outside ? "松开 取消" : "松开 结束");
                    if (outside) {
                        callback.onWillCancelRecord();
                    } else {
                        callback.onContinueRecord();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                reset();
                // A cancel wins even for a short press. Otherwise the press length is the up time
                // minus the down time, so 800 ms gives onRecordError and 1000 ms gives
                // onStopRecord(true).
                if (willCancel) {
                    callback.onStopRecord(false);
                } else if (event.getEventTime() - event.getDownTime() < MIN_DURATION) {
                    callback.onRecordError();
                } else {
                    callback.onStopRecord(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                callback.onStopRecord(false);
                break;
            default:
                break;
        }
        // Consuming every action keeps the rest of the gesture coming to this view.
        return true;
    }

    private void reset() {
        setPressed(false);
        setText(idleText);
    }
}
