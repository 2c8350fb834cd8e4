package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 有账号没有返回数据
 */
@TrackEvent(logType = LogType.Action, basic = true, eventName = "basic_user_unavailable", realTime = false)
public class TrackBasicUserUnavailable implements ProguardKeep {

	// 账户是否为smid（true：是， false：否）
	public String is_smid = "";

	// 账户是否存在（true：是， false：否）
	public String is_uid = "";

	// 最终atomapi返回状态码
	public String atom_api = "";

	// 最终atom md5指纹
	public String atom_md = "";

	// atom授权状态
	public String is_auth = "";

	// 打开bot时间戳与人工点击时间戳之间的差值(毫秒)
	public String duration_ms = "";

}
