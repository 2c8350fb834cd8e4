package com.quavatro.cyvozo.business.private_fm.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Asks the private FM player to stop, as when another sound takes over.
 */
public class PrivateFmStopEvent implements ProguardKeep {
}
