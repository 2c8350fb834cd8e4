/*
 * Contract for a per-group store of sent and chatted id lists, with queued updates and saves that
 * report an Integer result code.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import java.util.List;

import rx.functions.Action1;

public interface SendChatedCacheStore {
    void updateLists(String groupId, String subGroupId, List<Integer> send, List<Integer> chated, Action1<Integer> callback);

    List<Integer> getSendList(String groupId, String subGroupId);

    List<Integer> getChatedList(String groupId, String subGroupId);

    void save(Action1 callback);
}
