/*
 * Main PK-start message. It extends the fog payload with stream addresses, resources, both users,
 * stage and combo data, and adds checks for the league mode and for user presence.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

/**
 * Function: 正式PK开始消息数据
 */

public class PKStartEntity extends PKFogEntity {
    public String stream_addr;//主播视频流
    public String mul_addr;//多人语音流
    public PKResourceBean resource;
    public PKUserInfo home;
    public PKUserInfo away;
    public String ratio;//正方/反方
    public int stage;//id
    public int cool_time_stage;//1开始喊cd,2结束喊cd

    public int kill_time;//余血
    public int kill_lead_uid;//uid

    /**
     * Client-side flag that is never set by the server.
     */
    public boolean isFromConn;//是否从connect界面跳转过来

    //============================================

    public final static int TYPE_WORLD_WIDE = 1;
    /**
     * Type constants compared by callers. Neither method in this class uses them.
     */
    public final static int TYPE_RANKING = 5;

    /**
     * The areaid and tp fields are inherited from PKFogEntity. League is true when areaid is 6 or
     * tp is "league_start", for example areaid 2 with tp "league_start". Calling equals on the
     * literal means a null tp is just false.
     */
    public boolean isLeague( ) {
        return this.areaid == 6 || "league_start".equals(this.tp);
    }

    /**
     * True only when both home and away are present. PKStreamTracker makes the same check before
     * it works out the opponent.
     */
    public boolean isPKUserEntityLegal() {
        return home != null && away != null;
    }
}
