package com.quavatro.cyvozo.group.chat.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * A fan team's chat room: one page, ChatContentView, reading its launch values from the
 * "group_extra" bundle (keys as BaseChatPresenter.readParams reads them).
 */
public class GroupChatActivity extends OnePageSwipebackActivity {
    public static final String EXTRA_GROUP = "group_extra";

    public static void startActivity(Context context, LiveModel liveModel, String roomId, String chatRoomName, int slot,
                                     String from, int fansMemberStatus, boolean fullFlag) {
        // fullFlag: the chat page reads no such value; callers pass it along with the entry data.
        start(context, liveModel, roomId, chatRoomName, slot, from, fansMemberStatus, "chat_type_group");
    }

    /** A family's chat room: no live attached, and members always have status 1. */
    public static void startActivity(Context context, String roomId, String chatRoomName, int slot, String from) {
        start(context, null, roomId, chatRoomName, slot, from, 1, "chat_type_family");
    }

    private static void start(Context context, LiveModel liveModel, String roomId, String chatRoomName, int slot,
                              String from, int fansMemberStatus, String chatType) {
        Bundle extras = new Bundle();
        extras.putString("chat_type", chatType);
        extras.putString("key_from", from);
        extras.putString("key_title", chatRoomName);
        extras.putString("key_roomid", roomId);
        extras.putInt("key_slot", slot);
        extras.putInt("extra_key_fans_member_status", fansMemberStatus);
        if (liveModel != null) {
            extras.putParcelable("live_info", new LiveParcelableParam(liveModel));
        }
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra(EXTRA_GROUP, extras);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        Bundle extras = getIntent() == null ? null : getIntent().getBundleExtra(EXTRA_GROUP);
        param.extras = extras != null ? extras : new Bundle();
        param.soucreFrom = param.extras.getString("key_from");
        showPage(ChatContentView.class, param);
    }
}
