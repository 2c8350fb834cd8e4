/*
 * Sender profile carried in a red packet's sender_info; id starts at 0, the strings at null, and
 * gender and level at 1.
 */
package com.quavatro.cyvozo.business.room.proxy.toc.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SenderInfoModel implements ProguardKeep {
    public int id = 0;
    public String nick = null;
    public String portrait = null;
    public int gender = 1;
    public int level = 1;
}
