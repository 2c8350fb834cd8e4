package com.quavatro.cyvozo.mechanism.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Asks an open host dialog of the room to close.
 */
public class HostDialogDismissEvent implements ProguardKeep {
}
