/*
 * Loads the voice room type introduction title from CreateRoomDataManager and unwraps the HTTP
 * response into the bare model that the AudioTypeIntroduceSource contract promises.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.business.room.entity.ReqAudioTypeIntoduceTitleModel;
import com.quavatro.cyvozo.business.room.model.manager.CreateRoomDataManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * 语音房类型介绍页面实现类
 */

public class AudioTypeIntroduceLoader implements AudioTypeIntroduceSource {

    /**
     * Returns null for a null response, a failed one, or one without an entity, so the stream
     * emits null rather than an error and subscribers must check for it.
     */
    private static ReqAudioTypeIntoduceTitleModel extractResult(HttpResponse2 response) {
        if(response == null || !response.isSuccess() || response.getResultEntity() == null){
            return null;
        }

        return (ReqAudioTypeIntoduceTitleModel) response.getResultEntity();
    }

    @Override
    public rx.Observable<ReqAudioTypeIntoduceTitleModel> fetchAudioTypeTitle() {
        return CreateRoomDataManager.getAudioTypeIntroduceTitle()
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> extractResult(response));
    }
}
