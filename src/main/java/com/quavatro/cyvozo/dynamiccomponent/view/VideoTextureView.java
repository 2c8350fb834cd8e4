package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.meicam.sdk.NvsLiveWindow;

/**
 * The editor's video preview window; a sideways fling asks for the previous (to the right) or the
 * next (to the left) filter.
 */
public class VideoTextureView extends NvsLiveWindow {

    public interface TextureFillListener {
        void onPrevious();

        void onNext();
    }

    private final GestureDetector gestureDetector;
    private TextureFillListener fillListener;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (fillListener == null || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (e2.getX() > e1.getX()) {
                    fillListener.onPrevious();
                } else {
                    fillListener.onNext();
                }
                return true;
            }
        });
    }

    public void setOnFillListener(TextureFillListener listener) {
        this.fillListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
