/*
 * Response whose data gives a hi message, its context, a first-time flag, a floating message
 * switch and list, and gift info as GiftModel.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class RandomHiMessageEnitty extends BaseModel {

	public InnerData data;

	public static class InnerData implements ProguardKeep {
		public int is_first;
		public String hi_msg;
		public String context;
		public int float_msg_switch;
		public List<String> float_msgs;
		public GiftModel gift_info;
	}
}
