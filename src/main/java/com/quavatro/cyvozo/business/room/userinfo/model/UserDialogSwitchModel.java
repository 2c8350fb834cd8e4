/*
 * HTTP response model that adds a single integer data field to BaseModel and implements
 * ProguardKeep.
 */
package com.quavatro.cyvozo.business.room.userinfo.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserDialogSwitchModel extends BaseModel implements ProguardKeep {
    public int data;
}
