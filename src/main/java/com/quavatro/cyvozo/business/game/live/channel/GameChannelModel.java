/*
 * Channel summary shown by RoomChannelBar, which reads the icon, background image, text, colour
 * and room count, and hides the bar when num is zero or less.
 */
package com.quavatro.cyvozo.business.game.live.channel;

import java.io.Serializable;

public class GameChannelModel implements Serializable {
	public String icon; // 频道图标
	public String text; // 频道文案
	public String bg_image; // 频道背景图
	public String color; // 频道人数背景的颜色，例如：#E9486E
	public String num_desc;
	public String tab_key;
	public String from;
	public int num; // 频道直播间数量
}
