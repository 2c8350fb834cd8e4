/*
 * A BaseModel reporting echo_cancellation, which starts at 0, the same value as
 * SUPPORT_ECO_SUPPORT.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class EchoCancelSupportEntity extends BaseModel implements ProguardKeep{

    public static final int SUPPORT_ECO_SUPPORT = 0;
    public int echo_cancellation  = 0;
}
