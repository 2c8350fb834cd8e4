/*
 * Response body of the identify request; SignInModel treats msg.identify 1 as able to sign in and
 * 2 as user status "2".
 */
package com.quavatro.cyvozo.increase.signin.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class IdentifyBean extends BaseModel {
    public MsgBean msg;

    public static class MsgBean implements ProguardKeep {
        public String uid;
        public boolean brush;
        public int identify;
    }
}
