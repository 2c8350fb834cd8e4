/*
 * Holds an away_addr string plus a nested data object of the same type, extending BaseModel.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class PKSwitchAddrEntity extends BaseModel implements ProguardKeep {
    public PKSwitchAddrEntity data;
    public String away_addr;
}
