package com.quavatro.cyvozo.business.room.link.domain.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * Snapshot of one mic seat: the room, who is linked and the stream addresses.
 */
public class LinkInfo  implements ProguardKeep {
    public LiveModel liveModel;
    public String location;//定位地址
    public boolean isHost;//是否房主
    public int mute;
    public int slot;//上麦位置
    public UserModel linkUserModel;
    public String streamUrl;
    public long start_time;
    public String link_id;
    public String pull_addr;
    public String publish_addr;
    public int dis_slt;


    /**
     * Both null and empty link_id count as empty here, so either hides the details.
     */
    public boolean isShowDetail() {
        // link_id 为 -99 或为空时不显示麦位详情
        return  !TextUtils.equals("-99", link_id) && !TextUtils.isEmpty(link_id);
    }

    /**
     * Returns 0 when the room or its creator is unknown, so 0 means no host id.
     */
    public int getHostUid() {
        if (liveModel != null && liveModel.creator != null) {
            return liveModel.creator.id;
        }
        return 0;
    }

    /**
     * Returns 0 when no user is linked.
     */
    public int getLinkUserId() {
        if (linkUserModel != null) {
            return linkUserModel.id;
        }
        return 0;
    }
}
