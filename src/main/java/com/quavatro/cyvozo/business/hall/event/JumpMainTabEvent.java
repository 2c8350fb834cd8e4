package com.quavatro.cyvozo.business.hall.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 主tab选择事件
 */
public class JumpMainTabEvent implements ProguardKeep {
}
