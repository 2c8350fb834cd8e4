package com.quavatro.cyvozo.business.hall.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 新用户登录事件
 */
public class NewUserLoginEvent implements ProguardKeep {
}
