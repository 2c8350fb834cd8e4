/*
 * An answer to a mic invitation, carrying the answer, link id, live id, user id, version and a
 * Pladr address along with SioMessage's error code and message.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

public class ConfirmMicMessage extends SioMessage {

    public long version;
    public String ans;
    public String lk_id;
    public String liveid;
    public int userid;

    public Pladr pladr;  //SIO 地址

    public ConfirmMicMessage(int errorCode, String error) {
        super(errorCode, error);
    }


    @Override
    public String toString() {
        // pladr is printed through its own toString, and version and ans are left out of the
        // output.
        return "ConfirmMicMessage{" +
                "pladr=" + pladr + "" +
                ", liveid='" + liveid + "" + lk_id + "\'" +
                ", userid=" + userid + "" +
                '}';
    }
}
