/*
 * Holds the current set of gift receivers in one process-wide instance shared by all callers,
 * keyed by uid. showReceiver replaces the whole set through select, append and remove change one
 * entry each, and reset empties it. toSendParams turns the current set into the receiver list of a
 * send request. Each change is logged through GenerialRankLogger.
 */
package com.quavatro.cyvozo.business.room.generialrank.gift;

import android.util.SparseArray;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftUserParams;
import com.quavatro.cyvozo.business.room.generialrank.bean.GiftWallReceiverInfo;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;

public final class SelectedReceiverManager {

    /**
     * Keyed by uid, so one uid has at most one entry; putting the same uid again replaces the
     * stored info.
     */
    private SparseArray<GiftWallReceiverInfo> selectedReceivers;

    private SelectedReceiverManager() {
        selectedReceivers = new SparseArray<>();
    }

    public static SelectedReceiverManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Clears the set before adding, so afterward exactly this one receiver is selected.
     */
    public void select(GiftWallReceiverInfo receiver) {
        GenerialRankLogger.logGift("selectFromGeListClick uid = " + receiver.uid);
        selectedReceivers.clear();
        selectedReceivers.put(receiver.uid, receiver);
    }

    public void append(GiftWallReceiverInfo receiverInfo) {
        if (receiverInfo == null) {
            return;
        }
        GenerialRankLogger.logGift("appendOne uid:" + receiverInfo.uid);
        selectedReceivers.put(receiverInfo.uid, receiverInfo);
    }

    public void remove(GiftWallReceiverInfo receiverInfo) {
        if (receiverInfo == null) {
            return;
        }
        GenerialRankLogger.logGift("deleteOne uid:" + receiverInfo.uid);
        selectedReceivers.delete(receiverInfo.uid);
    }

    /**
     * False for any uid that was never added or has been removed, since get returns null for a
     * missing key.
     */
    public boolean isSelected(int uid) {
        return selectedReceivers.get(uid) != null;
    }


    public void reset() {
        GenerialRankLogger.logGift("resetParams");
        selectedReceivers.clear();
    }

    /**
     * SparseArray keeps its keys sorted, so receivers are added in ascending uid order whatever
     * order they were chosen in. An empty set yields params with no receivers.
     */
    public ClubSendGiftParams toSendParams() {
        ClubSendGiftParams sendParams = new ClubSendGiftParams();
        int size = selectedReceivers.size();
        for (int i = 0; i < size; i++) {
            GiftWallReceiverInfo receiverInfo = selectedReceivers.valueAt(i);
            ClubSendGiftUserParams params = new ClubSendGiftUserParams(receiverInfo.uid, "0", 0);

            sendParams.rcv_info.add(params);
        }

        return sendParams;
    }


    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates the instance once, even with several threads.
     */
    private static class SingletonHolder {
        private static SelectedReceiverManager INSTANCE = new SelectedReceiverManager();
    }
}
