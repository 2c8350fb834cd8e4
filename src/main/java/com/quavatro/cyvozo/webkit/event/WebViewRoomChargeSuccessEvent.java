/*
 * Has no fields, so its type is the only information it conveys.
 */
package com.quavatro.cyvozo.webkit.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class WebViewRoomChargeSuccessEvent implements ProguardKeep {}
