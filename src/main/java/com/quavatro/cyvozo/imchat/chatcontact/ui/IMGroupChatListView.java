/*
 * Lists the user's chat rooms in a pull-to-refresh RecyclerView and opens the one that is tapped.
 * initView builds the title bar, layout manager, a FamilyHomePresenter and an adapter with an
 * empty list. Pulling down calls presenter.refreshHome, and the presenter reports back through
 * onGroupListLoaded, which ends the refresh animation and replaces the adapter data. A tap does
 * one of three things: it opens the family plaza web page for a banner entry, asks for
 * confirmation while a live room is open, or routes to the family or group chat room through the
 * "joingroupchatroom" route. The presenter is released when the view is detached.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomSpecialTwoButtonDialog;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.presenter.FamilyHomePresenter;
import com.quavatro.cyvozo.imchat.chatcontact.domain.ChatGroupListCallback;
import com.quavatro.cyvozo.imchat.chatcontact.domain.PullToRefreshChecker;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatGroupListEntity;
import com.quavatro.cyvozo.imchat.chatcontact.ui.adapter.ContactListAdapter;
import com.quavatro.cyvozo.imchat.manager.IMNetManager;
import com.quavatro.cyvozo.imchat.utils.WebViewLauncher;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansChatRoomClick;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import com.wellara.core.framework.ServiceLocator;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class IMGroupChatListView extends CyvoZoBaseView implements OnItemClickListener, ChatGroupListCallback {

    public static final String CLASS_NAME = "com.quavatro.cyvozo.imchat.chatcontact.ui.IMGroupChatListView";
    protected FamilyHomePresenter presenter;
    protected ContactListAdapter adapter;

    protected GlobalTitleBar titleBar;
    private RecyclerView recyclerView;
    private InkePullToRefresh pullRefresh;
    /**
     * Set to true by onShow; nothing in this class resets it.
     */
    protected boolean shown;

    public IMGroupChatListView(Context context) {
        super(context);
    }

    public IMGroupChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected int getLayoutId() {
        return R.layout.view_im_group_chat_list;
    }

    @Override
    public void initView() {
        setContentView(getLayoutId());
        titleBar = (GlobalTitleBar) findViewById(R.id.chatlist_titlebar);
        titleBar.setTitle("聊天室");
        titleBar.setStyle(2);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged in onGroupListLoaded redraws rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        // The presenter must exist before the refresh handler below can fire, because
        // onRefreshBegin calls it.
        presenter = new FamilyHomePresenter(this);
        ChatListLayoutManager layoutManager = new ChatListLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        initAdapter();

        pullRefresh = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        // itemHeightProvider is a field initializer, so it is already set by the time initView
        // runs on this instance.
        pullRefresh.setPtrHandler(new PullToRefreshChecker(pullRefresh, itemHeightProvider) {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // 刷新
                presenter.refreshHome();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is at its top, meaning
                // canScrollVertically(-1) reports nothing above to scroll to.
                return !recyclerView.canScrollVertically(-1);
            }
        });
        // This empty hook is called last, so subclasses that override it see every view and the
        // presenter already built.
        onSetup();
    }

    public void onSetup() {
    }

    /**
     * Gives PullToRefreshChecker an offset of 44 dp converted to pixels with the app context, for
     * example 132 px at density 3.0.
     */
    private PullToRefreshChecker.OffsetProvider itemHeightProvider = new PullToRefreshChecker.OffsetProvider() {
        @Override
        public int getOffset() {
            return DensityUtils.dpToPx(AppContext.getContext(), 44f);
        }
    };

    @Override
    public void onShow() {
        shown = true;
    }

    @Override
    public void onHide() {
        super.onHide();
        // Hiding the page calls presenter.refresh(), which is separate from the refreshHome call
        // used on pull-down.
        presenter.refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is released each time the view is detached from its window.
        presenter.release();
    }

    /**
     * The adapter is created only once and starts with an empty list, so nothing shows until
     * onGroupListLoaded delivers data.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new ContactListAdapter(getContext(), this);
            List<IMChatGroupListEntity> d = new ArrayList<>();
            adapter.setData(d);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(View rootView, ItemViewHolder baseViewHolder, int position) {
        // A second tap on the same view within 500 ms is ignored.
        if (ClickUtils.isFastClick(500, rootView)) {
            return;
        }
        // position indexes adapter.getData() directly, so it must be within the current list. A
        // banner entry opens its family_quare address in a web page titled 家族广场 instead of joining
        // a room.
        if (((IMChatGroupListEntity) adapter.getData().get(position)).isBinner()) {
            RequestParams params = new RequestParams(((IMChatGroupListEntity) adapter.getData().get(position)).family_quare);
            WebKitParam param = new WebKitParam("家族广场", params);
            WebViewLauncher.launch(getContext(), param);
        } else if (RoomManager.ins().isInRoom()) {
            showEnterConfirmDialog((IMChatGroupListEntity) adapter.getData().get(position));
        } else {
            if (((IMChatGroupListEntity) adapter.getData().get(position)).isFamilyRoom()) {
                joinFamilyRoom((IMChatGroupListEntity) adapter.getData().get(position));
            } else {
                joinGroupRoom((IMChatGroupListEntity) adapter.getData().get(position));
            }
        }
    }

    /**
     * An entity without room_info is ignored silently. Family rooms send a fixed title and member
     * status 1. They also record a TrackFansChatRoomClick with enter "chatroom", which
     * joinGroupRoom does not.
     */
    private void joinFamilyRoom(IMChatGroupListEntity entity) {
        if (entity == null || entity.room_info == null) {
            return;
        }
        // The room click is reported to the server before navigating.
        IMNetManager.postRoomClick(entity.room_info.room_id);
        Bundle bundle = new Bundle();
        bundle.putString("key_roomid", entity.room_info.room_id);
        bundle.putString("key_title", "家族聊天室");
        bundle.putInt("key_slot", entity.room_info.slot);
        bundle.putString("key_from", "");
        bundle.putInt("extra_key_fans_member_status", 1);
        bundle.putBoolean("extra_key_fans_out_in_thirty", false);
        bundle.putString("chat_type", "chat_type_family");

        ServiceLocator.getInstance().buildRoute(getContext(), "joingroupchatroom")
                .withParam("group_extra", bundle)
                .navigate();

        TrackFansChatRoomClick chatRoomClick = new TrackFansChatRoomClick();
        chatRoomClick.chatroom_id = entity.room_info.room_id;
        chatRoomClick.enter = "chatroom";
        RoomTracker.track(chatRoomClick);
    }

    /**
     * Uses the same bundle keys as joinFamilyRoom, but takes the title and fans member status from
     * room_info, uses the group chat type and records no tracking event.
     */
    private void joinGroupRoom(IMChatGroupListEntity entity) {
        if (entity == null || entity.room_info == null) {
            return;
        }
        IMNetManager.postRoomClick(entity.room_info.room_id);
        Bundle bundle = new Bundle();
        bundle.putString("key_roomid", entity.room_info.room_id);
        bundle.putString("key_title", entity.room_info.chat_room_name);
        bundle.putInt("key_slot", entity.room_info.slot);
        bundle.putString("key_from", "");
        bundle.putInt("extra_key_fans_member_status", entity.room_info.fans_member_status);
        bundle.putBoolean("extra_key_fans_out_in_thirty", false);
        bundle.putString("chat_type", "chat_type_group");

        ServiceLocator.getInstance().buildRoute(getContext(), "joingroupchatroom")
                .withParam("group_extra", bundle)
                .navigate();
    }

    /**
     * The prompt names 家族 for family rooms and 真爱团 for all others.
     */
    private void showEnterConfirmDialog(IMChatGroupListEntity item) {
        CreatorRoomSpecialTwoButtonDialog dialog = CreatorRoomSpecialTwoButtonDialog.create(getContext());
        dialog.hideTitle();
        dialog.setContentTextColor(getContext().getResources().getColor(R.color.inke_color_72));
        dialog.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        dialog.setCancelTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        dialog.setContentTextSize(15);
        dialog.setContent(String.format("前往聊天室时，我们将自动关闭当前直播间,是否确认进入%s聊天室？", ((item != null && item.isFamilyRoom()) ? "家族" : "真爱团")));
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                // Confirming first finishes the current top activity, then dismisses the dialog
                // and joins. item is dereferenced here without a null check, so the caller must
                // pass a non-null entity, as onItemClick does with a list element.
                Activity highActivity = ServiceLocator.getInstance().getTopActivity();
                if (highActivity != null) {
                    highActivity.finish();
                }
                dialog.dismiss();
                if (item.isFamilyRoom()) {
                    joinFamilyRoom(item);
                } else {
                    joinGroupRoom(item);
                }
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onGroupListLoaded(List<IMChatGroupListEntity> groupList) {
        // Called by the presenter through ChatGroupListCallback. It stops the pull indicator
        // before swapping in the new list, and the whole list is then redrawn.
        pullRefresh.refreshComplete();
        adapter.setData(groupList);
        adapter.notifyDataSetChanged();
    }
}
