/*
 * The base for link messages, holding an error code and a message; code 0 means success and -30
 * means a closed link.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

public class SioMessage {

    public String msg;
    public int errorCode;

    public SioMessage(int errCode, String error) {
        msg = error;
        errorCode = errCode;

    }

    /**
     * This form leaves errorCode at 0, so isSuccess returns true until the code is changed.
     */
    public SioMessage() {

    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isErrorClosedLink() {
        return errorCode == -30;  //异常 关闭链路
    }
}
