package com.quavatro.cyvozo.business.social.createroom.link.host.invite;

/**
 * The screen that shows the host's link invitation.
 */
public interface InviteView {
    void show();

    /** The invitation is gone: the screen closes without answering it. */
    void clear();
}
