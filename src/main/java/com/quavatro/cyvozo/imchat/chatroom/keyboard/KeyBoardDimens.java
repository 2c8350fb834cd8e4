/*
 * Pixel sizes for the chat keyboard, each converted from dp once, when the class is first
 * initialized, using the context AppContext returns at that moment. The three row heights (20, 36
 * and 55 dp) are picked by ChatInputView.adjustInputHeight. All three margins are the same 10 dp,
 * so switching rows changes only the height. The panel heights cover four separate sizes between
 * 60 and 342 dp.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

public class KeyBoardDimens {
    public static final int ROW_HEIGHT_SMALL = DensityUtils.dpToPx(AppContext.getContext(), 20f);
    public static final int ROW_HEIGHT_MEDIUM = DensityUtils.dpToPx(AppContext.getContext(), 36f);
    public static final int ROW_HEIGHT_LARGE = DensityUtils.dpToPx(AppContext.getContext(), 55f);
    public static final int MARGIN_SMALL = DensityUtils.dpToPx(AppContext.getContext(), 10f);
    public static final int MARGIN_MEDIUM = DensityUtils.dpToPx(AppContext.getContext(), 10f);
    public static final int MARGIN_LARGE = DensityUtils.dpToPx(AppContext.getContext(), 10f);
    public static final int PANEL_HEIGHT_SMALL = DensityUtils.dpToPx(AppContext.getContext(), 60f);
    public static final int PANEL_HEIGHT = DensityUtils.dpToPx(AppContext.getContext(), 342f);


    public static final int PANEL_HEIGHT_TALL = DensityUtils.dpToPx(AppContext.getContext(), 125f);
    public static final int PANEL_HEIGHT_MIN = DensityUtils.dpToPx(AppContext.getContext(), 61f);
}
