/*
 * Hands FM exit state to FmExitReopenManager. subscribeFmData saves the live model and the last
 * keep-alive time, starts the manager's timer and keeps its Subscription here. stopFmData cancels
 * those timers and clears the saved data.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import com.quavatro.cyvozo.business.fmroom.manager.FmExitReopenManager;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FmSubscriptionPresenter extends FmFragmentModuleBase {


    private CompositeSubscription subscriptions2;

    public FmSubscriptionPresenter(RoomPlayView fragment) {
        super(fragment);
        subscriptions2 = new CompositeSubscription();
    }

    public void subscribeFmData(long lastKeepLiveTime) {
        final LiveModel liveModel = this.getLiveModel();
        if (liveModel == null) {
            return;
        }
        FmExitReopenManager.getInstance().saveExitData(liveModel, lastKeepLiveTime);
        Subscription subscription = FmExitReopenManager.getInstance().startTimer();
        // stopFmData sets the field to null, so a later subscribe builds a new container; an
        // unsubscribed CompositeSubscription would cancel anything added to it at once.
        if (null == subscriptions2) {
            subscriptions2 = new CompositeSubscription();
        }
        subscriptions2.add(subscription);
    }

    public void stopFmData() {
        if (subscriptions2 != null && !subscriptions2.isUnsubscribed()) {
            subscriptions2.unsubscribe();
            subscriptions2 = null;
        }
        FmExitReopenManager.getInstance().clearExitData();
    }
}
