/*
 * Invitation data made of a target uid, seat, link and seat types, source, address, type, version,
 * request id and a Pladr address.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

public class InviteMicMessage {

    public int to; // 受邀者
    public int slt;
    public int link_type;
    public int seat_type;
    /**
     * -1 stays as the value when nothing sets this field, unlike the other int fields, which
     * default to 0.
     */
    public int linkDisSlot = -1;
    public String from;
    public String adr;
    public String tp;
    public long version;
    public String friend_rand_id;
    public Pladr pladr;  //SIO 地址

    @Override
    public String toString() {
        // Only tp, to, adr, slt and pladr appear in this output.
        return "InviteMicMessage{" +
                "tp='" + tp + "" + to + "" + adr + "" + slt +
                ", pladr=" + pladr + "" +
                '}';
    }
}
