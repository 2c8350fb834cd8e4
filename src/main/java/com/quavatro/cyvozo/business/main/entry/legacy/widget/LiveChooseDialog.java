/*
 * Dialog offering several choices, each backed by a layout, that forwards a tap to an
 * OnChooseListener. A tap always dismisses the dialog first. onClick then compares the tapped view
 * by identity with each stored layout, records a tracking event for the live, radio and feed
 * choices, and calls the matching listener method when a listener is set.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.shortvideo.phonebind.ShortVideoPhoneBindManager;
import com.quavatro.cyvozo.business.shortvideo.phonebind.ShortVideoPhoneBindDialog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMainFeedNew;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMainLive;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMainRadio;

public class LiveChooseDialog extends Dialog implements View.OnClickListener {

    private LinearLayout liveLayout;
    private LinearLayout radioLayout;
    private LinearLayout hostLayout;

    private LinearLayout feedLayout;
    private OnChooseListener listener;

    protected LiveChooseDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        this.dismiss();
        if (view == liveLayout) {
            TrackDispatcher.track(new TrackHallMainLive());
            if (this.listener != null) {
                this.listener.onLiveSelected();
            }
        }
        // The radio tracking event is sent only when a listener is set, whereas the live choice is
        // tracked whether or not there is a listener.
        if (view == this.radioLayout && this.listener != null) {
            TrackDispatcher.track(new TrackHallMainRadio());
            this.listener.onRadioSelected();
        }
        if (view == this.feedLayout) {
            TrackHallMainFeedNew trackHallMainFeedNew = new TrackHallMainFeedNew();
            trackHallMainFeedNew.page = "out";
            TrackDispatcher.track(trackHallMainFeedNew);
            // When the phone-bind manager reports that a bind is needed, the bind dialog is shown
            // instead and onFeedSelected is not called.
            if (ShortVideoPhoneBindManager.getInstance().needsPhoneBind()) {
                new ShortVideoPhoneBindDialog(this.getContext()).show();
            } else if (this.listener != null) {
                this.listener.onFeedSelected();
            }
        }
        // The host choice records no tracking event.
        if (view == this.hostLayout) {
            if (this.listener != null) {
                this.listener.onHostSelected();
            }
        }
    }

    public interface OnChooseListener {
        void onCancel();

        void onHostSelected();

        void onLiveSelected();

        void onRadioSelected();

        void onFeedSelected();
    }
}
