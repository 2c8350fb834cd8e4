/*
 * Response model whose data is a WXPayInfo holding only string parameters: app and merchant ids,
 * plan and contract values, a notify URL, a request serial, a signature, a timestamp, a version
 * and a return app value.
 */
package com.quavatro.cyvozo.business.lord.join_noble.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class WXContinuePayEntity extends BaseModel {
    public WXPayInfo data;


    public static class WXPayInfo implements ProguardKeep {
        public String appid;
        public String contract_code;
        public String contract_display_account;
        public String mch_id;
        public String notify_url;
        public String plan_id;
        public String request_serial;
        public String sign;
        public String timestamp;
        public String version;
        public String return_app;
    }
}
