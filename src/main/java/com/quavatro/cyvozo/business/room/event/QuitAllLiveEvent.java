/*
 * Empty marker event type whose only content is implementing ProguardKeep.
 */
package com.quavatro.cyvozo.business.room.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class QuitAllLiveEvent implements ProguardKeep {


}
