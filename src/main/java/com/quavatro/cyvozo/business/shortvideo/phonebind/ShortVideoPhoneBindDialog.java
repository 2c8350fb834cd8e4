package com.quavatro.cyvozo.business.shortvideo.phonebind;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * Asks the user to bind a phone number before recording; confirming opens the account safety
 * page where the number is bound.
 */
public class ShortVideoPhoneBindDialog extends InkeDialogTwoButton {

    public ShortVideoPhoneBindDialog(final Context context) {
        super(context);
        setContent(context.getString(R.string.short_video_phone_bind_tip));
        setRightBtnText(context.getString(R.string.short_video_phone_bind_go));
        setOnBtnClickListener(new ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                DMGT.gotoAccountSafe(context, "short_video");
                dialog.dismiss();
            }
        });
    }
}
