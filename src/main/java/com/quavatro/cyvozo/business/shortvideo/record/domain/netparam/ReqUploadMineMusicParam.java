/*
 * Request parameters for adding a music record, resolved through the default URL builder under the
 * endpoint key in the annotation.
 */
package com.quavatro.cyvozo.business.shortvideo.record.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "FEED_MUSIC_ADD_RECORD")
public class ReqUploadMineMusicParam extends ParamEntity {
    /**
     * Sent as the id of the music to add.
     */
    public int dm_music_id;
}
