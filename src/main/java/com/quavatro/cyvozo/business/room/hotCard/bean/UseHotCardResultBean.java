package com.quavatro.cyvozo.business.room.hotCard.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 使用热推卡结果的数据模型
 */

public class UseHotCardResultBean extends BaseModel implements ProguardKeep {
}
