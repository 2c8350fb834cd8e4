/*
 * Count reply; its count is added to ChatPhoneBindManager's local message total.
 */
package com.quavatro.cyvozo.business.user.account.chat.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ChatNumModel extends BaseModel {
    public int count;
}
