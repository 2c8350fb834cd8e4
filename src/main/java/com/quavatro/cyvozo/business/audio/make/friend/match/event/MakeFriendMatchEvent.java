package com.quavatro.cyvozo.business.audio.make.friend.match.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Event posted on EventBus once every match permission is granted, so that matching can start.
 */
public class MakeFriendMatchEvent implements ProguardKeep {
}
