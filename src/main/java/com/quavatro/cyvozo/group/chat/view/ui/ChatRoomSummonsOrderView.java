/*
 * Draws a convene order card in the chat list and routes taps by its state. setData stores the
 * message and its call_content, sets the card width from the screen width and calls updateStatus,
 * which compares the message timestamp with effect_time and expire_time to pick one of three
 * looks; each look calls bindDetails for the portrait, title, time and place. A tap on an order in
 * effect runs the same lookup, answer and room-opening chain as the effective notice view;
 * otherwise it opens the target user's home page. The mode attribute mirrors the corner rounding
 * and picks between two sets of cover backgrounds.
 */
package com.quavatro.cyvozo.group.chat.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;
import com.quavatro.cyvozo.group.chat.http.GroupHttpManager;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.SummonsOrderContent;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatRoomMsgClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 召集令
 */
public class ChatRoomSummonsOrderView extends RelativeLayout implements ChatItemBindable {
    /**
     * Holds pending lookup and answer requests so onDetachedFromWindow can clear them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Read once from the message_order_mode attribute, defaulting to 0; it decides the corner
     * rounding and which pair of cover backgrounds the status methods use.
     */
    private final int mode;

    private FXAASimpleDraweeView bgImage;
    private ImageView statusIcon;
    private TextView statusText;
    private ImageView orderIcon;
    private TextView descText;
    private TextView timeText;
    private TextView placeText;
    private View coverView;

    private SummonsOrderContent summonsContent;
    /**
     * Message time stored by setData; updateStatus and isInEffect compare it, not the current
     * clock, against effect_time and expire_time, so a card's state depends on when the message
     * was sent.
     */
    long timestamp;
    private ChatMessage2 chatItem;

    public ChatRoomSummonsOrderView(Context context) {
        this(context, null);
    }

