/*
 * Response model for an SMS verify-code request, holding only request_id.
 */
package com.quavatro.cyvozo.business.sms.verifycode;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class SendSmsVerifyCodeResult extends BaseModel {
    public String request_id;
}
