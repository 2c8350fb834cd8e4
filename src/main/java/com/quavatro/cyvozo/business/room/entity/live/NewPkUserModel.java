/*
 * Result model implementing ProguardKeep that wraps a single UserModel in its user field.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class NewPkUserModel extends BaseModel implements ProguardKeep {
    public UserModel user;
}
