/*
 * Extends BaseModel with width, height, bit and enc ints, a long live value and a custom string,
 * and has no behavior.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveStreamPushStatusModel extends BaseModel {
    public int bit;
    public String custom;
    public int enc;
    public int h;
    public long live;
    public int w;
}
