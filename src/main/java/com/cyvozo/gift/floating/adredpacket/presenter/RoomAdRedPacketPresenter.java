/*
 * Connects the view to the network service. Each method calls AdRedPacketApi and hands the view
 * either the result model or null. Only a non-null model whose isSuccess() is true reaches the
 * view. The service delivers results on the Android main thread, so these view calls run there
 * too.
 */
package com.cyvozo.gift.floating.adredpacket.presenter;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.cyvozo.gift.floating.adredpacket.service.AdRedPacketApi;
import com.cyvozo.gift.floating.adredpacket.service.AdRedPacketService;
import com.cyvozo.gift.floating.adredpacket.entity.AdRedPacketResultModel;
import com.cyvozo.gift.floating.adredpacket.view.AdRedPacketResultListener;
import com.cyvozo.gift.floating.adredpacket.view.RoomAdRedPacketView;

public class RoomAdRedPacketPresenter {
    /**
     * Each presenter creates its own service; its calls reach the network through
     * AdRedPacketDomain.
     */
    private AdRedPacketApi api = new AdRedPacketService();
    /**
     * This field has type AdRedPacketResultListener, but the constructor takes a
     * RoomAdRedPacketView. RoomAdRedPacketView must therefore be assignable to
     * AdRedPacketResultListener for the assignment to compile.
     */
    private AdRedPacketResultListener view;

    public RoomAdRedPacketPresenter(RoomAdRedPacketView view) {
        this.view = view;
    }

    public void agreePushRedPacket(String liveid, String tid, int agree) {
        api.agreePushRedPacket(liveid, tid, agree, new ResultCallback<AdRedPacketResultModel>() {
            @Override
            public void onResult(AdRedPacketResultModel data, int errorcode) {
                // A model that arrives but reports failure is treated the same as no model, and
                // the view gets null.
                if (data != null && data.isSuccess()) {
                    view.onPushResult(data);
                } else {
                    view.onPushResult(null);
                }
            }
        });
    }

    public void getPushRedPacket(String liveid, String tid) {
        api.getPushRedPacket(liveid, tid, new ResultCallback<AdRedPacketResultModel>() {
            @Override
            public void onResult(AdRedPacketResultModel data, int errorcode) {
                if (data != null && data.isSuccess()) {
                    view.onGetResult(data);
                } else {
                    view.onGetResult(null);
                }
            }
        });
    }
}
