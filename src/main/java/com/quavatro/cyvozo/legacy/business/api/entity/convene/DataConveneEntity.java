/*
 * Holds a list of convene items along with has_more, next_offset, size, num and nowtime values.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.convene;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class DataConveneEntity extends BaseModel {
    public List<ListConveneEntity> list;
    public boolean has_more;
    public int size;
    public int num;
    public int next_offset;
    public long nowtime;
}
