/*
 * Base for results that carry an error code and a message; isSuccess checks the code alone.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SocialSioMessage implements ProguardKeep {
    /**
     * 0消息结果正常，其他异常
     */
    public int errorCode;
    /**
     * errorCode 不为0 时的错误描述
     */
    public String msg;

    /**
     * Leaves errorCode at 0, so isSuccess is true until a code is set.
     */
    public SocialSioMessage() {
    }

    public SocialSioMessage(int code, String msg) {
        this.msg = msg;
        this.errorCode = code;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }


}
