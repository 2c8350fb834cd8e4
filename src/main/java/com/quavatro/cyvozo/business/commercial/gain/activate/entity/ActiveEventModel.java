/*
 * Response body for the activity entry request; the entry's settings arrive in info.
 */
package com.quavatro.cyvozo.business.commercial.gain.activate.entity;

import com.quavatro.cyvozo.business.commercial.gain.activate.model.EventSettingModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ActiveEventModel extends BaseModel {
    public EventSettingModel info;
}
