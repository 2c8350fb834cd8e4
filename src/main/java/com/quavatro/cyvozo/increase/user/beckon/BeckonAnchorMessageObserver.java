/*
 * Binds the "heartbeat_anchor" message key and the BeckonAnchorModel class to the base handler,
 * and hands each handled model to BeckonAnchorManager.notifyShow, which applies the scene and page
 * checks.
 */
package com.quavatro.cyvozo.increase.user.beckon;

import com.quavatro.cyvozo.business.homehall.api.entity.BeckonAnchorModel;
import com.quavatro.cyvozo.increase.base.BaseIncreaseHandler;

public class BeckonAnchorMessageObserver extends BaseIncreaseHandler<BeckonAnchorModel> {
    @Override
    protected Class<BeckonAnchorModel> getModelClass() {
        return BeckonAnchorModel.class;
    }

    @Override
    protected void handleModel(BeckonAnchorModel data) {
        BeckonAnchorManager.getInstance().notifyShow(data);
    }

    @Override
    protected String getMessageKey() {
        return "heartbeat_anchor";
    }
}
