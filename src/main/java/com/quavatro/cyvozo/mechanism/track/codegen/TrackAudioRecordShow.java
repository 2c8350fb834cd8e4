/*
 * Visit event audio_record_show with no fields, so the annotation's name and flags make up the
 * whole record.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "audio_record_show", realTime = false)
public class TrackAudioRecordShow implements ProguardKeep {
	
	
}
