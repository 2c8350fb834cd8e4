package com.quavatro.cyvozo.sharecomponent.api;

import android.content.Context;

import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.sharecomponent.business.web.UrlShareView;

/**
 * Base for URL share dialogs; subclasses get closed through the DialogCloseListener callback from
 * UrlShareView.
 */
public abstract class UrlBaseDialog extends InkeBaseRoomBottomOrRightDialog implements
                                                                            UrlShareView.DialogCloseListener {

    public UrlBaseDialog(Context context, int style) {
        super(context, style);
    }

    public int getLayoutType() {
        // Always reports layout type 0 for every subclass unless it overrides this.
        return 0;
    }

    /**
     * The platform the user shared to (1 QQ, 2 QQ zone, 3 WeChat, 4 moments, 5 Weibo, 6 copy
     * link), -1 before any.
     */
    public abstract int getShareType();

}
