package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function:RX PK结束，实体
 * {"c": "", "countdown": 22, "delaySecond": 0}
 * c 过场倒计时结束，跳转的超链接，可以是网页、社区、红包、房间
 * countdown 结算，倒计时的时间
 * delaySecond 结算，延迟停留的时间
 */


public class PKResultCDEntity implements ProguardKeep {
	/**
	 * An empty string means there is no link.
	 */
	public String message;//"" 没有地址
	public String countdown;//"30",
	public long delaySecond;//"0"

	public PKResultCDEntity(String msg, long second) {
		this.message = msg;
		// The countdown is kept as text, so the long is converted here; delaySecond stays 0.
		this.countdown = String.valueOf(second);
	}
}
