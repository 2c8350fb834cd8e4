package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * A video room guest's apply for a seat: voice seat (seat type 1) or video seat (seat type 2);
 * a tap on the text opens the queue instead. The seat position the apply is for is kept.
 */
public class MultiVideoApplyLinkDialog extends InkeDialogTwoButton {

    public interface ApplyEventListener {
        void onApply(int seatType);

        void onOpenGuestDialog();
    }

    private int position = -1;

    public MultiVideoApplyLinkDialog(Context context) {
        super(context);
        hideTitle();
        setContent(context.getString(R.string.audioa_link_apply_queue));
        setLeftBtnText(context.getString(R.string.audioa_link_voice));
        setRightBtnText(context.getString(R.string.audioa_link_video));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setOnApplyEventListener(final ApplyEventListener listener) {
        setOnBtnClickListener(new ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                if (listener != null) {
                    listener.onApply(1);
                }
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                if (listener != null) {
                    listener.onApply(2);
                }
            }
        });
        txt_content.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onOpenGuestDialog();
            }
        });
    }
}
