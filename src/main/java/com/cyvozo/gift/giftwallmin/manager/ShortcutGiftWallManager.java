package com.cyvozo.gift.giftwallmin.manager;

import android.app.Activity;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwallmin.callback.GiftWallCallback;

/**
 * The shortcut gift wall of a room: after a big gift was sent from the wall, the continue-send
 * button sends the same gift again, one per tap, all taps of one run forming one combo (the same
 * combo code, a growing combo count). The room does the sending through its callback.
 */
public class ShortcutGiftWallManager {

    private final Activity activity;
    private final int liveUid;
    private final String liveId;
    private final String liveType;
    private GiftWallCallback callback;

    private GiftModel shownGift;
    private int comboCount;
    private String comboCode;

    public ShortcutGiftWallManager(Activity activity, int liveUid, String liveId, String liveType, GiftWallCallback callback) {
        this.activity = activity;
        this.liveUid = liveUid;
        this.liveId = liveId;
        this.liveType = liveType;
        this.callback = callback;
    }

    /**
     * Forgets the shown gift and any combo.
     */
    public void resetState() {
        shownGift = null;
        stopContinue();
    }

    /**
     * Ends the running combo; the shown gift stays for the next run.
     */
    public void clearState() {
        stopContinue();
    }

    public void stopContinue() {
        comboCount = 0;
        comboCode = null;
    }

    public void release() {
        resetState();
        callback = null;
    }

    /**
     * The gift the button sends; a new gift starts a new combo.
     */
    public void setShownGift(GiftModel gift) {
        if (shownGift == null || gift == null || shownGift.id != gift.id) {
            stopContinue();
        }
        shownGift = gift;
    }

    public GiftModel getShownGift() {
        return shownGift;
    }

    public int getComboCount() {
        return comboCount;
    }

    /**
     * Sends the shown gift once more as the next hit of the combo; false when there is no gift or
     * no room to send it.
     */
    public boolean sendContinue() {
        if (shownGift == null || callback == null) {
            return false;
        }
        if (comboCode == null) {
            comboCode = liveUid + "_" + System.currentTimeMillis();
        }
        comboCount++;
        GiftSendParams params = new GiftSendParams(shownGift.id, 1, 0);
        params.name = shownGift.gift_name;
        params.comboCount = comboCount;
        params.sendKey = comboCode;
        params.targetId = liveId;
        callback.sendGift(params);
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getLiveType() {
        return liveType;
    }
}
