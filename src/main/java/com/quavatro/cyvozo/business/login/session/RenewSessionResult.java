/*
 * Response model parsed by SessionApi.renewSession, holding one nested Data with payload, type,
 * uid and md5 fields.
 */
package com.quavatro.cyvozo.business.login.session;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RenewSessionResult extends BaseModel
{
    public Data data;

    public static class Data extends BaseModel
    {
        public String data;
        public String type;
        public int uid;
        public String md5;
    }
}
