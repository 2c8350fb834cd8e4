/*
 * Callbacks a host link controller implements to reload linked users, push a changed link model,
 * end a link and toggle mute.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.control;

import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;

public interface LinkHostListener {
    void reloadLinkUsers();

    void onLinkModelChanged(SocialLiveLinkModel self);

    void onLinkStopped(int linkType);

    boolean requestMute();
}
