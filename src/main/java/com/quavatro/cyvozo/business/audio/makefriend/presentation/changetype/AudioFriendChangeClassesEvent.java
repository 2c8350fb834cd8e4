package com.quavatro.cyvozo.business.audio.makefriend.presentation.changetype;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Event posted on EventBus when the make-friend room's type (class) has been changed.
 */
public class AudioFriendChangeClassesEvent implements ProguardKeep {
}
