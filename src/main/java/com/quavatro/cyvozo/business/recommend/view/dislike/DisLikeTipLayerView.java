/*
 * Non-clickable hint overlay that plays a breathing circle animation and removes itself from its
 * parent after four seconds. Attaching starts the animation and queues message 1 on a main-looper
 * handler with a 4000 ms delay. Detaching stops the animation and drops any queued message, so a
 * view removed early is not removed a second time later.
 */
package com.quavatro.cyvozo.business.recommend.view.dislike;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.view.CircleBreathTipView;

public class DisLikeTipLayerView extends FrameLayout {


    private CircleBreathTipView breathView;

    public DisLikeTipLayerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        breathView = (CircleBreathTipView) LayoutInflater.from(getContext()).inflate(R.layout.view_disliketip, this).findViewById(R.id.tipview);
        breathView.setCenterPercent(0.6f);
        // The layer itself does not consume taps.
        setClickable(false);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        breathView.startBreathing();
        // The removal timer restarts on every attach, so a re-attached view gets a fresh four
        // seconds.
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        breathView.stopBreathing();
        // Cancels the pending self-removal so it cannot act on a view that is already detached.
        handler.removeMessages(1);
    }

    /**
     * Bound to the main looper because removeSelf changes the view hierarchy.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                removeSelf();
            }
        }
    };

    private void removeSelf() {
        if(getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
