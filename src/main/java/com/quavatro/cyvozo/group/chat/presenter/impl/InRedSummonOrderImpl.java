/*
 * Sets fields inherited from SummonOrderProxy and installs a click action for a summons order.
 * When the action runs it does nothing if summonsOrder or its convene_info is missing. If
 * isConveneEffective reports true it calls requestLiveAndEnter; otherwise it opens the target
 * user's home page through DMGT, using target_uid.
 */
package com.quavatro.cyvozo.group.chat.presenter.impl;

import android.content.Context;

import com.quavatro.cyvozo.group.chat.presenter.SummonOrderProxy;
import com.quavatro.cyvozo.imchat.chatroom.entity.SummonsOrderContent;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import rx.functions.Action0;

public class InRedSummonOrderImpl extends SummonOrderProxy {
    public InRedSummonOrderImpl(final Context context) {
        super(context);
        chatRoomId = "";
        uid = "点击查看主播详情";
        action = new Action0() {
            @Override
            public void call() {
                // summonsOrder is read each time the action runs, not at construction, so it may
                // be assigned after this constructor returns.
                if (summonsOrder == null) {
                    return;
                }
                if (summonsOrder.convene_info == null) {
                    return;
                }
                SummonsOrderContent.SummonsOrderDetail conveneInfo = summonsOrder.convene_info;
                if (isConveneEffective()) {
                    requestLiveAndEnter(conveneInfo);
                } else {
                    DMGT.gotoOtherUserHomeFromClick(context, conveneInfo.target_uid, true, false, "", "");
                }
            }
        };
    }
}