    public ChatRoomSummonsOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRoomSummonsOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_summons_order, this, true);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ChatRoomSummonsOrderView);
        // mode is the only value read, and the TypedArray is recycled straight after, as the
        // framework requires.
        mode = a.getInt(R.styleable.ChatRoomSummonsOrderView_message_order_mode, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        setClipChildren(false);
        setClipToPadding(false);
        bgImage = (FXAASimpleDraweeView) findViewById(R.id.img_bg);
        orderIcon = (ImageView) findViewById(R.id.order_icon);
        descText = (TextView) findViewById(R.id.order_desc);
        statusIcon = (ImageView) findViewById(R.id.order_status);
        statusText = (TextView) findViewById(R.id.order_status_tex);
        timeText = (TextView) findViewById(R.id.order_time_value);
        placeText = (TextView) findViewById(R.id.order_place_value);
        coverView = findViewById(R.id.cover);

        GenericDraweeHierarchy hierarchy = bgImage.getHierarchy();
        // A zero fade duration shows the loaded background at once, with no fade-in.
        hierarchy.setFadeDuration(0);

        // fromCornersRadii takes top-left, top-right, bottom-right, bottom-left: mode 0 gets 2dp
        // top-left and 12dp top-right, any other mode gets the mirror, and both keep square bottom
        // corners.
        if (mode == 0) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(
                    DensityUtils.dpToPx(getContext(), 2),
                    DensityUtils.dpToPx(getContext(), 12), 0, 0));

        } else {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 2), 0, 0));
        }

        // One listener covers the whole card; it is set once and reads summonsContent and chatItem
        // at tap time, so it follows whatever setData last stored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before a successful setData, since summonsContent is only stored
                // once convene_info is present.
                if (summonsContent == null || summonsContent.convene_info == null) {
                    return;
                }
                TrackFansChatRoomMsgClick trackFansChatRoomMsgClick = new TrackFansChatRoomMsgClick();
                trackFansChatRoomMsgClick.chatroom_id = RoomManager.ins().roomId;
                // The tracked type is the message's own type number as text, unlike the fixed
                // value the effective notice view sends.
                trackFansChatRoomMsgClick.type = chatItem.getType() + "";//点击召集令卡片
                RoomTracker.track(trackFansChatRoomMsgClick);

                final SummonsOrderContent.SummonsOrderDetail detail = summonsContent.convene_info;
                // Only an order in effect at the message timestamp starts the live lookup; a
                // notice or expired card goes straight to the target's home page.
                if (isInEffect()) {
                    joinLiveRoom(detail);
                } else {
                    DMGT.gotoOtherUserHomeFromClick(getContext(), detail.target_uid, true, false, "", "");
                }
            }
        });
    }

    /**
     * Same live lookup as the effective view, but falls back through gotoOtherUserHomeFromClick.
     */
    private void joinLiveRoom(final SummonsOrderContent.SummonsOrderDetail detail) {
        // Looks up the live session of target_uid; a non-empty live id goes on to enterRoom, and
        // anything else ends on the same home-page route a tap on an inactive card takes.
        Subscription subscription = LiveNetManager.getLiveNowPublish(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleSuccess((HttpResponse2<LiveNowPublishResultModel>) response);
            }

            public void handleSuccess(HttpResponse2<LiveNowPublishResultModel> response) {
                if (response == null ||
                        response.getResultEntity() == null ||
                        response.getResultEntity().live == null ||
                        TextUtils.isEmpty(response.getResultEntity().live.id)) {
                    IKLog.verbose("ChatRoomSummonsOrderView getLiveNowPublish onSuccess but data is wrong");
                    DMGT.gotoOtherUserHomeFromClick(getContext(), detail.target_uid, true, false, "", "");
                    return;
                }
                String liveId = response.getResultEntity().live.id;
                IKLog.verbose("ChatRoomSummonsOrderViewliveid: " + liveId);
                enterRoom(detail, liveId);
            }

            @Override
            public void onFail(int errno, String errmsg) {
                IKLog.verbose("ChatRoomSummonsOrderView onFail code: " + errno + " msg: " + errmsg);
                DMGT.gotoOtherUserHomeFromClick(getContext(), detail.target_uid, true, false, "", "");
            }
        }, detail.target_uid).subscribe(new DefaultSubscriber("req  ChatRoomSummonsOrderView getLiveNowPublish"));
        subscriptions.add(subscription);
    }

    private void enterRoom(final SummonsOrderContent.SummonsOrderDetail detail, final String liveId) {
        // Navigation sits in doOnNext, so the room opens only after the answer call emits a
        // response.
        Subscription subscription = GroupHttpManager.answerSummons(detail.convene_id, liveId, detail.target_uid)
                .doOnNext(response -> {
                    gotoRoom(liveId, detail, response);
                })
                .subscribe(new DefaultSubscriber("req  ChatRoomSummonsOrderView gotoroom"));
        subscriptions.add(subscription);
    }

    private void gotoRoom(String liveId, SummonsOrderContent.SummonsOrderDetail detail, HttpResponse2 response) {
        // Finishes the current top activity, if there is one, before opening the room, so the room
        // does not open on top of it.
        Activity liveRoomActivity = ServiceLocator.getInstance().getTopActivity();
        if (liveRoomActivity != null) {
            liveRoomActivity.finish();
        }
        DMGT.gotoRoomByIdWithSourceKey(getContext(), liveId, "chatroom_convene", 0, detail.reference);
    }

    @Override
    public void setData(ChatMessage2 data) {
        // timestamp is stored before the content check, so it changes even when the message has no
        // convene_info and the method returns early.
        timestamp = data.getTimestamp();
        if (data.getIMChatContent().call_content == null || data.getIMChatContent().call_content.convene_info == null) {
            return;
        }

        // summonsContent and chatItem are stored together, which the click listener relies on when
        // it reads chatItem after checking only summonsContent.
        this.summonsContent = data.getIMChatContent().call_content;
        this.chatItem = data;

        ViewGroup.LayoutParams params = getLayoutParams();
        // The width is 71% of the screen width, truncated: on a 1080 px wide screen 1080 × 0.71 =
        // 766.8, so 766 px.
        params.width = (int) (DensityUtils.getScreenWidth(AppContext.getApplication()) * 0.71F);
        setLayoutParams(params);

        updateStatus();
    }

    /**
     * Picks the look from the message timestamp: before effect_time is notice, from effect_time up
     * to but not including expire_time is immediate, and at or after expire_time is expired. With
     * effect_time 100 and expire_time 200, timestamp 150 gives immediate and 200 gives expired.
     */
    private void updateStatus() {
        SummonsOrderContent.SummonsOrderDetail detail = summonsContent.convene_info;
        if (detail == null) {
            return;
        }
        // These are three separate ifs, not else-ifs; when more than one matches, the last one run
        // sets what is shown.
        if (timestamp >= detail.expire_time) {
            showExpiredStatus();
        }
        if (timestamp < detail.effect_time) {
            showNoticeStatus();
        }
        if (detail.effect_time <= timestamp && timestamp < detail.expire_time) {
            showImmediateStatus();
        }
    }

    /**
     * The active look uses the light cover for the current mode and the response prompt, matching
     * the tap that starts joinLiveRoom.
     */
    private void showImmediateStatus() {
        statusIcon.setImageResource(R.drawable.icon_summons_order_immediately_status);
        if (mode == 0) {
            coverView.setBackgroundResource(R.drawable.bg_coming_summons_order_light);
        } else {
            coverView.setBackgroundResource(R.drawable.bg_outing_summons_order_light);
        }
        orderIcon.setImageResource(R.drawable.icon_summons_order);
        bindDetails();

        statusText.setText("点击响应召集令");
    }

    private void showNoticeStatus() {
        // Notice shares the dark cover with the expired look but keeps the normal order icon.
        statusIcon.setImageResource(R.drawable.icon_summons_order_notice_status);
        if (mode == 0) {
            coverView.setBackgroundResource(R.drawable.bg_coming_summons_order_dark);
        } else {
            coverView.setBackgroundResource(R.drawable.bg_outing_summons_order_dark);
        }
        orderIcon.setImageResource(R.drawable.icon_summons_order);
        bindDetails();

        statusText.setText("点击查看主播详情");
    }

    private void showExpiredStatus() {
        // Expired swaps in the dark order icon; its prompt text matches the notice look because
        // both taps open the home page.
        statusIcon.setImageResource(R.drawable.icon_summons_order_expire_status);
        if (mode == 0) {
            coverView.setBackgroundResource(R.drawable.bg_coming_summons_order_dark);
        } else {
            coverView.setBackgroundResource(R.drawable.bg_outing_summons_order_dark);
        }
        orderIcon.setImageResource(R.drawable.icon_summons_dark);
        statusText.setText("点击查看主播详情");

        bindDetails();
    }

    /**
     * Skips the portrait load when target_portrait is null, leaving whatever image the view last
     * had; the time shown is effect_time, not expire_time.
     */
    private void bindDetails() {
        SummonsOrderContent.SummonsOrderDetail detail = summonsContent.convene_info;
        if (detail.target_portrait != null) {
            ImageLoader2.loadImage(detail.target_portrait, bgImage, R.drawable.default_room);
        }
        descText.setText(detail.title);
        timeText.setText(formatTime(detail.effect_time));
        placeText.setText(detail.target_nick + "的直播间");
    }

    /**
     * Takes seconds and converts them to milliseconds, then turns both now and the effect time
     * into day indices by adding 8*60*1000 ms and dividing by the milliseconds in a day. For
     * example 86,400 seconds becomes 86,400,000 ms, plus 480,000 gives 86,880,000, which is day
     * index 1.
     */
    private String formatTime(long time) {
        Date effectTime = new Date(time * 1000);
        long effictDays = ((new Date().getTime() + 8 * 60 * 1000) / (24 * 60 * 60 * 1000));
        long effictDaysTo = ((effectTime.getTime() + 8 * 60 * 1000) / (24 * 60 * 60 * 1000));
        // Both indices are longs, so an absolute difference below 1 means they are equal; equal
        // indices give the prefixed HH:mm form, any other day the month-day-time pattern.
        if (Math.abs(effictDays - effictDaysTo) < 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return "今天" + sdf.format(effectTime);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH:mm");
            return sdf.format(effectTime);
        }
    }

    /**
     * Uses the same bounds as the immediate look in updateStatus, so the card shown as active is
     * the one whose tap starts the live lookup.
     */
    private boolean isInEffect() {
        SummonsOrderContent.SummonsOrderDetail detail = summonsContent.convene_info;
        if (detail == null) {
            return false;
        }
        return detail.effect_time <= timestamp && detail.expire_time > timestamp;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending requests when the card leaves the window; clear() leaves the composite
        // usable for taps after the card is attached again.
        super.onDetachedFromWindow();
        subscriptions.clear();
    }
}
