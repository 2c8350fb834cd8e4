/*
 * Bundles a rank payload with a live room model and an int position, all set by the constructor.
 */
package com.quavatro.cyvozo.business.room.generialrank.event;

import com.quavatro.cyvozo.business.room.generialrank.bean.GenerialRankInfo;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class RankRoomData {
    public LiveModel liveModel;
    public GenerialRankInfo rankInfo = null;//数据类
    public int position;//位置

    public RankRoomData(GenerialRankInfo rankInfo, LiveModel liveModel, int position) {
        this.rankInfo = rankInfo;
        this.liveModel = liveModel;
        this.position = position;
    }
}
