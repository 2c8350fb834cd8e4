/*
 * Page of chat messages from a server response, with next_msgid and has_more for paging and a risk
 * block.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class IMChatMessageResult extends BaseModel implements ProguardKeep {

    public List<IMChatMessageAidEntity> msgs;
    public long                         next_msgid;
    public int                          has_more;// 0-无 1-有
    public riskBean is_risk;
    
    /**
     * Value 1 for riskBean.risk, matching the 0/1 note on that field.
     */
    public static final int RISK = 1;
    
    public static final int NEED_POP = 1;

    public String toString() {
        return JsonUtils.toJson(this);
    }
    
    /**
     * Risk flag, tip text for a pop-up and a flag for whether to show it.
     */
    public static class riskBean implements ProguardKeep {
        public int risk ;   // 0-无 1-有
        
        public String pop_tips;
        
        public int need_pop ;
    }
}
