package com.quavatro.cyvozo.business.room.multilives.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The host's invitation to link in a multi-link room: accept or refuse it; it closes when the
 * host withdraws it.
 */
public class MultiLinkInviteDialog extends Dialog {

    public interface InviteEventListener {
        void onAccept();

        void onRefuse();
    }

    private final LiveModel liveModel;
    private InviteEventListener listener;

    public MultiLinkInviteDialog(Context context, LiveModel liveModel) {
        super(context);
        this.liveModel = liveModel;
        setContentView(R.layout.dialog_link_invite);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.multi_link_invite_content);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAccept();
            }
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefuse();
            }
            dismiss();
        });
    }

    public void setOnInviteEventListener(InviteEventListener listener) {
        this.listener = listener;
    }

    /** The host withdrew the invitation. */
    public void onRefused() {
        if (isShowing()) {
            dismiss();
        }
    }
}
