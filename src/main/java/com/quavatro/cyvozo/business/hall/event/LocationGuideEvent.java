package com.quavatro.cyvozo.business.hall.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 大厅-定位引导事件
 */
public class LocationGuideEvent implements ProguardKeep {
}
