/*
 * Callbacks from HostLinkManager for a changed host stream address and for the link count reaching
 * one or zero.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.dialog;

/**
 * 连麦流变化抽象
 */
public interface HostLinkStreamListener {
    void onHostStreamChanged(String addr);

    void onLinkedUserJoined();

    void onLinkedUsersEmpty();
}
