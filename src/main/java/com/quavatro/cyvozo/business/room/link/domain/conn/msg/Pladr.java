package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Stream addresses of a link (the SIO addresses a link message carries): the mixed stream m and the
 * stream of each seat, s0 to s3.
 */
public class Pladr implements ProguardKeep {
    public String m;
    public String s0;
    public String s1;
    public String s2;
    public String s3;
}
