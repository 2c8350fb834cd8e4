/*
 * One gift wall receiver mapped from JSON, with following, selected and owner flags that default
 * to false.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean;

import java.io.Serializable;

public class GiftWallReceiverInfo implements Serializable {

    public int uid;
    public int level;
    public String nick;
    public String portrait;
    public boolean isFollowing = false;
    public boolean isSelect = false;
    public boolean isOwner = false;

}
