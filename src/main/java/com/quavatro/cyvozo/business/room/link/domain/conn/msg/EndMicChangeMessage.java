/*
 * Plain fields for a message that gives a type, a version, a seat and a Pladr address.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

public class EndMicChangeMessage {

    public String tp;
    public long version;
    public int slt;
    public Pladr pladr;  //SIO 地址

}
