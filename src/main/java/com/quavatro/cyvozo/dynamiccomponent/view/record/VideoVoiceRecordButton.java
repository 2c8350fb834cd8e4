/*
 * Image button that starts and stops recording through a RecordListener, driven by touch timing. A
 * press schedules a start 100ms later through the handler; holding past that starts recording and
 * releasing stops it, while a quicker tap starts on release and the next tap stops. Whether
 * recording is on comes from onRecordStart's result. After a failed start or a stop the button is
 * selected and activated, and a successful start clears both.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class VideoVoiceRecordButton extends ImageView implements Handler.Callback {
    /**
     * Bound to the looper of the thread that builds the view; its message 0 reaches handleMessage,
     * which starts recording.
     */
    private Handler handler;
    private RecordListener listener;
    private boolean recording;
    private boolean intercepted;

    public VideoVoiceRecordButton(Context context) {
        super(context);
        init(context, null);
    }

    public VideoVoiceRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VideoVoiceRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context c, AttributeSet s) {
        handler = new Handler(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While intercepted every touch is consumed and ignored; a recording in progress keeps
        // running until forceFinish.
        if (intercepted) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                vibrate();
                if (!recording) {
                    handler.sendEmptyMessageDelayed(0, 100);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!recording) {
                    startRecording();
                } else {
                    finishRecording();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pending delayed start and stops any recording.
                handler.removeMessages(0);
                if (recording) {
                    finishRecording();
                }
                break;
        }
        return true;
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(3);
        }
    }

    private void finishRecording() {
        // Removes any pending delayed start even when not recording, so a queued message cannot
        // restart it.
        handler.removeMessages(0);
        if (!recording) {
            return;
        }
        recording = false;
        setSelected(true);
        setActivated(true);
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    private void startRecording() {
        if (recording) {
            return;
        }
        if (listener != null) {
            // Recording turns on only if a listener is set and returns true.
            recording = listener.onRecordStart();
        }
        setSelected(!recording);
        setActivated(!recording);
    }

    public void setRecordListener(RecordListener l) {
        listener = l;
    }

    @Override
    public boolean handleMessage(Message message) {
        startRecording();
        return false;
    }

    public void forceFinish() {
        finishRecording();
    }

    public void setIntercept(boolean intercept) {
        this.intercepted = intercept;
    }

    public interface RecordListener {
        boolean onRecordStart();

        void onRecordStop();
    }
}
