/*
 * An SioMessage for link errors; isBusy checks only the inherited errorCode against one fixed code
 * and ignores errorInfo.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;

public class LinkErrorMessage extends SioMessage {

    public LinkErrorMessage(int errorCode, String errorInfo) {
        super(errorCode, errorInfo);
    }

    public boolean isBusy(){
        return errorCode == 601;
    }
}
