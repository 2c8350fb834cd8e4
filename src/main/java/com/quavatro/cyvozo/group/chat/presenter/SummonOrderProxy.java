/*
 * Handles joining a summons order. Callers set summonsOrder, currentTime and context, can check
 * isConveneEffective, and call requestLiveAndEnter with the order detail. That call looks up the
 * target user's current live. Without a usable live id it opens the target's home page; otherwise
 * gotoRoom answers the bonus and then jumps into the live room. Every request subscription goes
 * into one CompositeSubscription, which unsubscribe cancels.
 */
package com.quavatro.cyvozo.group.chat.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.group.chat.http.GroupHttpManager;
import com.quavatro.cyvozo.imchat.chatroom.entity.SummonsOrderContent;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SummonOrderProxy {

    public Context context;

    /**
     * Collects every request started here so unsubscribe can cancel them together. Because clear
     * is used, it still accepts later requests.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public SummonsOrderContent summonsOrder;
    public String chatRoomId;
    public String uid;
    public long currentTime;
    public rx.functions.Action0 action;

    public SummonOrderProxy(Context context) {
        this.context = context;
    }

    public boolean isConveneEffective() {
        // summonsOrder must be non-null here, since only convene_info is null-checked.
        SummonsOrderContent.SummonsOrderDetail convene_info = this.summonsOrder.convene_info;
        if (convene_info == null) {
            return false;
        }
        // The window is half-open, from effect_time up to but excluding expire_time. For example,
        // with effect 100 and expire 200, currentTime 100 or 199 gives true and 200 gives false.
        // currentTime must be in the same unit as these fields.
        return convene_info.effect_time <= currentTime && convene_info.expire_time > currentTime;
    }

    public void requestLiveAndEnter(final SummonsOrderContent.SummonsOrderDetail detail) {
        Subscription subscribe = LiveNetManager.getLiveNowPublish(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                HttpResponse2<LiveNowPublishResultModel> response = (HttpResponse2<LiveNowPublishResultModel>) httpResponse;
                handleResponse(response);
            }

            public void handleResponse(HttpResponse2<LiveNowPublishResultModel> response) {
                // Any missing link in the response chain, or an empty live id, falls back to the
                // target user's home page instead of a room.
                if (response == null ||
                        response.getResultEntity() == null ||
                        response.getResultEntity().live == null ||
                        TextUtils.isEmpty(response.getResultEntity().live.id)) {
                    IKLog.verbose("ChatRoomSummonsOrderView getLiveNowPublish onSuccess but data is wrong");
                    DMGT.gotoOtherUserHomeFromClick(context, detail.target_uid, true, false, "", "");
                    return;
                }

                final String id = response.getResultEntity().live.id;

                IKLog.verbose("ChatRoomSummonsOrderViewliveid: " + id);

                gotoRoom(detail, id);
            }

            @Override
            public void onFail(int nState, String nMsg) {
                IKLog.verbose("ChatRoomSummonsOrderView onFail code: " + nState + " msg: " + nMsg);
                // A failed lookup takes the same home-page fallback.
                DMGT.gotoOtherUserHomeFromClick(context, detail.target_uid, true, false, "", "");
            }
        }, detail.target_uid).subscribe(new DefaultSubscriber("req  ChatRoomSummonsOrderView getLiveNowPublish"));

        subscriptions.add(subscribe);
    }

    public void gotoRoom(SummonsOrderContent.SummonsOrderDetail detail, final String liveid) {
        // bonusId stays empty unless the order carries bonus_info.
        String bonusId = "";
        if (summonsOrder != null && summonsOrder.bonus_info != null) {
            bonusId = summonsOrder.bonus_info.bonus_id;
        }

        // Token type 3 goes through a separate request
        Observable observable2;
        // Both requests take the same convene id, live id, target uid and bonus id. A null
        // summonsOrder uses answerBonus.
        if (summonsOrder != null && summonsOrder.convene_token_type == 3) {
            observable2 = GroupHttpManager.answerFamilyBonus(detail.convene_id, liveid, detail.target_uid, bonusId);
        } else {
            observable2 = GroupHttpManager.answerBonus(detail.convene_id, liveid, detail.target_uid, bonusId);
        }

        // The jump runs for each response the answer request emits. On an error only the
        // DefaultSubscriber is reached, so no jump happens.
        Subscription sub = observable2.doOnNext((Action1<HttpResponse2>) response -> jumpToChatRoom(liveid, detail, response)).subscribe(new DefaultSubscriber("req  ChatRoomSummonsOrderView gotoroom"));
        subscriptions.add(sub);
    }

    private void jumpToChatRoom(String liveid, SummonsOrderContent.SummonsOrderDetail detail, HttpResponse2 response) {
        // The current top activity is finished before the room opens, so the room replaces that
        // screen. The navigation carries the "chatroom_convene" source key and the detail's
        // reference.
        Activity currentActivity = ServiceLocator.getInstance().getTopActivity();
        if (currentActivity != null) {
            currentActivity.finish();
        }
        DMGT.gotoRoomByIdWithSourceKey(context, liveid, "chatroom_convene", 0, detail.reference);
    }

    public void unsubscribe() {
        // Unsubscribes every pending lookup and answer request added so far.
        subscriptions.clear();
    }
}
