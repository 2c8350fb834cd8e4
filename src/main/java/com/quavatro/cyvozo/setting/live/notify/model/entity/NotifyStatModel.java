/*
 * Body that carries a single int stat, read by parseStat.
 */
package com.quavatro.cyvozo.setting.live.notify.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class NotifyStatModel extends BaseModel {
    public int stat;
}
