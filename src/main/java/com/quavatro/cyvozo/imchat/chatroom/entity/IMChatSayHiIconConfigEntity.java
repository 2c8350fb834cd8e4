/*
 * Config response carrying one pair of say-hi icons, out_icon and in_icon, inside its data field.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class IMChatSayHiIconConfigEntity extends BaseModel implements ProguardKeep {
    public IMChatSayHiIconConfigBean data;

    public class IMChatSayHiIconConfigBean implements ProguardKeep {
          public String out_icon;
          public String in_icon;
    }
}
