package com.quavatro.cyvozo.business.me.view;

import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.api.TaskCenterSurplusModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;

/**
 * What the "me" page shows of its presenter's and model's answers.
 */
public interface MineViewCallback {

    /** The rows the server (or the cache, or the bundled config) lists. */
    void showItems(MineDynamicItemsEntity entity);

    /** The user's own profile; success is false when the request failed. */
    void showUserInfo(boolean success, UserResultModel result);

    /** The user's balances: gold and silver as shown, points and cash as counted. */
    void setAccountInfo(String gold, String silver, int point, double cashMoney);

    /** Whether the invite-friends entry is on. */
    void showInviteSwitch(boolean show);

    /** How many tasks of the task center are still open. */
    void showTaskCenterSurplus(TaskCenterSurplusModel model);
}
