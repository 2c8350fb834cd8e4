/*
 * Callback-style contract for the two red packet calls. The result and an error code arrive
 * through ResultCallback instead of being returned.
 */
package com.cyvozo.gift.floating.adredpacket.service;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.cyvozo.gift.floating.adredpacket.entity.AdRedPacketResultModel;

public interface AdRedPacketApi {
    void agreePushRedPacket(String liveid, String tid, int agree, final ResultCallback<AdRedPacketResultModel> callback);

    void getPushRedPacket(String liveid, String tid, final ResultCallback<AdRedPacketResultModel> callback);
}
