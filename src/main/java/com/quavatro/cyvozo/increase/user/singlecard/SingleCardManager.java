/*
 * Decides when a recommended card dialog may open and tells open dialogs to close. It is an
 * Observable singleton: RecommendSingleCardDialogActivity registers as an observer, and
 * notifyDismissed broadcasts a SingleCardPlaceholder that makes any open instance finish.
 */
package com.quavatro.cyvozo.increase.user.singlecard;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.homehall.api.entity.SingleCardModel;
import com.quavatro.cyvozo.increase.user.invitation.InvitationManager;
import com.quavatro.cyvozo.increase.user.singlecard.placeholder.SingleCardPlaceholder;

import java.util.Observable;

/**
 * 动态单卡片管理类
 */
public class SingleCardManager extends Observable {
    /**
     * 单例模式------懒汉式，使用java提供的ClassLoader机制来保证其线程安全
     */
    private static class SingletonHolder {
        private static final SingleCardManager INSTANCE = new SingleCardManager();
    }

    private SingleCardManager() {
    }

    public static SingleCardManager getInstance() {
        return SingleCardManager.SingletonHolder.INSTANCE;
    }

    public void tryShowCard(SingleCardModel model) {
        // 当前页面满足条件时才展示卡片
        Activity activity = ServiceLocator.getInstance().getTopActivity();
        HallStatus hallStatus = ServiceLocator.getInstance().getService(HallStatus.class);
        // Shows the card only when the hall is the top activity and is loading; otherwise the
        // model is dropped.
        if (hallStatus.isCurrentActivity(activity) && hallStatus.isLoading()) {
            InvitationManager.getInstance().dismiss();
            // Closing the old dialog first matters: its finish clears the refreshing flag, so
            // setting it true afterwards keeps it set for the new dialog. The new dialog registers
            // in onCreate, after this broadcast, so the broadcast cannot close it.
            getInstance().notifyDismissed();
            hallStatus.setRefreshing(true);
            RecommendSingleCardDialogActivity.showActivity(activity, model);
        }
    }

    /**
     * Marks the state as changed first, because Observable skips notifyObservers when nothing has
     * changed.
     */
    public void notifyDismissed() {
        setChanged();
        notifyObservers(new SingleCardPlaceholder());
    }
}
