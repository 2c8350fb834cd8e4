/*
 * Room dialog at HEIGHT_72 that hosts a RoomIMChatListView built by ViewFactory, tagged with the
 * caller's from as pv_enter and 0 as pv_sub. The back view and the title bar both dismiss it, and
 * while attached to a window it is registered on the default EventBus, so any IMChatEvent closes
 * it on the main thread. show and dismiss set ImChatDataManager's in-chat-list flag and, when
 * RoomManager says a room is active, enable or disable UserInfoDialogCache.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.event.IMChatEvent;
import com.quavatro.cyvozo.imchat.manager.ImChatDataManager;

import de.greenrobot.event.EventBus;

public class IMChatContactsListDialog extends InkeBaseRoomBottomOrRightDialog {


    public IMChatContactsListDialog(final Activity activity ,String from) {
        super(activity, DialogHeight.HEIGHT_72);

        this.setOwnerActivity(activity);
        this.setContentView(R.layout.dialog_room_contacts_new);

        ViewParam param = new ViewParam();

        Bundle bundle = new Bundle();
        bundle.putString("pv_enter", from);
        bundle.putString("pv_sub", "0");
        param.extras = bundle;


        CyvoZoBaseView view = ViewFactory.createView(activity, RoomIMChatListView.class, param);
        // If creation fails, the constructor stops here, leaving an empty container that can still
        // be shown and dismissed.
        if (view == null) return;

        this.getContainerView().addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.setBackgroundResource(R.drawable.bg_room_chat_dialog);
        view.findViewById(R.id.back).setOnClickListener(IMChatContactsListDialog.this::onBackClick);
        view.onHide();

        // A missing title bar, or one of another type, throws here; the exception is printed and
        // construction goes on without the title-bar listener.
        try {
            ((GlobalTitleBar)view.findViewById(R.id.titlebar)).setOnClick(this::dismiss);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void onBackClick(View v) {
        dismiss();
    }

    private ViewGroup getContainerView() {
        return (ViewGroup) findViewById(R.id.container);
    }

    public void onEventMainThread(IMChatEvent event) {

        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // The isRegistered check keeps repeated attaches from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void show() {
        super.show();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }

        ImChatDataManager.getInstance().setInChatList(true);
    }

    @Override
    public void dismiss() {
        // super.dismiss runs before the flags are cleared, so closing through the back view, the
        // title bar or an event resets them the same way.
        super.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }

        ImChatDataManager.getInstance().setInChatList(false);
    }
}
