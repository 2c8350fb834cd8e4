package com.quavatro.cyvozo.business.room.ui.dialog;

import com.quavatro.cyvozo.business.room.entity.ReqAudioTypeIntoduceTitleModel;

/**
 * Told when the introduction titles of the audio room types have loaded.
 */
public interface AudioIntroListener {
    void onAudioIntroduce(ReqAudioTypeIntoduceTitleModel data);
}
