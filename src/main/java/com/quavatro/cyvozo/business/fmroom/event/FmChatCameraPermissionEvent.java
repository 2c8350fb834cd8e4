/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.quavatro.cyvozo.business.fmroom.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class FmChatCameraPermissionEvent implements ProguardKeep {
}
