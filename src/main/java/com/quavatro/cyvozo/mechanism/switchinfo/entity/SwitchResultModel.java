package com.quavatro.cyvozo.mechanism.switchinfo.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer of the switch query (SWITCH_INFO): the state of the switch asked for.
 */
public class SwitchResultModel extends BaseModel {

    public SwitchInfoModel info;
}
