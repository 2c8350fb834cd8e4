/*
 * Plain data holder for a gift's name, count and image, plus a free-text description.
 */
package com.cyvozo.gift.floating.adredpacket.entity;

public class RedPacketInfo {
	public String name;// 礼物名称
	public int count;// 获得礼物个数
	public String desc;
	public String image;// 礼物图片
}
