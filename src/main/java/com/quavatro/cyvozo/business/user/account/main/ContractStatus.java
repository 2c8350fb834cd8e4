package com.quavatro.cyvozo.business.user.account.main;

import java.io.Serializable;

/**
 * The user's automatic-payment contracts: Alipay and WeChat each signed (status true) or not.
 */
public class ContractStatus implements Serializable {
    public SignInfo alipay_sign_info;
    public SignInfo weixin_sign_info;

    public static class SignInfo implements Serializable {
        public boolean status;
    }
}
