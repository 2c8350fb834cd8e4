/*
 * Chat page contract for calls: the call handlers read its uid, visibility, per-user page info and
 * verify code, set link ids and show its call page.
 */
package com.quavatro.cyvozo.imchat.call.view;

import com.quavatro.cyvozo.imchat.call.info.CallPageInfo;

public interface ChatCallView {

    int getUid();

    int getIndex();

    CallPageInfo getPageInfo(int uid);

    void autoSendMsg(int sendType, String tips);

    String getVerifyCode(int uid);

    boolean isVisible();

    void setLinkId(String linkId, int uid);

    void showCallPage(String linkId, int from);
}
