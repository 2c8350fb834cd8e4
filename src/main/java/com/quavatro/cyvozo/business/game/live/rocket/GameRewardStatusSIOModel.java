/*
 * Holds one reward box status message received over SocketIO as a plain serializable bean. Every
 * field is private and reached only through its getter and setter pair. These store and return
 * values unchanged, with no checks. Any field the message never sets reads as null for text or
 * zero for numbers. Its countdown, icon, page url, extra parameter and statistics fields cover
 * much the same ground as the public fields of RewardIcon.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import java.io.Serializable;

/**
 * 宝箱状态：SocketIO获取
 *
 */
public class GameRewardStatusSIOModel implements Serializable {
	
	private String as;  // 弹窗文本
	private int a;  // 宝箱类型
	private int tc; // 到达倒计时时长
	private int aid; //场景
	private int st; //状态
	private String sc;   // scheme
	
	private String tbs; //宝箱展示文本
	private String iu;        //宝箱图标
	private String pu;        //拉起页面url
	private String ext;          //追加参数
	private String bid;     //直播间统计需要的字段
	private String bus; 		   //直播间房间状态恢复的消息
	/**
	 * Declared long while the arrival countdown tc is an int; setCd stores whatever value arrives,
	 * including zero or a negative number.
	 */
	private long cd;     // 宝箱倒计时
	public String getAs() {
		return as;
	}
	public void setAs(String as) {
		this.as = as;
	}
	public String getTbs() {
		return tbs;
	}
	public void setTbs(String tbs) {
		this.tbs = tbs;
	}
	public String getIu() {
		return iu;
	}
	public void setIu(String iu) {
		this.iu = iu;
	}
	public String getPu() {
		return pu;
	}
	public void setPu(String pu) {
		this.pu = pu;
	}
	public int getA() {
		return a;
	}
	public void setA(int a) {
		this.a = a;
	}
	public int getTc() {
		return tc;
	}
	public void setTc(int tc) {
		this.tc = tc;
	}
	public String getSc() {
		return sc;
	}
	public void setSc(String sc) {
		this.sc = sc;
	}
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public int getSt() {
		return st;
	}
	public void setSt(int st) {
		this.st = st;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	
	public String getBus() {
		return bus;
	}
	public void setBus(String bus) {
		this.bus = bus;
	}
	
	public long getCd() {
		return cd;
	}
	public void setCd(long cd) {
		this.cd = cd;
	}
	
	
}
