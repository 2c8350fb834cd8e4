/*
 * Response model whose data field carries the resource payload, extending BaseModel.
 */
package com.cyvozo.gift.resource.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ResEntity extends BaseModel implements ProguardKeep {
    public ResDataInfoEntity data;
}
