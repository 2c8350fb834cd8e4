/*
 * Holds how and where a call page is shown, built from a status code alone or from Intent extras.
 * The status constructor keeps mX and mY at 0, while parseIntent sets them to -1 when those extras
 * are absent.
 */
package com.quavatro.cyvozo.imchat.call.info;

import android.content.Intent;

import java.io.Serializable;

public class CallPageInfo implements Serializable {
    public int mShowWay = 1;
    public int mX = 0;
    public int mY = 0;
    public int mCurrentStatus = 1;
    public String mVerifyCode;

    public CallPageInfo(int status) {
        mCurrentStatus = status;
    }

    public CallPageInfo(Intent intent) {
        parseIntent(intent);
    }

    public void parseIntent(Intent intent) {
        // A null Intent leaves every field at its initializer value.
        if (intent == null)
            return;
        mShowWay = intent.getIntExtra("call_page_show_way", 1);
        mCurrentStatus = intent.getIntExtra("call_page_status", 1);
        mX = intent.getIntExtra("call_page_x", -1);
        mY = intent.getIntExtra("call_page_y", -1);
    }
}
