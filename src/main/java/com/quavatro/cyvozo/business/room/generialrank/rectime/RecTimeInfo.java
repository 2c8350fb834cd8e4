/*
 * Serializable holder built from the event's info JSON; the tuhao_ fields feed the view's left
 * side and the others feed its right side.
 */
package com.quavatro.cyvozo.business.room.generialrank.rectime;

import java.io.Serializable;

/**
 * 招募时间数据
 */
public class RecTimeInfo implements Serializable {
    public String tuhao_nick;
    public String tuhao_portrait;
    public int tuhao_uid;
    public int uid;
    public String nick;
    public String portrait;
}
