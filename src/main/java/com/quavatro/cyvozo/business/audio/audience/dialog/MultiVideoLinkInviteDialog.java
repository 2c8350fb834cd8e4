package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The room's host invites the user onto a video seat; the user rejects or agrees, and either
 * answer closes the dialog.
 */
public class MultiVideoLinkInviteDialog extends InkeDialogTwoButton {

    public interface InviteEventListener {
        void onReject();

        void onAgree();
    }

    public MultiVideoLinkInviteDialog(Context context, LiveModel liveModel) {
        super(context);
        hideTitle();
        String nick = liveModel != null && liveModel.creator != null && liveModel.creator.nick != null ? liveModel.creator.nick : "";
        setContent(context.getString(R.string.audioa_link_invite_content, nick));
        setLeftBtnText(context.getString(R.string.audioa_link_reject));
        setRightBtnText(context.getString(R.string.audioa_link_agree));
    }

    public void setOnInviteEventListener(final InviteEventListener listener) {
        setOnBtnClickListener(new ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dismiss();
                if (listener != null) {
                    listener.onReject();
                }
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dismiss();
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
    }
}
