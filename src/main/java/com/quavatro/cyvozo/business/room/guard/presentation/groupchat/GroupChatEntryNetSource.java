/*
 * Implements the entry source by delegating straight to the guard network manager's static group
 * chat entry request, passing the timeout through unchanged.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.groupchat;

import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrEntry;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GroupChatEntryNetSource implements GroupChatContract.GroupChatEntrySource{

    @Override
    public Observable<HttpResponse2<GroupChatEntrEntry>> loadEntry(int timeout) {
        return GuardNetManager.requestGroupChatEntry(timeout);
    }

}
