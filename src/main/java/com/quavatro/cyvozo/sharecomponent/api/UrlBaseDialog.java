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

    @Override
    public int getLayoutType() {
        // Always reports layout type 0 for every subclass unless it overrides this.
        return 0;
    }

}
