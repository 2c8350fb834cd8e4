/*
 * Shows an entry card for a group chat room inside a live room and opens that chat when tapped.
 * bindLiveInfo hands the slot, live model and source to a GroupChatEntrPresenter. As a
 * GroupChatContract.GroupChatView, showGroupChatEntry stores the live room id, model and source
 * and asks the presenter for entry data, and setData fills in the name, online count, notice lines
 * and a GroupChatViewFlipper of recent messages. The click handler later reads the fields these
 * calls set to start GroupChatActivity. Recycle mode moves cleanup from window detach to explicit
 * releaseResources calls.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrDataEntity;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrEntry;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatFlipperEntity;
import com.quavatro.cyvozo.business.room.guard.presentation.groupchat.GroupChatContract;
import com.quavatro.cyvozo.business.room.guard.presentation.groupchat.GroupChatEntrPresenter;
import com.quavatro.cyvozo.business.room.guard.utils.GuardTrackUtils;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomSpecialTwoButtonDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.view.GroupChatActivity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;

public class GroupChatEntrView extends CustomBaseViewRelative implements GroupChatContract.GroupChatView {
    private TextView onlineNumText;
    private GroupChatViewFlipper flipperView;
    private GroupChatEntrPresenter presenter;
    /**
     * Room id, slot, fan status and chat name come from the last valid setData call and are passed
     * unchanged to GroupChatActivity; before that, roomId and chatRoomName are null and slot and
     * fansMemberStatus are 0.
     */
    private String roomId;
    private int slot;
    /**
     * Set by showGroupChatEntry and compared with the logged-in user's uid on click.
     */
    private int liveRoomId;
    private String chatRoomName;
    private TextView nickText;
    private TextView messageTipsText;
    /**
     * Non-null only after showGroupChatEntry; whether it is set decides if a click goes through
     * the confirmation dialog or straight to the chat activity.
     */
    private LiveModel liveModel;
    private int fansMemberStatus;
    private String fromSource;
    /**
     * When true, detaching from the window keeps the presenter and flipper alive, so the owner
     * must call releaseResources itself.
     */
    private boolean recycleMode;
    private boolean fullFlag;

    public GroupChatEntrView(Context ctx) {
        super(ctx);
    }

    public GroupChatEntrView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IKLog.verbose("GroupChatEntrView: onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IKLog.verbose("GroupChatEntrView: onDetachedFromWindow");
        // In normal mode detaching ends the view's use here; in recycle mode the view may be
        // attached again, so cleanup waits for releaseResources.
        if (!recycleMode) {
            releaseResources();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_group_chat_entr;
    }

    @Override
    protected void initViews() {
        IKLog.verbose("GroupChatEntrView: initView");
        // bindLiveInfo and showGroupChatEntry skip their presenter calls while this is still null,
        // so anything they receive before initViews is dropped.
        presenter = new GroupChatEntrPresenter(this);
        nickText = findViewById(R.id.tv_user_chat_room_nick);
        onlineNumText = findViewById(R.id.tv_online_nums);
        messageTipsText = findViewById(R.id.message_tips);
        flipperView = findViewById(R.id.entr_flipper_view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a live model set, the room's own anchor is blocked with a toast and anyone
                // else must confirm leaving the live room first; without one, the chat opens
                // directly and receives a null liveModel.
                if (liveModel != null) {
                    LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                    int curUserId = loginService.getUid();
                    // When the stored live room id equals the current uid, only the toast is shown
                    // and nothing opens.
                    if (liveRoomId == curUserId) {
                        ToastUtils.show("直播中无法进入聊天室哦～");
                        return;
                    }

                    showEnterChatRoomDialog();
                } else {
                    GroupChatActivity.startActivity(getContext(),
                            liveModel, roomId, chatRoomName, slot, fromSource, fansMemberStatus, fullFlag);
                }
            }
        });
    }

    /**
     * Must be called after initViews, because flipperView is used without a null check; it also
     * puts the flipper in recycle mode, so neither view cleans up on detach.
     */
    public void setRecycleMode() {
        recycleMode = true;
        flipperView.setRecycleMode();
    }

    /**
     * On confirm, the top activity is finished first, then the dialog is dismissed and
     * GroupChatActivity is started with the current fields; cancel only dismisses.
     */
    private void showEnterChatRoomDialog() {
        CreatorRoomSpecialTwoButtonDialog dialog = CreatorRoomSpecialTwoButtonDialog
                .create(getContext());
        dialog.hideTitle();
        dialog.setContentTextColor(getContext().getResources().getColor(R.color.inke_color_72));
        dialog.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        dialog.setCancelTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        dialog.setContentTextSize(15);
        dialog.setContent("前往聊天室时，我们将自动关闭当前直播间,是否确认进入真爱团聊天室？");
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                final Activity activity = ServiceLocator.getInstance().getTopActivity();
                if (activity != null) {
                    activity.finish();
                }
                dialog.dismiss();
                GroupChatActivity.startActivity(getContext(),
                        liveModel, roomId, chatRoomName, slot, fromSource, fansMemberStatus, fullFlag);
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * When hide is true, only fullFlag is updated and no request is made, so the view keeps its
     * current state.
     */
    public void bindLiveInfo(int slot, LiveModel liveModel, boolean hide, String fromSource, boolean fullFlag) {
        this.fullFlag = fullFlag;
        if (hide) {
            return;
        }

        if (presenter != null) {
            presenter.requestConfigAndShow(slot, liveModel, fromSource);
        }
    }

    @Override
    public void showGroupChatEntry(int liveRoomId, LiveModel liveModel, String fromSource) {
        // These values are kept for the click handler and the show tracking; requestEntry is then
        // called with the same liveRoomId.
        this.liveRoomId = liveRoomId;
        this.liveModel = liveModel;
        this.fromSource = fromSource;

        if (presenter != null) {
            presenter.requestEntry(liveRoomId);
        }
    }

    public void setFlipperDefaultText(boolean isCurrentUserFansCard) {
        if (flipperView != null) {
            flipperView.setEmptyText(isCurrentUserFansCard);
        }
    }

    @Override
    public void setData(GroupChatEntrEntry item) {
        // Null or room-less data is logged and ignored, leaving visibility and earlier fields
        // unchanged; only data with a room_id makes the view visible.
        if (item == null || item.data == null) {
            IKLog.verbose("GroupChatEntrView: 数据为null");
            return;
        }

        final GroupChatEntrDataEntity data = item.data;
        if (TextUtils.isEmpty(data.room_id)) {
            IKLog.verbose("GroupChatEntrView: room id 异常");
            return;
        }

        setVisibility(VISIBLE);
        roomId = data.room_id;
        slot = data.slot;
        fansMemberStatus = data.fans_member_status;

        // An empty or null chat_room_name falls back to a fixed default label.
        if (!TextUtils.isEmpty(data.chat_room_name)) {
            chatRoomName = data.chat_room_name;
        } else {
            chatRoomName = "聊天室";
        }

        if (item.data != null) {
            if (item.data.notice == null
                    || item.data.notice.length == 0) {
                messageTipsText.setVisibility(GONE);
            } else {
                // Each notice line is followed by a newline, so two lines a and b become a,
                // newline, b, newline, with a trailing break.
                StringBuffer content = new StringBuffer();
                for (String s : item.data.notice) {
                    content.append(s + "\n");
                }
                messageTipsText.setText(content);
                messageTipsText.setVisibility(VISIBLE);
            }

        }


        nickText.setText(chatRoomName);
        // For online_num 12 the label reads 在线12人.
        onlineNumText.setText("在线" + data.online_num + "人");
        flipperView.setData(buildFlipperItems(data));

        // fromSource is the value stored by showGroupChatEntry, and it is still null if that has
        // not run.
        GuardTrackUtils.trackFansChatRoomShow(fromSource, roomId);
    }

    /**
     * Turns chat_list.msg into flipper entries, one per message and in the same order; a missing
     * chat_list or empty message list gives an empty list, which makes the flipper show its empty
     * text.
     */
    private ArrayList<GroupChatFlipperEntity> buildFlipperItems(GroupChatEntrDataEntity entity) {
        ArrayList<GroupChatFlipperEntity> list = new ArrayList<>();
        if (entity.chat_list == null) {
            return list;
        }

        if (CollectionUtils.isEmpty(entity.chat_list.msg)) {
            return list;
        }

        for (GroupChatMessageEntity message : entity.chat_list.msg) {
            GroupChatFlipperEntity item = new GroupChatFlipperEntity();
            // Type 1 shows the sender's text; types 2, 3 and 4 replace the body with a fixed
            // bracketed label; any other type still adds an entry, with none of its fields set
            // here.
            switch (message.type) {
                case 1:
                    if (message.user_info != null) {
                        item.portraitUrl = message.user_info.portrait;
                        item.userNickName = message.user_info.nick;
                    }
                    if (message.content != null && message.content.text_content != null) {
                        item.content = message.content.text_content.content;
                    }
                    break;
                case 2:
                    if (message.user_info != null) {
                        item.portraitUrl = message.user_info.portrait;
                        item.userNickName = message.user_info.nick;
                    }
                    item.content = "[系统消息]";
                    break;
                case 3:
                    if (message.user_info != null) {
                        item.portraitUrl = message.user_info.portrait;
                        item.userNickName = message.user_info.nick;
                    }
                    item.content = "[红包消息]";
                    break;
                case 4:
                    if (message.user_info != null) {
                        item.portraitUrl = message.user_info.portrait;
                        item.userNickName = message.user_info.nick;
                    }
                    item.content = "[召集令]";
                    break;
                default:
                    break;
            }

            list.add(item);
        }

        return list;
    }

    /**
     * The presenter is always released, but the flipper is stopped and cleared here only in
     * recycle mode, because otherwise it clears itself when detached from the window.
     */
    public void releaseResources() {
        if (presenter != null) {
            presenter.release();
        }

        if (flipperView != null && recycleMode) {
            flipperView.stopAndClear();
        }
    }
}
