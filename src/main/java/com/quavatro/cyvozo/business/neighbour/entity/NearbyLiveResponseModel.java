/*
 * Nearby live response: an int offset, has_more and expire_time, plus the list of
 * NearByLiveContent entries.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 附近直播的响应model。
 */
public class NearbyLiveResponseModel extends BaseModel {

    /**
     * 偏移
     */
    public int offset;

    /**
     * 直播内容列表
     */
    public List<NearByLiveContent> data;

    public int has_more;

    public int expire_time;

}
