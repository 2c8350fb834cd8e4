package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * Asks a video room's manager how to invite a user onto a seat: the first choice is a voice seat,
 * the second a video seat. Either choice closes the dialog.
 */
public class MultiVideoInviteLinkDialog extends InkeDialogTwoButton {

    public interface OnApplyEventListener {
        void onFirstChoice(MultiVideoInviteLinkDialog dialog);

        void onSecondChoice(MultiVideoInviteLinkDialog dialog);
    }

    public MultiVideoInviteLinkDialog(Context context) {
        super(context);
        hideTitle();
        setContent(context.getString(R.string.audioa_link_choose_type));
        setLeftBtnText(context.getString(R.string.audioa_link_voice));
        setRightBtnText(context.getString(R.string.audioa_link_video));
    }

    public void setOnApplyEventListener(final OnApplyEventListener listener) {
        setOnBtnClickListener(new ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dismiss();
                if (listener != null) {
                    listener.onFirstChoice(MultiVideoInviteLinkDialog.this);
                }
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dismiss();
                if (listener != null) {
                    listener.onSecondChoice(MultiVideoInviteLinkDialog.this);
                }
            }
        });
    }
}
