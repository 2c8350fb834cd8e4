/*
 * Binds the message key "audio_recommend_card" and the AudioRecEntryModel class to the base
 * handler, and passes each handled model to AudioRecEntryManager.notifyShow, which drops it on
 * room screens.
 */
package com.quavatro.cyvozo.increase.user.audiorec;

import com.quavatro.cyvozo.increase.base.BaseIncreaseHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.model.AudioRecEntryModel;

public class AudioRecMessageObserver extends BaseIncreaseHandler<AudioRecEntryModel> {
    @Override
    protected Class<AudioRecEntryModel> getModelClass() {
        return AudioRecEntryModel.class;
    }

    @Override
    protected void handleModel(AudioRecEntryModel data) {
        AudioRecEntryManager.getInstance().notifyShow(data);
    }

    @Override
    protected String getMessageKey() {
        return "audio_recommend_card";
    }
}
