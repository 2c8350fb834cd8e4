package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

import java.io.Serializable;

/**
 * The stream addresses a link message carries: the host's (m) and each seat's (s0 to s3).
 */
public class Pladr implements Serializable {
    public String m;
    public String s0;
    public String s1;
    public String s2;
    public String s3;
}
