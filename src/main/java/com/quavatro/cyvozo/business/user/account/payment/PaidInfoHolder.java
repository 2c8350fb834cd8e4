/*
 * Wraps one UserModel.PaidInfo in a public field set by the constructor, with no null check.
 */
package com.quavatro.cyvozo.business.user.account.payment;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class PaidInfoHolder {

    public UserModel.PaidInfo paidInfo;

    public PaidInfoHolder(UserModel.PaidInfo paidInfo) {
        this.paidInfo = paidInfo;
    }
}
