/*
 * A registered call room: its type, context, visibility, and a way to finish it.
 */
package com.quavatro.cyvozo.imchat.api.entity;

import android.content.Context;

public interface CallRoomHost {
    int getCallRoomType();

    Context getRoomContext();

    boolean isVisible();

    void finishRoom();
}
