/*
 * Shows the private-chat image button with an unread badge and opens the contacts dialog on tap.
 * initViews attaches an IGiftBadgeView to the surrounding FrameLayout and fills it from
 * IMChatRemindConfigManager's total unread count. While the view is attached it stays registered
 * on the default EventBus, so RoomIdHolder events can refresh that count.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.imchat.api.entity.ids.RoomIdHolder;
import com.cyvozo.gift.giftBadgeView.IGiftBadgeView;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import de.greenrobot.event.EventBus;

public class CreateRoomPrivateChatImgView extends CustomBaseViewRelative implements View.OnClickListener {
    private FrameLayout chatLayout;
    public ImageView chatImage;
    private IGiftBadgeView badgeView;

    /**
     * Empty until setFrom is called; passed unchanged to the dialog route on each tap.
     */
    private String from = "";


    public CreateRoomPrivateChatImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_room_private_chat_img;
    }

    @Override
    protected void initViews() {
        chatLayout = (FrameLayout) findViewById(R.id.img_private_layout);
        chatImage = (ImageView) findViewById(R.id.img_private_chat);
        chatImage.setOnClickListener(this);
        badgeView = new IGiftBadgeView(getContext());
        badgeView.setTargetView(chatLayout);
        // Shows the current count right away instead of waiting for the first RoomIdHolder event.
        refreshUnreadCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // greenrobot EventBus throws when a registered subscriber registers again, so the check
        // lets the view be reattached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private void refreshUnreadCount() {
        int count = IMChatRemindConfigManager.getInstance().getAllUnread();
        setUnReadCount(count);
    }

    private void setUnReadCount(int count) {
        badgeView.setBadgeCount(count);
    }

    /**
     * EventBus calls this on the main thread for each posted RoomIdHolder; null holders and any
     * roomId other than 1 leave the badge unchanged.
     */
    public void onEventMainThread(RoomIdHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.roomId == 1) {
            refreshUnreadCount();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_private_chat) {
            // Taps for which ClickUtils.isFastClick(500L, v) returns true are dropped before
            // navigation.
            if (ClickUtils.isFastClick(500L, v)) {
                return;
            }
            // The cast requires the view's context to be an Activity; any other context fails here
            // with ClassCastException.
            DMGT.gotoRoomContactsDialog((Activity) getContext(), from);
        }
    }


}
