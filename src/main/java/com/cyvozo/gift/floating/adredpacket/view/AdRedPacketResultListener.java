/*
 * Callback contract through which red-packet push results and claim results reach a view.
 */
package com.cyvozo.gift.floating.adredpacket.view;

import com.cyvozo.gift.floating.adredpacket.entity.AdRedPacketResultModel;

public interface AdRedPacketResultListener {
	public void onPushResult(AdRedPacketResultModel result);
	public void onGetResult(AdRedPacketResultModel result);
}
