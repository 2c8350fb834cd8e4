package com.quavatro.cyvozo.business.commercial.pay.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Event type with no fields, so it conveys meaning by its class alone.
 */
public class StartWeiXinEvent implements ProguardKeep {
}
