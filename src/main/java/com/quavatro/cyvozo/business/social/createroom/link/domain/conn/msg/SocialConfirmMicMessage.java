/*
 * Confirmation result that adds stream, live and link identifiers, a version and ans to the error
 * code and message inherited from SocialSioMessage.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

/**
 * 确认消息
 */
public class SocialConfirmMicMessage extends SocialSioMessage {
    /**
     * 连麦流
     */
    public SocialPladr pladr;
    public String liveid;
    public String lk_id;
    public int userid;
    public long version;
    public String ans;

    public SocialConfirmMicMessage(int code, String msg) {
        super(code, msg);
    }

    @Override
    public String toString() {
        // The string leaves out version and ans, and prints lk_id directly after liveid.
        return "ConfirmMicMessage{" +
            "pladr=" + pladr +
            ", liveid='" + liveid + "" + lk_id +
            "', userid=" + userid +
            '}';
    }
}
