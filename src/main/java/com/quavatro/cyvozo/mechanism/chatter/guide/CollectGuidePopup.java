/*
 * A screen-width popup that prompts the viewer to collect the current room. The constructor sets
 * up the window and calls initView, which inflates the layout and then calls bindData to fill the
 * cover, title and button. That order matters because bindData uses the views initView found.
 * Tapping the button calls RelationApi.followRoomRelation with the room id. On success it updates
 * the shared RoomManager state and the live's creator, posts follow-status events through
 * ServiceLocator and EventBus, and dismisses the popup.
 */
package com.quavatro.cyvozo.mechanism.chatter.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userlist.event.FollowStatusEvent;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import de.greenrobot.event.EventBus;

/**
 * 收藏弹窗.
 */
public class CollectGuidePopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * Must be non-null with a non-null room, because the constructor, bindData and onClick
     * dereference live and live.room without checks.
     */
    private LiveModel live;
    private UserModel user;
    private View popupView;
    private SimpleDraweeView anchorHead;
    private TextView nickView;
    private TextView contentView;
    private TextView collectButton;


    public CollectGuidePopup(Context context, LiveModel live) {
        super(context);
        this.context = context;
        this.live = live;
        // Taken from live.creator and read in bindData for the fallback portrait, so the creator
        // must not be null either.
        this.user = live.creator;
        setAnimationStyle(R.style.dialog_animation);
        int width = DensityUtils.getScreenWidth(this.context);
        setWidth(width);
        // Together with the background drawable set in initView, this lets a touch outside the
        // popup dismiss it.
        setOutsideTouchable(true);

        initView();
    }

    public void initView() {
        // A fully transparent ColorDrawable gives the window a background without drawing anything
        // visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Inflated with a null parent, so the root view has no container to apply its layout
        // params against.
        popupView = LayoutInflater.from(this.context).inflate(R.layout.follow_guidance_popupwindow, null);
        anchorHead = popupView.findViewById(R.id.simpleDraweeView_anchorHead);
        nickView = popupView.findViewById(R.id.tv_nick);
        contentView = popupView.findViewById(R.id.tv_content);
        contentView.setText("喜欢这里就加个收藏吧");

        setContentView(popupView);

        bindData();
    }

    public void bindData() {
        // Tags the image view with the current time in milliseconds, as a string.
        anchorHead.setTag("" + System.currentTimeMillis());
        //取得封面
        String imgUrl = user.portrait;
        // Prefers the room cover. With a non-empty live.room.cover, the cover is loaded; a null or
        // empty cover falls back to the creator's portrait.
        if (live != null && live.room != null && !TextUtils.isEmpty(live.room.cover)) {
            imgUrl = live.room.cover;
        }

        ImageLoader2.loadImage(imgUrl, anchorHead, R.drawable.specific_focus_default_head, 55, 55);

        //显示成room.title
        nickView.setText(live.room.title);

        // The button is looked up here rather than in initView, so its click listener is attached
        // only once bindData runs.
        collectButton = popupView.findViewById(R.id.tv_followAnichor);
        collectButton.setText("立即收藏");
        collectButton.setOnClickListener(this);
    }

    /**
     * Returns the view inflated in initView.
     */
    @Override
    public View getContentView() {
        return popupView;
    }

    @Override
    public void onClick(View v) {
        // Only the collect button is handled; any other view id does nothing.
        if (v.getId() == R.id.tv_followAnichor) {
            //    收藏房间
            RelationApi.followRoomRelation(new UserRelationListener() {
                @Override
                public void onRelationLoaded(UserRelationModel relationModel) {
                    // A null result or a non-zero dm_error is dropped quietly, with no toast,
                    // unlike onRelationError.
                    if (relationModel == null || relationModel.dm_error != 0) {
                        return;
                    }
                    //首次收藏成功
                    if (!RoomManager.ins().hasCollectdHost) {
                        RoomMessages.sendFriendRoomEntrySource();
                        RoomManager.ins().hasCollectdHost = true;
                    }
                    ToastUtils.show("收藏成功");
                    // Both RoomManager's creator and live.creator are marked as following, so
                    // either copy reads the new state.
                    if (RoomManager.ins().creator != null) {
                        RoomManager.ins().creator.relation = relationModel.relation;
                        RoomManager.ins().creator.isFollowing = true;
                    }
                    //同步live中主播的关注状态.
                    if (live != null) {
                        if (live.creator != null) {
                            live.creator.isFollowing = true;
                        }
                        // The event carries true and live.creator as its arguments.
                        ServiceLocator.getInstance().postEvent("event_followstatus_change", true, live.creator);
                    }
                    // FollowStatusEvent(true) is posted whatever the live checks above found.
                    EventBus.getDefault().post(new FollowStatusEvent(true));
                    //关注后，将窗口关闭.
                    dismiss();
                }

                @Override
                public void onRelationError(int errorCode, String errorMsg) {
                    // A failure only shows a toast; no state is changed.
                    ToastUtils.show("收藏失败");
                }
            }, live.room.id);
        }
    }
}
