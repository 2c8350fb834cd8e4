/*
 * Response model holding two on/off flags, where 1 turns a feature off, plus a description and a
 * redirect URL that MyGainView reads.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class Cash2GlodSwitchModel extends BaseModel {
    public int cash_to_gold_switch;//1 关闭,0 开

    /**
     * 开关 1 关 0 开
     */
    public int cash_to_point_one_money_switch;
    public String cash_to_point_one_money_desc;//描述

    public String to_point_redirect_url;//跳转链接


}
