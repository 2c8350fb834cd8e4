package com.quavatro.cyvozo.mechanism.chatter.util;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

/**
 * Dimensions of the room chat (and the views beside it) in pixels of this screen.
 */
public final class ChatDimenUtil {

    private ChatDimenUtil() {
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dpToPx(AppContext.getContext(), dp);
    }
}
