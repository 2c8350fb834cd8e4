/*
 * Binds the "float_window" key and the FloatLiveModel class to the base handler, and passes each
 * handled model to FloatLiveManager.notifyShow.
 */
package com.quavatro.cyvozo.increase.user.floatlive;

import com.quavatro.cyvozo.increase.base.BaseIncreaseHandler;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.model.FloatLiveModel;
import com.quavatro.cyvozo.logger.IKLog;

public class FloatLiveMessageObserver extends BaseIncreaseHandler<FloatLiveModel> {
    @Override
    protected Class<FloatLiveModel> getModelClass() {
        return FloatLiveModel.class;
    }

    @Override
    protected void handleModel(FloatLiveModel data) {
        // The model is serialized for the log before the manager's filters run, so a dropped
        // request still leaves its data in the log.
        IKLog.info("FloatLiveMessageObserver.handleData() data: " + JsonUtils.toJson(data));
        FloatLiveManager.getInstance().notifyShow(data);
    }

    @Override
    protected String getMessageKey() {
        return "float_window";
    }
}
