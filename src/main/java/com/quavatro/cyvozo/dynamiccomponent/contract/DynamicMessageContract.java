/*
 * Splits the message card into a listener for user actions, an API for server calls and a view for
 * refresh and error state. onReportSubmitted and onUserFollowed take the same arguments as
 * MessageApi.reportMessage and followUser, so a listener can pass them straight through. Each
 * server call returns an RxJava 1 Observable of BaseModel.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 消息卡片契约
 */
public interface DynamicMessageContract {

    interface MessageActionListener {
        void onPageChanged(int newPageIndex);

        void onMessageUpdated(DynamicMessageEntity message, boolean dismiss);

        void onMessageTapped(int key, String content);

        void onUserClicked(String location, int position);

        // 提交举报
        void onReportSubmitted(String toUserId, String contentId, String reason, String reasonName, int type);

        // 关注用户
        void onUserFollowed(String userId, int commentId);
    }

    interface MessageApi {
        /**
         * 标记消息已读
         */
        rx.Observable<BaseModel> markRead(int category, String logStr);

        /**
         * 删除消息
         */
        rx.Observable<BaseModel> deleteMessage(String commentId, int category);

        /**
         * 提交举报
         */
        rx.Observable<BaseModel> reportMessage(String toUserId, String contentId, String reason, String reasonName, int type);

        /**
         * The only MessageApi method that returns no Observable, so callers get no completion or
         * error signal from it.
         */
        void updateMessage(DynamicMessageEntity message, boolean isRelease);

        /**
         * 关注用户
         */
        rx.Observable<BaseModel> followUser(String userId, int commentId);
    }

    /**
     * 消息 View
     */
    interface MessageView {

        /**
         * 设置刷新状态
         */
        void setRefreshing(boolean refresh);

        /**
         * 显示错误信息
         */
        void showError(String msg);
    }
}
