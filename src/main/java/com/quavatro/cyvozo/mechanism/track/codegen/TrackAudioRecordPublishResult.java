/*
 * Action payload for audio_record_publish_result carrying the publish status and the audio id,
 * both as strings that start empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false, eventName = "audio_record_publish_result", realTime = false)
public class TrackAudioRecordPublishResult implements ProguardKeep {
	
// 发布状态 string
	public String status = "";
	
// 音频id string
	public String audio_id = "";
	
}
