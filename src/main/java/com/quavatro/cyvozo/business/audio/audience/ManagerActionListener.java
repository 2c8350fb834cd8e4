package com.quavatro.cyvozo.business.audio.audience;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * 管理员点击的回调.
 */
public interface ManagerActionListener {

    /**
     * Asks for a host or manager to be removed; implementations report success through
     * UserRemovedListener.
     */
    interface ManagerActionCallback {
        /**
         * 移除房管
         *
         * @param model    被移除的管理
         * @param roomId   主播的房间id
         */
        void removeManager(UserModel model, String roomId, String uid);

        /**
         * 移除主持人
         *
         * @param model    被移除的主持人
         * @param roomId   主播的房间id
         */
        void removeHost(UserModel model, String roomId, String uid);
    }


    /**
     * Called only after the server has confirmed the removal, so the list can drop the given user.
     */
    interface UserRemovedListener {

        /**
         * 成功将某个管理员移除房
         *
         * @param model 被移除的那个用户
         */
        void onUserRemoved(UserModel model);
    }

}
