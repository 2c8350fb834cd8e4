/*
 * Pixel sizes converted once, at class load, from 104dp and 40dp using the application context.
 */
package com.quavatro.cyvozo.imchat.call;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

public class CallDimens {
    public static final int avatarSize = DensityUtils.dpToPx(AppContext.getContext(), 104);
    public static final int iconSize = DensityUtils.dpToPx(AppContext.getContext(), 40);
}
