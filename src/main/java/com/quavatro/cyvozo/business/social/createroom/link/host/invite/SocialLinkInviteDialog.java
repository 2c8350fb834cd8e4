package com.quavatro.cyvozo.business.social.createroom.link.host.invite;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * Shows the host's link invitation in a social room with accept and refuse; the listener hears
 * which was chosen and when the dialog goes away.
 */
public class SocialLinkInviteDialog extends Dialog implements InviteView {

    public interface OnInviteEventListener {
        void onConfirm();

        void onCancel();

        void onDismiss(SocialLinkInviteDialog dialog);
    }

    private final InviteLinkManager manager;
    private OnInviteEventListener listener;

    public SocialLinkInviteDialog(Activity activity, InviteLinkManager manager) {
        super(activity);
        this.manager = manager;
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_link_invite);
        setCanceledOnTouchOutside(false);
        manager.attachView(this);
        TextView content = (TextView) findViewById(R.id.tv_content);
        content.setText(R.string.link_invite_content);
        if (manager.getCost() > 0) {
            content.append(getContext().getString(R.string.social_link_invite_cost, manager.getCost()));
        }
        findViewById(R.id.btn_confirm).setOnClickListener(v -> onAccept());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> onRefuse());
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
    }

    public void setOnInviteEventListener(OnInviteEventListener listener) {
        this.listener = listener;
    }

    private void onAccept() {
        manager.accept();
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    private void onRefuse() {
        manager.refuse();
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    public void clear() {
        dismissImmediately();
    }

    /** Closes the dialog without answering the invitation. */
    public void dismissImmediately() {
        if (isShowing()) {
            dismiss();
        }
    }
}
