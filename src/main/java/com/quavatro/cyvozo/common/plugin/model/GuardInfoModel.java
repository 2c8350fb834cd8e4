/*
 * Plain data holder extending BaseModel, with public fields for cost, validity period, star flag,
 * picture and stealth flag.
 */
package com.quavatro.cyvozo.common.plugin.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class GuardInfoModel extends BaseModel implements Serializable
{
    public long gold;// 开通守护费用
    public int time;           // 有效期
    public boolean guard_star; //否开通守护明星
    public String pic;//守护图片
    public int is_stealth;//是否开启隐身


}
