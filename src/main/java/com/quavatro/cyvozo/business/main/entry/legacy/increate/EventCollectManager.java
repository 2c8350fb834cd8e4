/*
 * A process-wide singleton, created lazily through the holder class, that reports three user
 * events through EventCollectApi and hands each result to a DefaultSubscriber. Only the
 * hall-visible report checks login first.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.Observable;

public class EventCollectManager extends Observable {

    /**
     * Static and shared by the process: it is true only for the first hall-visible report sent
     * after start-up and false for every later one.
     */
    private static boolean pendingHallVisible = true;

    private EventCollectManager() {
    }

    public static EventCollectManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void requestHallVisible() {
        // A logged-out call returns before pendingHallVisible is cleared, so the first report
        // still carries true once the user logs in.
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            return;
        }

        EventCollectApi.collectOnHallVisible(pendingHallVisible).subscribe(
                new DefaultSubscriber("EventCollectManager.eventCollectOnHallVisible()"));
        pendingHallVisible = false;
    }

    public void requestPerfectedUserInfo() {
        EventCollectApi.collectOnPerfectedUserInfo().subscribe(
                new DefaultSubscriber("EventCollectManager.eventCollectOnPerfectedUserInfo()"));
    }

    public void requestUserGuideFinished() {
        EventCollectApi.collectOnUserGuideFinished().subscribe(
                new DefaultSubscriber("EventCollectManager.eventCollectOnUserGuideFinished()"));
    }


    private static class SingletonHolder {
        private static final EventCollectManager INSTANCE = new EventCollectManager();
    }

}
