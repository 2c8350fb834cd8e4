/*
 * Carries the query for the follow-shot list endpoint and is marked for encryption.
 * FollowFeedNetManager fills only latitude, longitude, gender, root_id and session_id, so the
 * other fields go out at their defaults.
 */
package com.quavatro.cyvozo.dynamiccomponent.net.param;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "FOLLOW_SHOT_LIST", encrypt = true, urlBuilder = InkeURLBuilder.class)
public class AggregatePageParam extends ParamEntity {
    public float latitude;
    public float longitude;
    public String location;
    public int gender;

    public String root_id;
    public String session_id;
    public String current_feed_id;
    public int offset;
    public int uid;
    public boolean isSupprotCoorptevate;
}
