package com.cyvozo.gift.giftwall.factory.giftwall.domain.tips;

import android.app.Activity;
import android.view.View;

import com.cyvozo.gift.R;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

/**
 * The one-time hints of the gift wall: above the combo button the first time it shows, and above
 * the send button the first time a gift can be sent again. Each shows once per install, for
 * TIP_DURATION_MS.
 */
public final class GiftTipPopups {

    static final int TIP_DURATION_MS = 3000;
    static final String CONTINUE_TIP_SHOWN = "gift_continue_tip_shown";
    static final String SEND_TIP_SHOWN = "gift_send_tip_shown";

    private GiftTipPopups() {
    }

    public static void showContinueGiftTip(View anchor, Activity activity) {
        showOnce(CONTINUE_TIP_SHOWN, anchor, activity, R.string.gift_continue_tip);
    }

    public static void showSendGiftTip(View anchor, Activity activity) {
        showOnce(SEND_TIP_SHOWN, anchor, activity, R.string.gift_send_tip);
    }

    private static void showOnce(String key, View anchor, Activity activity, int textId) {
        if (anchor == null || activity == null || activity.isFinishing()) {
            return;
        }
        PreferenceStore.BooleanPreference shown = PreferenceStore.of(key, false);
        if (shown.get()) {
            return;
        }
        shown.set(true);
        PopupTip.create(activity, TIP_DURATION_MS, R.layout.gift_layout_popup_tip, true, PopupTip.ALT_STYLE)
                .show(anchor, activity.getString(textId));
    }
}
