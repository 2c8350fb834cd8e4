package com.quavatro.cyvozo.business.audio.audience;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;

import java.util.List;

/**
 * 多人语音房的获取在线用户相关接口契约.
 */
public interface SocialUserContract {

    /**
     * Network actions for the user list; results come back through UserListView2, not as return
     * values.
     */
    interface UserSetActions {

        /**
         * 获取在线用户列表
         *
         * @param roomId 房间id
         * @param page   页码
         * @param count  总数
         */
        void loadOnlineUsers(String roomId, int page, int count);

        /**
         * 获取在麦用户,麦上用户 + 管理员 + 主持人
         *
         * @param roomId 房间id
         * @param page   页码
         * @param count  总数
         */
        void loadUsers(String roomId, int page, int count);

        /**
         * 获取当前直播间互相关注列表
         *
         * @param uid       当前用户uid
         * @param otherUid  作为被比对的用户uid
         * @param page      页码
         * @param pageCount 页码总数
         */
        void loadFriendStatus(int uid, int otherUid, int page, int pageCount);

        /**
         * 获得两个用户之间的关系
         *
         * @param uid       当前用户uid
         * @param otherUid  作为被比对的用户uid
         * @param page      页码
         * @param pageCount 页码总数
         */
        void loadRelationStatus(int uid, int otherUid, int page, int pageCount);

        /**
         * 给用户添加管理
         *
         * @param model    被设置的用户
         * @param roomId   主播的房间id
         * @param authorId 主播的uid
         */
        void addManager(UserModel model, String roomId, String authorId);

        /**
         * 给用户添加主持
         *
         * @param model    被设置的用户
         * @param roomId   主播的直播间id
         * @param authorId 主播的uid
         */
        void addHost(UserModel model, String roomId, String authorId);

    }

    /**
     * Receives the results of UserSetActions; each callback may get null when the request returned
     * no usable data.
     */
    interface UserListView2 {


        /**
         * 返回在线用户查询的结果
         *
         * @param data 在线用户
         */
        void setOnlineUserResult(List<UserModel> data);

        /**
         * 返回在麦用户
         *
         * @param data 在麦用户,麦上用户 + 管理员 + 主持人
         */
        void onUsersLoaded(List<UserModel> data);

        /**
         * 返回当前直播间房管互相关注的列表
         *
         * @param entity 直播间的互相关注的返回列表
         */
        void setFriendResult(UserRelationshipEntity entity);

        /**
         * 返回两个用户之间的关系
         *
         * @param entity 两个用户之间的关系
         */
        void onRelationshipUpdated(UserRelationshipEntity entity);

        /**
         * 成功将某个管理员移除房间
         *
         * @param model 被移除的那个用户
         */
        void onUserRemoved(UserModel model);
    }

}
