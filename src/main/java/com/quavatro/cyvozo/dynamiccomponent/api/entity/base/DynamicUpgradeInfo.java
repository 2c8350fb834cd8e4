/*
 * Response model whose client_info says whether to display an upgrade notice and gives its picture
 * and text.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class DynamicUpgradeInfo extends BaseModel {
    public DynamicUpgradeModel client_info;

    public static class DynamicUpgradeModel implements ProguardKeep {
        public boolean display;
        public String pic;
        public String content;
    }
}
