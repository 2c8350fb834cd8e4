/*
 * Shows one convene list entry and opens its live room on tap. The base class hooks supply the
 * layout and find child views. setData fills portraits, count, names, title, icon and creation
 * time from a ListConveneEntity, stores it with the page name and records a show event. A tap
 * looks up the target user's current live session, opens the room with the community-square source
 * key when a live id comes back or the target's home page otherwise, and records a click event.
 * Pending requests are cleared on detach.
 */
package com.quavatro.cyvozo.group.chat.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.room.guard.utils.GuardTrackUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.ListConveneEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GroupChatItemView extends CustomBaseViewFrameLayout {
    private SimpleDraweeView backPortrait;
    private SimpleDraweeView userPortrait;
    private GroupChatSummonedOrderView orderView;
    private TextView peopleNumText;
    private TextView nickText;
    private TextView chatContentText;
    private TextView fanTeamNameText;
    private TextView timeText;

    /**
     * Last entry bound by setData; a tap reads it, and the lookup callbacks read it again when the
     * response arrives, so a rebind in between changes which target they use.
     */
    private ListConveneEntity convene;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Page name passed to both the show and the click tracking calls.
     */
    private String pageName;

    public GroupChatItemView(Context context) {
        super(context);
    }

    public GroupChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_group_chat;
    }

    @Override
    protected void initViews() {
        // The listener covers the whole item but only acts once setData has stored a convene.
        setOnClickListener(v -> onItemClicked(v));
        backPortrait = (SimpleDraweeView) findViewById(R.id.back_user_portrait);
        // Only the top two corners of the back portrait are rounded, 10dp each; the bottom corners
        // stay square.
        backPortrait.getHierarchy()
                .setRoundingParams(RoundingParams.fromCornersRadii(
                        DensityUtils.dpToPx(getContext(), 10),
                        DensityUtils.dpToPx(getContext(), 10), 0, 0));
        userPortrait = (SimpleDraweeView) findViewById(R.id.user_portrait);
        orderView = (GroupChatSummonedOrderView) findViewById(R.id.title_order);
        peopleNumText = (TextView) findViewById(R.id.tv_people_num);
        nickText = (TextView) findViewById(R.id.tv_user_nick);
        chatContentText = (TextView) findViewById(R.id.tv_chat_content);
        fanTeamNameText = (TextView) findViewById(R.id.tv_user_fan_team_name);
        timeText = (TextView) findViewById(R.id.tv_time);
    }

    private void onItemClicked(View v) {
        // With no convene bound the tap is only logged; otherwise the lookup starts and the click
        // is tracked without waiting for the response.
        if (convene == null) {
            IKLog.verbose("GroupChatItemView: CallOnClick");
            return;
        }
        Subscription subscription = LiveNetManager.getLiveNowPublish(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleSuccess((HttpResponse2<LiveNowPublishResultModel>) response);
            }

            // Unlike the chat-room card views, this path opens the room directly, with no answer
            // call to the convene first.
            public void handleSuccess(HttpResponse2<LiveNowPublishResultModel> response) {
                if (response == null ||
                        response.getResultEntity() == null ||
                        response.getResultEntity().live == null ||
                        TextUtils.isEmpty(response.getResultEntity().live.id)) {
                    IKLog.verbose("GroupChatItemView getLiveNowPublish onSuccess but data is wrong");
                    DMGT.gotoOtherUserHome(getContext(), convene.target_uid);
                    return;
                }
                String liveId = response.getResultEntity().live.id;
                IKLog.verbose("GroupChatItemViewliveid: " + liveId);
                DMGT.gotoRoomByIdWithSourceKey(getContext(), liveId, "community_square_convene", 0, convene.reference);
            }

            @Override
            public void onFail(int errno, String errmsg) {
                IKLog.verbose("GroupChatItemView onFail code: " + errno + " msg: " + errmsg);
                DMGT.gotoOtherUserHome(getContext(), convene.target_uid);
            }
        }, convene.target_uid).subscribe(new DefaultSubscriber("req  GroupChatItemView getLiveNowPublish"));
        // Runs right after subscribing, so the click is recorded whatever the lookup result turns
        // out to be.
        GuardTrackUtils.trackConveneClick(pageName, String.valueOf(convene.convene_id), convene.convene_token_type);
        subscriptions.add(subscription);
    }

    @SuppressLint("SetTextI18n")
    public void setData(ListConveneEntity convene, String pageName) {
        // A null entry hides the item and returns, leaving fields from any earlier bind in place;
        // the item stays hidden until a non-null bind makes it visible again.
        if (convene == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.convene = convene;
        this.pageName = pageName;

        ImageLoader2.loadImage(convene.club_portrait, userPortrait,
                R.drawable.default_head, 20, 20);
        ImageLoader2.loadImage(convene.target_portrait,backPortrait, R.drawable.default_head);
        peopleNumText.setText(convene.active_num + "人已经抵达");
        nickText.setText(convene.target_nick);
        chatContentText.setText(convene.title);
        fanTeamNameText.setText(convene.club_name);

        orderView.setTitleImageUrl(convene.icon_img);
        String formatTime = DateTimeUtils.formatHourMinute(convene.create_time);
        timeText.setText(formatTime);
        // A show event is recorded on each setData call, so rebinding the same entry records it
        // again.
        GuardTrackUtils.trackConveneShow(pageName, String.valueOf(convene.convene_id), convene.convene_token_type);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending lookups for this item when it leaves the window.
        super.onDetachedFromWindow();
        subscriptions.clear();
    }
}
