package com.quavatro.cyvozo.increase.config;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.increase.follow.FollowAnchorConfig;
import com.quavatro.cyvozo.increase.handler.AnchorInviteConfig;
import com.quavatro.cyvozo.increase.push.model.PushConfig;
import com.quavatro.cyvozo.business.room.ui.dialog.model.IncreaseGroupStatus;

/**
 * 综合配置
 *
 */
public class Configurations implements ProguardKeep {
    /**
     * 邀请主播配置
     */
    public AnchorInviteConfig creator_invite;
    /**
     * 外站关注配置
     */
    public FollowAnchorConfig out_live_attention;
    /**
     * "Turn on notifications" prompts
     */
    public PushConfig push_config;
    /**
     * Growth experiment groups
     */
    public IncreaseGroupStatus.GroupStatus group_status;
}
