/*
 * Response entity that adds a single boolean result flag to the fields inherited from BaseModel.
 */
package com.quavatro.cyvozo.business.user.makefriend.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RoomCreateSwitchModel extends BaseModel implements ProguardKeep {
    public boolean result;
}
