/*
 * Holds the type, zip URL and MD5 read from a gift resource's extra JSON, and prints itself as
 * JSON through JsonUtils.
 */
package com.cyvozo.gift.spine.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class BaseGiftExtraModel implements ProguardKeep {
    public int type;
    public String zip_url;
    public String md5;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
