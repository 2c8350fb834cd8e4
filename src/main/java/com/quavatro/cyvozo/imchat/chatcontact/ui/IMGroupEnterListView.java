/*
 * Shows a horizontal strip of chat entries backed by IMGroupEnterListAdapter and handles taps on
 * them. A tap does nothing when no user is logged in, and shows a toast when the user is the
 * current room's creator. The fifth cell opens the full chat list: as a dialog over the top
 * activity while in a room, otherwise as IMGroupChatActivity. Other cells join their room, after a
 * confirmation dialog while in a room. Joining either loads the family config and opens the family
 * plaza web page, or routes to "joingroupchatroom" with a bundle. Each tap that passes the early
 * checks is tracked with selectedRoomId.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomSpecialTwoButtonDialog;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMGroupEntryEntity;
import com.quavatro.cyvozo.imchat.chatcontact.model.FamilyHomeModel;
import com.quavatro.cyvozo.imchat.manager.IMNetManager;
import com.quavatro.cyvozo.imchat.utils.WebViewLauncher;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatRoomClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessFansClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import com.wellara.core.framework.ServiceLocator;

import java.util.List;

public class IMGroupEnterListView extends CustomBaseViewRelative {

    private RecyclerView recyclerView;
    private IMGroupEnterListAdapter adapter;
    private String selectedRoomId;
    private View emptyView;

    public IMGroupEnterListView(Context context) {
        super(context);
    }

    public IMGroupEnterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_im_group_chat;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.group_list);
        emptyView = findViewById(R.id.empty_view);
        adapter = new IMGroupEnterListAdapter(getContext());
        // The listener is set before setAdapter, so every holder the adapter creates receives it.
        adapter.setItemClickListener(this::onItemClick);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<IMGroupEntryEntity> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();

        // list must be non-null. Fewer than 3 entries make emptyView visible.
        if (list.size() < 3) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    public List<IMGroupEntryEntity> getData() {
        return adapter.getData();
    }

    public void onItemClick(View rootView, ItemViewHolder baseViewHolder, int pos) {
        UserInfoService userService = ServiceLocator.getInstance().getService(UserInfoService.class);
        if (userService == null || userService.getCurrentUser() == null) {
            return;
        }

        // When the logged-in user is the creator of the current room, only a toast is shown, and
        // nothing is opened or tracked.
        if (RoomManager.ins().getCurrentCreatorId() == userService.getCurrentUser().id) {
            ToastUtils.show("直播中无法进入聊天室哦～");
            return;
        }
        // Position 4 is the adapter's "more" cell, and it is tracked with room id "0".
        if (pos == 4) {
            if (RoomManager.ins().isInRoom()) {
                Activity highActivity = ServiceLocator.getInstance().getTopActivity();
                if (highActivity != null) {
                    IMChatGroupListDialog.showGroupListDialog(highActivity);
                }
            } else
                getContext().startActivity(new Intent(getContext(), IMGroupChatActivity.class));

            selectedRoomId = "0";
        } else {
            // For an empty list or an out-of-range position, nothing opens and tracking uses
            // whatever selectedRoomId held before.
            if (!CollectionUtils.isEmpty(adapter.getData()) && adapter.getData().size() > pos) {
                final IMGroupEntryEntity room = (IMGroupEntryEntity) adapter.getData().get(pos);
                selectedRoomId = room.room_id;
                if (RoomManager.ins().isInRoom()) {
                    showEnterConfirmDialog(room);
                } else {
                    joinRoom(room);
                }

            }
        }

        trackFansClick(selectedRoomId);
    }

    private void showEnterConfirmDialog(IMGroupEntryEntity room) {
        CreatorRoomSpecialTwoButtonDialog dialog = CreatorRoomSpecialTwoButtonDialog.create(getContext());
        dialog.hideTitle();
        dialog.setContentTextColor(getContext().getResources().getColor(R.color.inke_color_72));
        dialog.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        dialog.setCancelTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        dialog.setContentTextSize(15);
        // The prompt names 家族 only for joined family rooms, and 真爱团 otherwise.
        dialog.setContent(String.format("前往聊天室时，我们将自动关闭当前直播间,是否确认进入%s聊天室？", (room != null && room.isJoinedFamily()) ? "家族" : "真爱团"));
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                // Confirming first finishes the top activity, then dismisses the dialog. A null
                // room falls back to opening the full chat list activity.
                Activity highActivity = ServiceLocator.getInstance().getTopActivity();
                if (highActivity != null) {
                    highActivity.finish();
                }
                dialog.dismiss();
                if (room == null) {
                    getContext().startActivity(new Intent(getContext(), IMGroupChatActivity.class));
                } else {
                    joinRoom(room);
                }
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void joinRoom(IMGroupEntryEntity room) {
        // A family entry the user has not joined loads the "family_configs" config and opens its
        // family plaza address in a web page. No chat room route is used in this case.
        if (room.isFamily() && !room.isJoinedFamily()) {
            ServiceLocator.getInstance()
                    .getService(RawConfigService.class)
                    .reqConfig("0", "family_configs", FamilyHomeModel.class)
                    .subscribe(new DefaultSubscriber("") {
                        @Override
                        public void onNext(Object homeModel) {
                            handleResponse((HttpResponse2<FamilyHomeModel>) homeModel);
                        }

                        public void handleResponse(HttpResponse2<FamilyHomeModel> homeModel) {
                            super.onNext(homeModel);
                            // The page opens only when the response carries data; otherwise
                            // nothing happens.
                            if (homeModel != null && homeModel.getResultEntity().data != null) {
                                FamilyHomeModel familyModel = homeModel.getResultEntity();
                                RequestParams params = new RequestParams(familyModel.data.family_quare, true);
                                WebKitParam param = new WebKitParam("家族广场", params);
                                WebViewLauncher.launch(getContext(), param);
                            }
                        }
                    });
        } else {
            IMNetManager.postRoomClick(room.room_id);
            Bundle bundle = new Bundle();
            bundle.putString("key_roomid", room.room_id);
            // A joined family room gets a fixed title, member status 1 and the family chat type.
            // Other rooms use their own name, member_status and the group chat type.
            bundle.putString("key_title", (room.isJoinedFamily()) ? "家族聊天室" : room.chat_room_name);
            bundle.putInt("key_slot", room.slot);
            bundle.putString("key_from", "");
            bundle.putInt("extra_key_fans_member_status", (room.isJoinedFamily()) ? 1 : room.member_status);
            bundle.putBoolean("extra_key_fans_out_in_thirty", false);
            bundle.putString("chat_type", (room.isJoinedFamily()) ? "chat_type_family" : "chat_type_group");

            ServiceLocator.getInstance().buildRoute(getContext(), "joingroupchatroom")
                    .withParam("group_extra", bundle)
                    .navigate();

            // Only joined family rooms are tracked here. enter is "mess" while in a room,
            // otherwise "live_mess".
            if (room.isJoinedFamily()) {
                TrackFansChatRoomClick chatRoomClick = new TrackFansChatRoomClick();
                chatRoomClick.chatroom_id = room.room_id;
                chatRoomClick.enter = RoomManager.ins().isInRoom() ? "mess" : "live_mess";
                RoomTracker.track(chatRoomClick);
            }
        }

    }

    private void trackFansClick(String chatroom_id) {
        TrackMessFansClick fansClick = new TrackMessFansClick();
        // A null id leaves the event's chatroom_id at its default value.
        if (chatroom_id != null) {
            fansClick.chatroom_id = chatroom_id;
        }
        RoomTracker.track(fansClick);
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void show() {
        // show does nothing when the view is already visible, so the slide runs only when the view
        // goes from hidden to visible.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        slideIn(this);
    }

    private void slideIn(View view) {
        // The view slides down from 200 px above its laid-out position to rest over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -200, 0)
                .setDuration(300);
        animator.start();
    }
}
