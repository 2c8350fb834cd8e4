/*
 * Subclass of InkeDialogTwoButton whose setters restyle the inherited cancel button and title and
 * content text views; create is a plain factory returning a new instance.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

public class CreatorRoomSpecialTwoButtonDialog extends InkeDialogTwoButton {

    public CreatorRoomSpecialTwoButtonDialog(Context context) {
        super(context);
    }

    public static CreatorRoomSpecialTwoButtonDialog create(Context context) {
        return new CreatorRoomSpecialTwoButtonDialog(context);
    }

    public void setCancelTextColor(int resId) {
        this.btn_cancel.setTextColor(resId);
    }

    public void setContentTextColor(int resId) {
        this.txt_content.setTextColor(resId);
    }

    public void setContentTextSize(int resId) {
        // The int goes straight to TextView.setTextSize(float), which reads it as scaled pixels.
        this.txt_content.setTextSize(resId);
    }

    public void setTitleTextColor(int resId) {
        this.txt_title.setTextColor(resId);
    }

    public void setContentColor(int resId) {
        // This has the same effect as setContentTextColor.
        this.txt_content.setTextColor(resId);
    }
}
