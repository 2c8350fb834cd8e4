package com.quavatro.cyvozo.business.kingcard.manager;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.dynamiccomponent.R;

/**
 * Tells the user once per run that a video plays on the king card's free data rather than on
 * paid mobile data.
 */
public class KingCardPlayNotifier {
    private static final KingCardPlayNotifier INSTANCE = new KingCardPlayNotifier();

    private boolean notified;

    public static KingCardPlayNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyPlay() {
        if (notified) {
            return;
        }
        notified = true;
        ToastUtils.show(AppContext.getString(R.string.king_card_free_flow_play));
    }
}
