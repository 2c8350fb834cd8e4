/*
 * Click event meet_piece_play identifying the clip tapped in the square's room list by two
 * separate IDs.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  广场房间列表点击片段
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_piece_play",realTime = false)
public class TrackMeetPiecePlay implements ProguardKeep {
    /**
     * piece_id and segment_id are set independently, and each defaults to an empty string.
     */
    public String piece_id = "";// 片段ID
    public String segment_id = "";// 片段视频ID
}
