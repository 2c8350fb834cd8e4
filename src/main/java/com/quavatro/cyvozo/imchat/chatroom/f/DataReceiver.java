/*
 * Single-method contract for pushing a random-greeting data item to a receiver.
 */
package com.quavatro.cyvozo.imchat.chatroom.f;

import com.quavatro.cyvozo.imchat.chatroom.entity.RandomHiMessageEnitty;

public interface DataReceiver {
    void setData(RandomHiMessageEnitty.InnerData data);
}
