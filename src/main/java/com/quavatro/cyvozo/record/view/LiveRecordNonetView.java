/*
 * Inflates live_record_nonet and turns two taps into callbacks. A tap on loading_nocontent calls
 * the ReplayListener shared with LiveRecordFinishView, and a tap on img_close calls the
 * CloseListener. Each listener is set separately and may be left unset, in which case its tap does
 * nothing.
 */
package com.quavatro.cyvozo.record.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;

public class LiveRecordNonetView extends CustomBaseViewRelative implements View.OnClickListener {
    /**
     * replay listener
     */
    private LiveRecordFinishView.ReplayListener replayListener;
    /**
     * close listener
     */
    private CloseListener closeListener;

    private View loadingView;

    private ImageView closeImageView;


    public LiveRecordNonetView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_record_nonet;
    }

    public void setReplayListener(LiveRecordFinishView.ReplayListener replayListener) {
        this.replayListener = replayListener;
    }

    public void setCloseListener(CloseListener l) {
        this.closeListener = l;
    }

    /**
     * Both click targets are registered here, so the listeners only see taps after initViews has
     * run; a listener can be replaced later without registering again, since onClick reads the
     * field on each tap.
     */
    @Override
    protected void initViews() {
        this.loadingView = this.findViewById(R.id.loading_nocontent);
        loadingView.setOnClickListener(this);
        this.closeImageView = (ImageView) this.findViewById(R.id.img_close);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.loading_nocontent) {
            if (replayListener != null) {
                replayListener.onReplay();
            }
        } else if (id == R.id.img_close) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }

    }

    /**
     * Callback for the img_close tap; onClose takes no arguments, so the owner decides what
     * closing means.
     */
    public static interface CloseListener {
        void onClose();
    }
}
