/*
 * Contract for supplying the voice room type introduction title as an Observable, implemented by
 * AudioTypeIntroduceLoader.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.business.room.entity.ReqAudioTypeIntoduceTitleModel;

/**
 * 语音房类型介绍数据源
 */

public interface AudioTypeIntroduceSource {

    rx.Observable<ReqAudioTypeIntoduceTitleModel> fetchAudioTypeTitle();

}
