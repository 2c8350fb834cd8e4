package com.quavatro.cyvozo.imchat.impl;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;

/**
 * The chat module's service to the rest of the app (registered by IMChatComponent): the unread
 * statistics, the chat route's user key, and the live rooms a paid call must know of.
 */
public class IMChatHostImpl implements IMChatHost {

    @Override
    public IMChatStatisticsManager getStatisticsManager() {
        return IMChatStatisticsManager.getInstance();
    }

    /**
     * The key under which a chat route carries the peer's UserModel (DMGT, UserFooterView put it,
     * IMChatRoomActivity reads it as "user_info").
     */
    @Override
    public String getUserId() {
        return "user_info";
    }

    @Override
    public boolean hasPermission(String key) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), key) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void registerRoom(CallRoomHost chatRoomHost) {
        CallSession.getInstance().addRoomHost(chatRoomHost);
    }

    @Override
    public void unregisterRoom(CallRoomHost hostbase) {
        CallSession.getInstance().removeRoomHost(hostbase);
    }
}
