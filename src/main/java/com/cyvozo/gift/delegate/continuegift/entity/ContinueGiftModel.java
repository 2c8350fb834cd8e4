/*
 * Holds one queued repeat-gift entry: the gift, its resource and the count to show. The gift view
 * builds these entries and keeps them in its pending queue.
 */
package com.cyvozo.gift.delegate.continuegift.entity;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;

import java.io.Serializable;

/**
 * 连送礼物模型
 */
public class ContinueGiftModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public GiftModel giftModel;
	public GiftResourceModel giftResourceModel;
	public int seq;
	
	@Override
	public String toString() {
		return "ContinueGiftModel [giftModel=" + giftModel + ", seq=" + seq + "]";
	}
}
