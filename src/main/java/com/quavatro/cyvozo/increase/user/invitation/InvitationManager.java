package com.quavatro.cyvozo.increase.user.invitation;

import android.app.Dialog;

/**
 * Keeps the invitation overlay that is up (at most one), so another overlay of the hall can close
 * it before showing itself.
 */
public final class InvitationManager {

    private static final InvitationManager INSTANCE = new InvitationManager();

    private Dialog current;

    private InvitationManager() {
    }

    public static InvitationManager getInstance() {
        return INSTANCE;
    }

    /** Closes the invitation overlay if one is showing. */
    public void dismiss() {
        Dialog dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
