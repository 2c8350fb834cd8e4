/*
 * Host contract for the chat module: it supplies statistics and the user id, checks permissions by
 * key, and registers or unregisters call rooms.
 */
package com.quavatro.cyvozo.imchat.api;

import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;

public interface IMChatHost {
    IMChatStatisticsManager getStatisticsManager();
    String getUserId();
    boolean hasPermission(String key);
    void registerRoom(CallRoomHost chatRoomHost);
    void unregisterRoom(CallRoomHost hostbase);
}
