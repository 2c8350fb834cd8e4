package com.quavatro.cyvozo.business.room.link.presentation.invite;

/**
 * The screen that shows a link invitation; closed when the invitation is withdrawn.
 */
public interface InviteView {
    void dismiss();
}
