/*
 * Request parameters for deleting a music record from the user's own list.
 */
package com.quavatro.cyvozo.business.shortvideo.search.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 删除我的音乐
 */

@ApiAnnotations.RequestSpec(urlKey = "FEED_MUSIC_DEL_RECORD", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqDeleteMineMusicParam extends ParamEntity {
    /**
     * Sent as a request field that identifies the music record to delete.
     */
    public int dm_music_id;
}
