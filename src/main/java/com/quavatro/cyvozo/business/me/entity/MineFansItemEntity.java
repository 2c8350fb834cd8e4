/*
 * Response model whose data object carries a single int total_count.
 */
package com.quavatro.cyvozo.business.me.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class MineFansItemEntity extends BaseModel{
    public MineFansItemDataEntity data;

    public static class MineFansItemDataEntity implements ProguardKeep {
        public int total_count;
    }
}
