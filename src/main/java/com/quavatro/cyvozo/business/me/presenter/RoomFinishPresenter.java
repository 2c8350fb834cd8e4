/*
 * Prepares a finished live's lists. loadLive clears the paging state and collected ids, then 100
 * ms later reloads from chatCache the id lists kept for this liver and live before refreshing
 * every list. The logged-in user's uid serves as the liver id. subscribe passes the current id
 * sets back to chatCache and forwards each emitted value to the given action.
 */
package com.quavatro.cyvozo.business.me.presenter;

import android.os.Handler;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.livefinish.listener.LiveFinishPresenter;

import java.util.List;

import rx.functions.Action1;

/**
 * 房间结束界面Presenter
 *
 */

public class RoomFinishPresenter extends LiveFinishPresenter {

    @Override
    public void loadLive(String liveID, Handler handler, long startTime) {
        this.liveId = liveID;
        this.startTime = startTime;
        hasMoreGifts = false;
        giftOffset = 0;
        contributions.clear();
        hasMoreNewFuns = false;
        newFunsOffset = 0;
        newFunsUsers.clear();
        hasMoreCompany = false;
        companyOffset = 0;
        companyUsers.clear();
        giftSentIds.clear();
        chatSentIds.clear();

        // loadIds runs on the handler's thread about 100 ms later, while selectedUsers is cleared
        // right away, before those ids are reloaded.
        handler.postDelayed(() -> loadIds(), 100);

        selectedUsers.clear();
    }

    private void loadIds() {
        List<Integer> ints = chatCache.getSendList(String.valueOf(getLiverId()), getLiveId());
        // A null list from the cache is skipped, leaving the set empty as loadLive left it.
        if (ints != null) {
            giftSentIds.addAll(ints);
        }
        ints = chatCache.getChatedList(String.valueOf(getLiverId()), getLiveId());
        if (ints != null) {
            chatSentIds.addAll(ints);
        }
        // Lists are refreshed only after both id sets are filled.
        refreshAllLists();
    }

    @Override
    protected String getLiveId() {
        return liveId;
    }

    @Override
    protected int getLiverId() {
        // The logged-in user's uid is used as the liver id, both for cache keys and in subscribe.
        return ServiceLocator.getInstance().getService(LoginService.class).getUid();
    }

    public void subscribe(Action1 onNext) {
        // Passes the sets as they stand at call time; onNext is a raw Action1, so each emitted
        // value is forwarded unchecked.
        chatCache.updateLists(String.valueOf(getLiverId()), getLiveId(), giftSentIds, chatSentIds, integer -> onNext.call(integer));
    }

}
