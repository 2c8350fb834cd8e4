/*
 * HTTP model for a single cast image, holding its imageid and url.
 */
package com.quavatro.cyvozo.business.audio.castpic.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class CastImageModel extends BaseModel{
    public String imageid;
    public String url;
}
