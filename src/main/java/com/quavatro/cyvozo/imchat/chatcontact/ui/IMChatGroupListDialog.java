/*
 * Room dialog at HEIGHT_72 for the group chat list. It builds an IMGroupChatListView with empty
 * extras, and closes on the back view, the title bar or any IMChatEvent posted while it is
 * attached. On show and dismiss it flips ImChatDataManager's in-chat-list flag and, inside a room,
 * UserInfoDialogCache. showGroupListDialog builds and shows it in one call.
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

public class IMChatGroupListDialog extends InkeBaseRoomBottomOrRightDialog {


    public IMChatGroupListDialog(final Activity activity) {
        super(activity, DialogHeight.HEIGHT_72);

        this.setOwnerActivity(activity);
        this.setContentView(R.layout.dialog_room_contacts_new);

        ViewParam param = new ViewParam();

        Bundle bundle = new Bundle();
        // The extras bundle is left empty, so the page gets no pv_enter or pv_sub.
        param.extras = bundle;


        CyvoZoBaseView view = ViewFactory.createView(activity, IMGroupChatListView.class, param);
        // A null view ends the constructor early, and the dialog then has only its empty
        // container.
        if (view == null) return;

        this.getContainerView().addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.setBackgroundResource(R.drawable.bg_room_chat_dialog);
        view.findViewById(R.id.back).setOnClickListener(IMChatGroupListDialog.this::onBackClick);
        view.onHide();

        // Any exception from finding or casting the title bar is printed and ignored, so the
        // dialog still builds.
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

    /**
     * Any IMChatEvent closes the dialog, whatever its content; greenrobot EventBus finds this
     * method by its onEventMainThread name and calls it on the main thread.
     */
    public void onEventMainThread(IMChatEvent event) {

        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    /**
     * Mirrors onAttachedToWindow, so the subscription lasts only while the dialog is attached.
     */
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
        super.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }

        ImChatDataManager.getInstance().setInChatList(false);
    }

    /**
     * Exceptions from show are printed and swallowed, so callers get no signal that nothing
     * appeared.
     */
    public static void showGroupListDialog(Activity activity) {
        final IMChatGroupListDialog dialog = new IMChatGroupListDialog(activity);

        try{
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
