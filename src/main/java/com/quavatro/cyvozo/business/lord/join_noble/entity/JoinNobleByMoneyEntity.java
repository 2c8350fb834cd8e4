/*
 * Response model for a money payment in which every value is a flat public field: a raw data
 * string, order and trade ids, app payment parameters such as appid, prepayid, noncestr, timestamp
 * and sign, a web URL and a first-charge flag.
 */
package com.quavatro.cyvozo.business.lord.join_noble.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class JoinNobleByMoneyEntity extends BaseModel {

    public String data;
    public String orderId;
    public String tradeId;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String merchant;
    public String order;
    public String signData;
    public String mweb_url;

    public boolean is_first_charge;
}
