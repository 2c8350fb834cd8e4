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
 * The fans group chat room: one ChatContentView, which reads the room, its name, the slot, the
 * source and the member status from the extras under the keys BaseChatPresenter.readParams uses.
 */
public class GroupChatActivity extends OnePageSwipebackActivity {

    public static void startActivity(Context context, LiveModel liveModel, String roomId, String chatRoomName,
                                     int slot, String from, int fansMemberStatus, boolean fullFlag) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("key_roomid", roomId);
        intent.putExtra("key_title", chatRoomName);
        intent.putExtra("key_slot", slot);
        intent.putExtra("key_from", from);
        intent.putExtra("extra_key_fans_member_status", fansMemberStatus);
        intent.putExtra("key_full_flag", fullFlag);
        if (liveModel != null) {
            intent.putExtra("live_info", new LiveParcelableParam(liveModel));
        }
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        Bundle extras = getIntent().getExtras();
        param.extras = extras != null ? extras : new Bundle();
        showPage(ChatContentView.class, param);
    }

    @Override
    public void onBackPressed() {
        if (currentView instanceof ChatContentView && ((ChatContentView) currentView).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
