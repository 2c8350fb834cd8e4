/*
 * Config reply that wraps a SwitchInfoModel payload in data, next to BaseModel's status.
 */
package com.quavatro.cyvozo.business.user.account.chat.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;

public class ChatConfigResultModel extends BaseModel{
	public SwitchInfoModel data;
}
