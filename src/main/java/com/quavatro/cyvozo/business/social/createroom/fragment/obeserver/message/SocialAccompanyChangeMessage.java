/*
 * Serializable message that holds a uid, set through its one constructor, and a tp string that
 * stays null unless it is assigned.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class SocialAccompanyChangeMessage implements ProguardKeep, Serializable {

    public int acc_change_uid;
    public String tp;

    public SocialAccompanyChangeMessage(int uid) {
        super();
        this.acc_change_uid = uid;
    }
}
