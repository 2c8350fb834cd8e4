/*
 * Renders a one-line chat notice for a convene order that has taken effect, ending in a tappable
 * link that starts a join flow. setData builds the text from the message's convene_info. A tap
 * records a click event, then joinLiveRoom asks for the target user's current live session,
 * enterRoom answers the convene with that live id, and gotoRoom closes the top activity and opens
 * the room. If the lookup fails or returns no live id, the target user's home page opens instead.
 * Every request is held in one CompositeSubscription that is cleared on detach.
 */
package com.quavatro.cyvozo.group.chat.view.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.http.GroupHttpManager;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.SummonsOrderContent;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatRoomMsgClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 已经生效的召集令
 */
public class ChatRoomSummonsOrderEffectiveView extends LinearLayout {
    /**
     * Holds each in-flight request from joinLiveRoom and enterRoom so onDetachedFromWindow can
     * unsubscribe them together; clear() keeps the composite usable, so a view attached again can
     * still add new requests.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TextView descView;

    public ChatRoomSummonsOrderEffectiveView(Context context) {
        this(context, null);
    }

    public ChatRoomSummonsOrderEffectiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRoomSummonsOrderEffectiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_summons_order_effective, this, true);
        initViews();
    }

    private void initViews() {
        descView = (TextView) findViewById(R.id.summons_order_desc);
    }

    /**
     * Clears the text first so a rebound view does not keep the previous message, and leaves it
     * empty when content, call_content or convene_info is null; otherwise the text is the plain
     * description followed by the clickable link span.
     */
    public void setData(final IMChatContent content) {
        descView.setText("");
        if (content == null || content.call_content == null ||
                content.call_content.convene_info == null) {
            return;
        }
        final SummonsOrderContent.SummonsOrderDetail detail = content.call_content.convene_info;
        // creator_nick and title are concatenated as they are, so a null field shows up as the
        // text null.
        SpannableString part1 = new SpannableString(detail.creator_nick + "发出\"" + detail.title + "\"的预告召集令已生效 ");
        SpannableString respondSpan = new SpannableString("响应召集令");
        // The span covers the whole link string, from 0 to its length, and the detail captured
        // here is the one a tap later hands to joinLiveRoom.
        respondSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TrackFansChatRoomMsgClick trackFansChatRoomMsgClick = new TrackFansChatRoomMsgClick();
                trackFansChatRoomMsgClick.chatroom_id = RoomManager.ins().roomId;
                trackFansChatRoomMsgClick.type = "4";//召集令生效后 响应召集令 点击
                RoomTracker.track(trackFansChatRoomMsgClick);
                joinLiveRoom(detail);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing from super, then replaces the color with a fixed
                // one and turns the underline off.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#05C3CA"));
                ds.setUnderlineText(false);
            }
        }, 0, respondSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        descView.append(part1);
        descView.append(respondSpan);
        // Without LinkMovementMethod the TextView does not pass touches to a ClickableSpan, so the
        // link would not respond to taps.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Looks up the live session of target_uid; a success with a non-empty live id continues to
     * enterRoom, while a failure or an incomplete result opens the target user's home page.
     */
    private void joinLiveRoom(final SummonsOrderContent.SummonsOrderDetail detail) {
        Subscription subscription = LiveNetManager.getLiveNowPublish(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The cast assumes getLiveNowPublish always delivers an HttpResponse2 of
                // LiveNowPublishResultModel.
                handleSuccess((HttpResponse2<LiveNowPublishResultModel>) response);
            }

            public void handleSuccess(HttpResponse2<LiveNowPublishResultModel> response) {
                // Each level is checked in order because a null response, result entity or live,
                // or an empty live id, all mean there is no room to enter.
                if (response == null ||
                        response.getResultEntity() == null ||
                        response.getResultEntity().live == null ||
                        TextUtils.isEmpty(response.getResultEntity().live.id)) {
                    IKLog.verbose("ChatRoomSummonsOrderEffectiveView getLiveNowPublish onSuccess but data is wrong");
                    DMGT.gotoOtherUserHome(getContext(), detail.target_uid);
                    return;
                }
                String liveId = response.getResultEntity().live.id;
                IKLog.verbose("ChatRoomSummonsOrderEffectiveViewliveid: " + liveId);
                enterRoom(detail, liveId);
            }

            @Override
            public void onFail(int errno, String errmsg) {
                IKLog.verbose("ChatRoomSummonsOrderEffectiveView onFail code: " + errno + " msg: " + errmsg);
                DMGT.gotoOtherUserHome(getContext(), detail.target_uid);
            }
        }, detail.target_uid).subscribe(new DefaultSubscriber("req  ChatRoomSummonsOrderEffectiveView getLiveNowPublish"));
        subscriptions.add(subscription);
    }

    /**
     * Answers the convene with convene_id, the live id just found and target_uid; navigation runs
     * in doOnNext, so it happens only once the answer call emits a response.
     */
    private void enterRoom(final SummonsOrderContent.SummonsOrderDetail detail, final String liveId) {
        Subscription subscription = GroupHttpManager.answerSummons(detail.convene_id, liveId, detail.target_uid)
                .doOnNext(response -> {
                    gotoRoom(liveId, detail, response);
                })
                .subscribe(new DefaultSubscriber("req  ChatRoomSummonsOrderEffectiveView gotoroom"));
        subscriptions.add(subscription);
    }

    /**
     * Finishes whatever activity ServiceLocator reports on top, when there is one, before opening
     * the room by live id with the chat-room convene source key and the detail's reference.
     */
    private void gotoRoom(String liveId, SummonsOrderContent.SummonsOrderDetail detail, HttpResponse2 response) {
        Activity liveRoomActivity = ServiceLocator.getInstance().getTopActivity();
        if (liveRoomActivity != null) {
            liveRoomActivity.finish();
        }
        DMGT.gotoRoomByIdWithSourceKey(getContext(), liveId, "chatroom_convene", 0, detail.reference);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes every pending request held in subscriptions when the view leaves the
        // window.
        subscriptions.clear();
    }
}
