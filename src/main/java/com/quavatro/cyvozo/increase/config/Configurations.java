package com.quavatro.cyvozo.increase.config;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.increase.follow.FollowAnchorConfig;
import com.quavatro.cyvozo.increase.handler.AnchorInviteConfig;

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
}
