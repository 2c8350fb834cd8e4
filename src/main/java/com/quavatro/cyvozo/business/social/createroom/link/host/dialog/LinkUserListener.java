/*
 * Receives a link user; HostLinkManager stores it for later grab-mic handling.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.dialog;

import com.quavatro.cyvozo.req.LinkUserModel;

/**
 * 记录连麦请求用户
 */
public interface LinkUserListener {
    void onLinkUserChanged(LinkUserModel user);
}
