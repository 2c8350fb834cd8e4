/*
 * Connects bus events to the screen. It registers on the default EventBus when constructed,
 * creates one RecTimeView inside the given container on the first event that has info, and
 * forwards each event's info to that view. When its exit animation ends, the view calls
 * removeView, so the next event builds a fresh view. After destroy, the presenter unregisters and
 * drops its context and container, so any late events fail the null checks and are ignored.
 */
package com.quavatro.cyvozo.business.room.generialrank.rectime;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;

import de.greenrobot.event.EventBus;

/**
 * 招募时间 presenter
 */
public class RecTimePresenter {

    private Context context;
    private FrameLayout container;
    private RecTimeView view;

    public RecTimePresenter(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;

        if (!EventBus.getDefault().isRegistered(RecTimePresenter.this)) {
            EventBus.getDefault().register(RecTimePresenter.this);
        }
    }

    public void onEventMainThread(RecTimeParser event) {
        GenerialRankLogger.logRec("rec time receive");
        if (event == null || event.info == null || context == null || container == null) {
            GenerialRankLogger.logRec("rec time receive null");
            return;
        }
        // The view is reused while cached. RecTimeView.show drops events that arrive during a
        // running animation instead of queueing them.
        if (view == null) {
            GenerialRankLogger.logRec("rec time receive add view");
            view = new RecTimeView(context);
            view.setPresenter(this);
            container.addView(view);
        }
        view.show(event.info);
    }

    public void removeView() {

        if (view == null) {
            return;
        }
        view.setPresenter(null);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
            view = null;
        }

    }

    public void destroy() {
        if (EventBus.getDefault().isRegistered(RecTimePresenter.this)) {
            EventBus.getDefault().unregister(RecTimePresenter.this);
        }
        removeView();
        container = null;
        context = null;
    }

}
