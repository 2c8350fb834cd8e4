/*
 * Config response whose data holds one integer chat log switch; only the inner bean implements
 * ProguardKeep.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ImChatLogSwitchConfigEntity extends BaseModel {
     public IMChatLogSwitchConfigEntityBean data;

     public class IMChatLogSwitchConfigEntityBean implements ProguardKeep {
           public int im_log_switch;
     }
}
