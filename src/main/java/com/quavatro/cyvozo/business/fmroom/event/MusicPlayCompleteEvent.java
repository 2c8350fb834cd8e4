package com.quavatro.cyvozo.business.fmroom.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Posted when the FM room's background music finished a song.
 */
public class MusicPlayCompleteEvent implements ProguardKeep {
}
