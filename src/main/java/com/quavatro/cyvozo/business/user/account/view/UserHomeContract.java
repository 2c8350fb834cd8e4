package com.quavatro.cyvozo.business.user.account.view;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * What the user home presenter hands to its page.
 */
public interface UserHomeContract {
    void setData(UserModel user);

    void setUserHomeTextByRelation(boolean isTextVisitor);

    void showRemindDialog(int type);
}
