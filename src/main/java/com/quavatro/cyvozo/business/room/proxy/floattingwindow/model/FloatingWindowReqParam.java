package com.quavatro.cyvozo.business.room.proxy.floattingwindow.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * Asks for a room's floating windows for its viewer (RoomNetManager): the live, its publisher, the
 * viewer's sex, level and verified rank, the version and the business type.
 */
@ApiAnnotations.RequestSpec(urlKey = "LIVE_FLOATING_WINDOW", urlBuilder = InkeDefaultURLBuilder.class)
public class FloatingWindowReqParam extends ParamEntity {
    public String liveid;
    public int publisher;
    public int sex;
    public int lvl;
    public int rank_veri;
    public String ver;
    public int bz_type;
}
