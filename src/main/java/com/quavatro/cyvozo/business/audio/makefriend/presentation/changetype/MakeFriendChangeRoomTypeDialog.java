package com.quavatro.cyvozo.business.audio.makefriend.presentation.changetype;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.audio.anchor.model.FriendRoomModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialRoomModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

/**
 * The host's room type picker of a make-friend room: lists the friend room types
 * (FRIEND_ROOM_TYPE_LIST, the current one marked), and a tap on another type switches the live to
 * that mode (the room update's play id); once the switch is answered the room is told through
 * AudioFriendChangeClassesEvent and the dialog closes.
 */
public class MakeFriendChangeRoomTypeDialog extends Dialog {

    private final String liveId;
    private LinearLayout typeList;

    public MakeFriendChangeRoomTypeDialog(Context context, String liveId) {
        super(context);
        this.liveId = liveId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_friend_change_room_type_dialog);
        typeList = (LinearLayout) findViewById(R.id.room_type_list);
        LiveNetManager.requestFriendRoomList(new HttpCallback<HttpResponse2<FriendRoomModel>>() {
            @Override
            public void onSuccess(HttpResponse2<FriendRoomModel> result) {
                if (result != null && result.getResultEntity() != null && result.getResultEntity().list != null) {
                    showTypes(result.getResultEntity());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }
        }).subscribe(new DefaultSubscriber("MakeFriendChangeRoomTypeDialog types"));
    }

    private void showTypes(FriendRoomModel model) {
        typeList.removeAllViews();
        for (final FriendRoomModel.FriendRoom room : model.list) {
            TextView item = new TextView(getContext());
            item.setText(room.name);
            item.setPadding(32, 24, 32, 24);
            boolean current = room.is_default == FriendRoomModel.FriendRoom.SELECTED;
            item.setSelected(current);
            item.setTextColor(getContext().getResources().getColor(current
                    ? R.color.audio5_room_type_selected : R.color.audio5_room_type_text));
            if (!current) {
                item.setOnClickListener(v -> changeType(room));
            }
            typeList.addView(item);
        }
    }

    private void changeType(FriendRoomModel.FriendRoom room) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LiveNetManager.updateRoom(new HttpCallback<HttpResponse2<SocialRoomModel>>() {
            @Override
            public void onSuccess(HttpResponse2<SocialRoomModel> result) {
                if (result != null && result.isSuccess()) {
                    EventBus.getDefault().post(new AudioFriendChangeClassesEvent());
                    dismiss();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }
        }, null, liveId, uid, null, 0, null, room.mode, null)
                .subscribe(new DefaultSubscriber("MakeFriendChangeRoomTypeDialog change"));
    }
}
