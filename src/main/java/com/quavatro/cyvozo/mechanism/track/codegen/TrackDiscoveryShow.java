/*
 * Plain data holder for the discovery_show event, marked as an Action log with realTime and basic
 * both false; callers fill in the tab key, the display duration and the shown items.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * <---版本统计 discovery_show发现页显示--->
 */
@TrackEvent(eventName = "discovery_show", logType = LogType.Action, realTime = false, basic = false)
public class TrackDiscoveryShow implements ProguardKeep {

	/**
	 * <---展示信息--->
	 */
	public List<Info> infos = null;

	/**
	 * <---tab展示时长--->
	 */
	public String duration_ms = "";

	/**
	 * <---tab的key--->
	 */
	public String tab_key = "";

	/**
	 * One element of infos for each shown video; infos stays null until a list is assigned, so a
	 * reader must check it before iterating.
	 */
	public static class Info implements ProguardKeep {

		/**
		 * <---展示视频的类型--->
		 */
		public String obj_type = "";

		/**
		 * <---视频ID--->
		 */
		public String obj_id = "";

		/**
		 * <---视频用户ID--->
		 */
		public String obj_uid = "";

	}

}
