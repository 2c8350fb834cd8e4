/*
 * Two-button prompt that the announcement editor uses for unsaved edits, adding a setter for the
 * cancel button's text colour.
 */
package com.quavatro.cyvozo.business.room.multilives.dialog;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

public class MultiAnnouncementSaveTipDialog extends InkeDialogTwoButton {
    
    public MultiAnnouncementSaveTipDialog(Context context) {
        super(context);
    }
    
    public void setCancelTextColor(int color){
        btn_cancel.setTextColor(color);
    }
}
