package com.quavatro.cyvozo.business.room.link.presentation.invite;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * Shows the host's link invitation with accept and refuse; the listener hears which was chosen
 * and when the dialog goes away.
 */
public class LinkInviteDialog extends Dialog implements InviteView {

    public interface OnInviteEventListener {
        void onInviteAccepted();

        void onInviteClose();

        void onInviteDismiss(LinkInviteDialog dialog);
    }

    private final InvitePresenter presenter;
    private OnInviteEventListener listener;

    public LinkInviteDialog(Activity activity, InvitePresenter presenter) {
        super(activity);
        this.presenter = presenter;
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_link_invite);
        setCanceledOnTouchOutside(false);
        presenter.attachView(this);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.link_invite_content);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> onAccept());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> onRefuse());
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onInviteDismiss(this);
            }
        });
    }

    public void setOnInviteEventListener(OnInviteEventListener listener) {
        this.listener = listener;
    }

    private void onAccept() {
        presenter.accept();
        if (listener != null) {
            listener.onInviteAccepted();
        }
        dismiss();
    }

    private void onRefuse() {
        presenter.refuse();
        if (listener != null) {
            listener.onInviteClose();
        }
        dismiss();
    }

    /** Closes the dialog without telling the host anything. */
    public void dismissImmediately() {
        if (isShowing()) {
            dismiss();
        }
    }
}
