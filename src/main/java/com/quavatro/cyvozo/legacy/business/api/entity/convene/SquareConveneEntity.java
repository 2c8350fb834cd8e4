/*
 * Holds a list of convene items and a flag that tells whether more convene items exist.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.convene;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class SquareConveneEntity extends BaseModel {
    public boolean has_more_convene;
    public List<ListConveneEntity> convene_list;
}
