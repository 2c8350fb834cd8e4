/*
 * A screen-width popup that shows a user's portrait and nickname with a follow button.
 * Construction sets up the window, then initView inflates the follow layout and calls bindData to
 * fill it. On click it follows RoomManager's current creator through UserInfoService, and the
 * listener callbacks drive the rest. A positive status may post a push-guide event. onFollowNum
 * marks the creator as followed, dismisses the popup, posts marker events and opens a
 * push-reminder dialog. onFail shows a toast.
 */
package com.quavatro.cyvozo.mechanism.chatter.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.live.event.EventMarkerM;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.increase.push.event.PushGuideEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.MarkerEvent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.setting.live.notify.UserPushRemindDialog;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

/**
 * 关注弹窗.
 */
public class FollowGuidePopup extends PopupWindow implements View.OnClickListener {

    /**
     * Supplies the shown portrait and nick and the dialog's name and id. The follow request itself
     * targets RoomManager.ins().creator, which can be a different object.
     */
    private UserModel user;
    private Context context;
    private View popupView;
    private SimpleDraweeView anchorHead;
    private TextView nickView;
    private TextView followButton;

    public FollowGuidePopup(Context context, UserModel user) {
        super(context);
        this.context = context;
        this.user = user;
        setAnimationStyle(R.style.dialog_animation);
        int width = DensityUtils.getScreenWidth(this.context);
        setWidth(width);
        // With the transparent background set in initView, this lets a touch outside the window
        // dismiss it.
        setOutsideTouchable(true);

        initView();
    }

    public void initView() {
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        popupView = LayoutInflater.from(this.context).inflate(R.layout.follow_guidance_popupwindow, null);
        anchorHead = popupView.findViewById(R.id.simpleDraweeView_anchorHead);
        nickView = popupView.findViewById(R.id.tv_nick);
        setContentView(popupView);

        bindData();
    }

    public void bindData() {
        anchorHead.setTag("" + System.currentTimeMillis());
        // Loads the user's portrait directly; unlike CollectGuidePopup, there is no room-cover
        // override.
        ImageLoader2.loadImage(user.portrait, anchorHead, R.drawable.specific_focus_default_head, 55, 55);
        nickView.setText(user.nick);

        // Looked up in bindData, so the click listener exists only after bindData has run.
        followButton = popupView.findViewById(R.id.tv_followAnichor);
        followButton.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return popupView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_followAnichor) {
            // With no creator there is nothing to follow, so the click is ignored. This also skips
            // the tracking call below, which reads creator.id.
            if (RoomManager.ins().creator == null) {
                return;
            }
            ServiceLocator.getInstance().getService(UserInfoService.class)
                    .follow(RoomManager.ins().creator, new FollowStatusListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFollowStatus(boolean result) {
                            // The push-guide event goes out only when the follow succeeded and
                            // PushGuideManager says the guide should be shown.
                            if (result && PushGuideManager.shouldShowPushGuide()) {
                                // 发布推送引导事件
                                EventBus.getDefault().post(new PushGuideEvent());
                            }
                        }

                        @Override
                        public void onFollowNum(int num) {
                            // The creator is marked as following before the popup is dismissed and
                            // the friend-list and marker events are sent.
                            if (RoomManager.ins().creator != null) {
                                RoomManager.ins().creator.isFollowing = true;
                            }
                            dismiss();
                            RoomMessages.sendFriendListRoom();
                            EventMarkerM eventMarkerM = new EventMarkerM();
                            EventBus.getDefault().post(eventMarkerM);
                            EventBus.getDefault().post(new MarkerEvent());

                            // The reminder dialog gets the popup user's nick and id, together with
                            // the num passed to this callback.
                            new UserPushRemindDialog(context, user.nick, user.id, 0, num).show();
                        }

                        @Override
                        public void onFail() {
                            // A failure shows the follow_fail string and changes no state.
                            ToastUtils.show(AppContext.getString(R.string.follow_fail));
                        }
                    })
                    .subscribe(new DefaultSubscriber("unfollowUser error"));
            // Tracking runs right after the subscribe call without waiting for a callback, so it
            // is sent whether or not the follow succeeds.
            LegacyTrackers.sendFollowAction(RoomManager.ins().creator.id,
                    "live", "1", RoomManager.ins().roomId, "1", "liver", "7", "live");
        }
    }
}
