/*
 * Shared fields of one rank entry. The manager's click handler uses live_state and live_id to
 * choose between the user branch and a room lookup. The type defaults to 0.
 */
package com.quavatro.cyvozo.business.audio.hourlist.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public abstract class SocialHourListRankItem extends BaseModel implements ProguardKeep {
    public long gap_score;
    public String icon;
    public String live_id;
    public int live_state;
    public String name;
    public long rank;
    public long score;
    public int uid;
    public UserModel user_info;

    public int getType() {
        return 0;
    }
}
