/*
 * Serializable plain holder for tp, title and context text, with no behaviour.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class SocialLinkCostRemindMessage implements ProguardKeep,Serializable {

    public String tp;
    public String title;
    public String context;

}
