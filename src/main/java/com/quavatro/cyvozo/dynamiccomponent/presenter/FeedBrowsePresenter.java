/*
 * Carries out actions on feed messages for a MessageView through a FeedBrowseModel: delete,
 * follow, report, read marking and local updates, plus a lookup of a user's current live room when
 * the page changes. Each model request reacts to its reply inside doOnNext and is subscribed with
 * a DefaultSubscriber. The side effect therefore runs before the subscriber sees the value. Only
 * delete and the live lookup call the view; the other requests end in a toast or in nothing.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicMessageContract.MessageActionListener;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicMessageContract.MessageApi;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicMessageContract.MessageView;
import com.quavatro.cyvozo.dynamiccomponent.model.FeedBrowseModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.functions.Action1;

public class FeedBrowsePresenter implements MessageActionListener {
    private MessageApi model;
    private MessageView view;

    public FeedBrowsePresenter(MessageView view) {
        this.view = view;
        this.model = new FeedBrowseModel();
    }

    @Override
    public void onUserClicked(String id, int type) {
        // The view receives true only for a non-null successful reply and false for any other
        // reply; if the request errors, doOnNext is not reached and the view gets no call.
        model.deleteMessage(id, type)
                .doOnNext(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        if (view != null) {
                            view.setRefreshing(baseModel != null && baseModel.isSuccess());
                        }
                    }
                }).subscribe(new DefaultSubscriber<BaseModel>("FeedBrowsePresenter-->deleteCommentAndDynamic"));
    }

    @Override
    public void onMessageUpdated(DynamicMessageEntity message, boolean isDelete) {
        // No observable is subscribed here; whatever updateMessage does happens inside that model
        // call.
        model.updateMessage(message, isDelete);
    }

    @Override
    public void onUserFollowed(String user_id, int attentionOrNot) {
        model.followUser(user_id, attentionOrNot)
                .doOnNext(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {
                        if(model != null && model.isSuccess()) {
                            // A successful follow reply shows the report_success string; failed
                            // replies and errors show nothing.
                            ToastUtils.show(AppContext.getString(R.string.report_success));
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<BaseModel>("FeedBrowsePresenter-->report"));
    }

    @Override
    public void onReportSubmitted(String dynamic_id, String report_id, String description, String url, int type) {
        model.reportMessage(dynamic_id, report_id, description, url, type)
                .doOnNext(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {
                        if(model != null && model.isSuccess()) {
                            // A successful report reply shows the dynamic_no_recommend_tips
                            // string; a failed reply shows nothing.
                            ToastUtils.show(AppContext.getString(R.string.dynamic_no_recommend_tips));
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<BaseModel>("FeedBrowsePresenter-->disLikeDynamic"));
    }

    @Override
    public void onPageChanged(int position) {
        // A network error is logged by the error action; no view call is made.
        LiveNetManager.getLiveNowPublish(position).subscribe(new Action1<HttpResponse2<LiveNowPublishResultModel>>() {
            @Override
            public void call(HttpResponse2<LiveNowPublishResultModel> liveNowPublishResultModelHttpResponse) {
                // The view check comes first, so a reply arriving with no view is dropped before
                // the response is read.
                if (view == null) {
                    return;
                }
                if (liveNowPublishResultModelHttpResponse.isSuccess() && liveNowPublishResultModelHttpResponse.getResultEntity() != null) {
                    LiveNowPublishModel live = liveNowPublishResultModelHttpResponse.getResultEntity().live;
                    // Only a live entry with a non-empty id reaches the view, through showError; a
                    // live entry without an id, or a failed reply, makes no call.
                    if (live != null && !TextUtils.isEmpty(live.id)) {
                        view.showError(live.id);
                    }
                } else {
                    return;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                IKLog.info("FeedBrowsePresenter", "getLiveNowPublish error: " + throwable);
            }
        });
    }

    @Override
    public void onMessageTapped(int messageType, String targetId) {
        // The log carries only a fixed label, not the message type or target id.
        IKLog.info("reportBrowseFeedCount", "reportBrowseFeedCount: ");
        model.markRead(messageType, targetId)
                .doOnNext(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel model) {

                    }
                }).subscribe(new DefaultSubscriber<BaseModel>("FeedBrowsePresenter-->reportBrowseFeedCount"));

    }
}
