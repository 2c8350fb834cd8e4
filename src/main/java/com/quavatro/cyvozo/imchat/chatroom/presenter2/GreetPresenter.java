/*
 * Loads a random greeting set for a chat peer and sends a greeting gift, reporting outcomes to one
 * of two view types. A presenter built with a ChatInputCallback gets full greeting data, or a
 * fallback to voice input when the data is unusable. One built with a DataReceiver only gets
 * replies carrying a non-empty hi message. The gift from a valid greeting load is kept in
 * giftModel, and the send callback later uses it to post the finishing GreetGiftEvent.
 */
package com.quavatro.cyvozo.imchat.chatroom.presenter2;

import android.text.TextUtils;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.sendgift.SendGiftApi;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.imchat.chatroom.entity.RandomHiMessageEnitty;
import com.quavatro.cyvozo.imchat.chatroom.f.ChatInputCallback;
import com.quavatro.cyvozo.imchat.chatroom.f.DataReceiver;
import com.quavatro.cyvozo.imchat.chatroom.model.IMGreetSelectDataModel;
import com.quavatro.cyvozo.imchat.event.GreetGiftEvent;
import com.quavatro.cyvozo.imchat.manager.CurrentUserHolder;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessGreetClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessGreetShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class GreetPresenter {
    /**
     * Set only by the DataReceiver constructor and null otherwise, so every callback checks which
     * view is present.
     */
    DataReceiver secondaryView;
    ChatInputCallback view;
    IMGreetSelectDataModel greetModel;
    /**
     * Gift from the last valid greeting load; greetCallback reads it on a successful send, so a
     * send before any valid load posts no finishing event.
     */
    public GiftModel giftModel;

    public GreetPresenter(ChatInputCallback view) {
        this.view = view;
    }

    public GreetPresenter(DataReceiver view) {
        this.secondaryView = view;
    }

    public void loadGreetMessages(int peerId) {
        IMGreetSelectDataModel.RandomHiMessageParam param = new IMGreetSelectDataModel.RandomHiMessageParam();
        param.owner_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        param.peer_id = peerId;
        // The model is created on the first load and reused by later loads.
        if (greetModel == null) {
            greetModel = new IMGreetSelectDataModel();
        }
        greetModel.fetchRandomHiMessage(param)
                .subscribe(new DefaultSubscriber<RandomHiMessageEnitty.InnerData>("get RandomHiMessage fail !") {
                    @Override
                    public void onNext(RandomHiMessageEnitty.InnerData data) {
                        super.onNext(data);
                        if (view != null) {
                            // Needs at least three float messages and gift info, e.g. a reply with
                            // two messages is logged as an error and the view falls back to voice
                            // input.
                            if (data == null || CollectionUtils.isEmpty(data.float_msgs) || data.float_msgs.size() < 3 || data.gift_info == null) {
                                IKLog.error("getRandomGreetMsg Data error");
                                view.onVoiceShown();
                            } else {
                                giftModel = data.gift_info;
                                view.setData(data);
                            }
                        }
                        // Checked independently of the main view, so the secondary view only needs
                        // a non-null reply with a non-empty hi_msg, not the three-message rule.
                        if (secondaryView != null && data != null && !TextUtils.isEmpty(data.hi_msg)) {
                            secondaryView.setData(data);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.onVoiceShown();
                        }
                    }
                });
    }

    public void sendGift(GiftModel gift, int receiverId) {
        if (gift == null) {
            return;
        }

        ArrayList<String> urls = new ArrayList<>();
        urls.add(gift.gift_url);
        // Posts a start event with the gift's url before the request is made, so listeners can
        // react before the server answers.
        EventBus.getDefault().post(new GreetGiftEvent(true, urls));
        int owner_id = CurrentUserHolder.getInstance().getUserId();
        // The gift id and receiver are the only variable send params, and greetCallback is passed
        // to the api with the sender id; the subscriber itself only logs errors.
        SendGiftApi
                .sendGiftByType(greetCallback, owner_id, 1, new GiftSendParams(gift.id, 1, 1, 103, receiverId))
                .subscribe(new DefaultSubscriber("clickGift errorMsg"));
    }

    private HttpCallback<HttpResponse2<HttpGiftSendModel>> greetCallback = new HttpCallback<HttpResponse2<HttpGiftSendModel>>() {
        @Override
        public void onSuccess(HttpResponse2<HttpGiftSendModel> result) {
            handleSendResult(result);
        }

        public void handleSendResult(HttpResponse2<HttpGiftSendModel> model){
            // Only dm_error 0 counts as success; a missing entity or any other code returns early
            // and leaves the input untouched.
            if (model == null || model.getResultEntity() == null){
                return ;
            }
            HttpGiftSendModel response = model.getResultEntity();
            if (response == null) {
                return;
            } else if (response.dm_error == 0) {
                if (response.gift != null && giftModel != null) {
                    EventBus.getDefault().post(new GreetGiftEvent(false, giftModel.gift_url));
                }
            } else {
                return;
            }

            // Reached only on success, so the input is cleared even when the finishing event was
            // skipped for a missing gift.
            if (view != null) {
                view.onTextCleared();
            }
        }

        @Override
        public void onFail(int self, String msg) {
            // Code 701 switches the view to emoji input and shows no toast; any other failure
            // shows the message only when it is non-empty.
            if (701 == self) {
                if (view != null) {
                    view.onEmojiShown();
                }
                return;
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }
    };

    public void trackShow(String enter) {
        TrackMessGreetShow show = new TrackMessGreetShow();
        show.enter = enter;
        // The tracking service may be absent, in which case the event is dropped.
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) {
            dispatcher.sendTrackData(show);
        }
    }

    public void trackClick(String enter, String type, String content) {
        TrackMessGreetClick click = new TrackMessGreetClick();
        click.enter = enter;
        click.type = type;
        click.content = content;
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) {
            dispatcher.sendTrackData(click);
        }
    }
}
