/*
 * Callback for an anchor invite user list: it receives a page of users with a refresh flag,
 * loading changes, and errors with a code and message.
 */
package com.quavatro.cyvozo.business.room.ui;

import com.quavatro.cyvozo.business.room.entity.AnchorInivateEntity;

import java.util.List;

public interface RoomUiListener {
    void showUserList(List<AnchorInivateEntity.DataBean.UserListBean> datas, boolean isReFresh);

    void setLoading(boolean refresh);

    void showError(int code, String errorright);
}
