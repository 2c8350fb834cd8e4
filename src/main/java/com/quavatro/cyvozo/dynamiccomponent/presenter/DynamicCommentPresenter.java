/*
 * Sends comment and like requests for a feed item through a DynamicInteractModel and routes each
 * reply back to the CommentEvents view given to the constructor. A successful comment post becomes
 * a display-ready entity, holding the typed text and, when answering another comment, that
 * comment's author and text. It then goes to the view with the list position it came from.
 * onReplySent reports its outcome to the view by position, while onLikeSent fires its request and
 * ignores the reply.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.dynamiccomponent.contract.CommentActionContract.CommentApi;
import com.quavatro.cyvozo.dynamiccomponent.contract.CommentActionContract.CommentCallback;
import com.quavatro.cyvozo.dynamiccomponent.contract.CommentActionContract.CommentEvents;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicSendCommentResultEntity;
import com.quavatro.cyvozo.dynamiccomponent.model.DynamicInteractModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpTransformers;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DynamicCommentPresenter implements CommentCallback {
    private CommentEvents view;
    /**
     * Private, so a subclass declaring its own model field does not replace it: the three
     * callbacks here always use this DynamicInteractModel.
     */
    private CommentApi model;

    public DynamicCommentPresenter(CommentEvents view) {
        this.view = view;
        this.model = new DynamicInteractModel();
    }

    @Override
    public void onCommentAdded(int position, String id, int cType, String content, int fromType, DynamicCommentEntity info) {
        // With a target comment, its comment_id is parsed by Long.decode, so "0x1F" is read as 31
        // and "010" as octal 8; without a target, 0 is sent. An id that is not a number throws
        // here, before any request is made.
        model.sendCommentWithTime(id, cType, content, fromType, info != null ? Long.decode(info.comment_id) : 0L).compose(HttpTransformers.withTag("DynamicCommentPresenter")).subscribe(new Subscriber<HttpResponse2<DynamicSendCommentResultEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show("评论失败");
            }

            @Override
            public void onNext(HttpResponse2<DynamicSendCommentResultEntity> httpResponse) {
                // Codes 507 and 2001 are checked before isSuccess, so they get their own handling
                // whatever the success flag says: 507 passes the server message to
                // onCommentDeleted and 2001 only shows it as a toast.
                if (httpResponse.getErrorCode() == 507) {
                    view.onCommentDeleted(httpResponse.getErrorMessage());
                    return;
                } else if (httpResponse.getErrorCode() == 2001) {
                    ToastUtils.show(httpResponse.getErrorMessage());
                    return;
                }
                if (httpResponse.isSuccess() && httpResponse.getResultEntity() != null) {
                    DynamicCommentEntity commentEntity = httpResponse.getResultEntity().data;
                    // A reply with no data ends here with neither a view update nor a toast.
                    if (commentEntity == null) return;
                    if (commentEntity.content != null) {
                        // The server's text is replaced with the text the user typed, so the view
                        // gets exactly what was entered.
                        commentEntity.content.text = content;
                        DynamicCommentEntity.ReplyInfo replyInfo = new DynamicCommentEntity.ReplyInfo();
                        // Reply info is attached only when there is a target with a known user; if
                        // the returned content is null, none of this runs and only create_at
                        // changes before the view update.
                        if (info != null && info.comment_user != null) {
                            replyInfo.uid = info.comment_user.id;
                            replyInfo.nick = info.comment_user.nick;
                            replyInfo.text = info.content.text;
                            commentEntity.content.reply_info = replyInfo;
                        }
                    }
                    commentEntity.create_at = 0;
                    view.onCommentUpdated(position, httpResponse.getResultEntity().data);
                } else {
                    ToastUtils.show("评论失败");
                }
            }
        });
    }

    @Override
    public void onReplySent(int position, int likeState, String moment, int target) {
        // likeState -1 sends status 1 and any other value sends status 2; the view gets back the
        // original likeState, not the status.
        int status = likeState == -1 ? 1 : 2;
        model.sendReply(status, moment, target)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<BaseModel>("DynamicCommentPresenter -> deleteCommentAndDynamic") {
                    @Override
                    public void onNext(BaseModel httpResponse) {
                        // A null reply counts as failure, so the view is still called, with false.
                        view.onLikeChanged(position, likeState, httpResponse != null && httpResponse.isSuccess());
                    }
                });
    }

    @Override
    public void onLikeSent(String id, int fromType, String commentId, int type) {
        // There is no observeOn and every handler is empty, so the reply and any error are
        // dropped.
        model.sendComment(id, fromType, commentId, type)
                .subscribe(new Subscriber<HttpResponse2<BaseModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpResponse2<BaseModel> httpResponse) {

                    }
                });
    }
}
