/*
 * Groups three nested interfaces for comment actions on a dynamic. CommentApi sends replies and
 * comments as RxJava 1 Observables, CommentEvents carries updates keyed by list position, and
 * CommentCallback reports sends that have finished. The interfaces are not linked to each other
 * here; MomentDetailContract extends CommentCallback and CommentEvents.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicSendCommentResultEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * 动态评论操作约定
 */
public interface CommentActionContract {

    /** 网络服务：发送评论 */
    interface CommentApi {
        /**
         * Unlike the two comment sends, a reply yields a bare BaseModel rather than one wrapped in
         * HttpResponse2.
         */
        rx.Observable<BaseModel> sendReply(int replyId, String content, int position);

        rx.Observable<HttpResponse2<BaseModel>> sendComment(String contentId, int position, String content, int type);

        /**
         * Takes sendComment's inputs plus parentCommentId, and its response carries a
         * DynamicSendCommentResultEntity instead of a BaseModel.
         */
        rx.Observable<HttpResponse2<DynamicSendCommentResultEntity>> sendCommentWithTime(String contentId, int position, String content, int type, long parentCommentId);
    }

    interface CommentEvents {
        void onCommentUpdated(int position, DynamicCommentEntity entity);

        void onLikeChanged(int position, int type, boolean isLike);

        /**
         * Unlike the other two events, this one is keyed by a String storeId rather than an int
         * position.
         */
        void onCommentDeleted(String storeId);
    }

    /**
     * 回调接口
     */
    interface CommentCallback {
        void onCommentAdded(int type, String dataJson, int newCount, String content, int position, DynamicCommentEntity result);

        void onLikeSent(String dataJson, int newCount, String content, int position);

        void onReplySent(int type, int newCount, String content, int position);
    }
}
