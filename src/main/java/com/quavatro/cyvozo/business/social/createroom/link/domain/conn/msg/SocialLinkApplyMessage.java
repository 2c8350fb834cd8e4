/*
 * Apply result holding the inherited error code and message plus one int, n.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

public class SocialLinkApplyMessage extends SocialSioMessage {

    public int n;


    public SocialLinkApplyMessage(int code, String msg) {
        super(code,msg);
    }
}
