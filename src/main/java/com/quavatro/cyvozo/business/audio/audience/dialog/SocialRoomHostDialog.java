/*
 * Shows a bottom dialog that hosts a SocialRoomHostManagerView for managing a room's hosts. The
 * constructor passes the live model and the host list to that view through a Bundle in a ViewParam
 * and adds the view to the container. After that, the view's dismiss listener, its back button or
 * a HostDialogDismissEvent can close the dialog. The event subscription lasts from window attach
 * to window detach.
 */
package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.audience.entity.RoomOwnerModel;
import com.quavatro.cyvozo.business.audio.audience.view.SocialRoomHostManagerView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.HostDialogDismissEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 房间主持管理弹窗
 */
public class SocialRoomHostDialog extends CommonDialog {

    public SocialRoomHostDialog(Context context, LiveModel liveModel, List<RoomOwnerModel> list) {
        super(context, R.style.RoomContactsDialog);
        setContentView(R.layout.dialog_room_contacts_new);
        ViewParam viewParam = new ViewParam();
        Bundle data = new Bundle();
        data.putSerializable("ktv_live_model", liveModel);
        // The cast throws a ClassCastException if the list passed in does not implement
        // Serializable.
        data.putSerializable("ktv_data", (Serializable) list);
        viewParam.extras = data;
        SocialRoomHostManagerView view = (SocialRoomHostManagerView) ViewFactory.createView(context, SocialRoomHostManagerView.class, viewParam);
        // If the view cannot be created, the dialog keeps an empty container with no back button.
        if (view == null) {
            return;
        }
        // The page view builds itself in init, once its param is set.
        view.init();
        // The view fills the container.
        getContainer().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets the view close the dialog through this listener.
        view.setOnDialogDismissListener(this::dismiss);
        view.findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        dismiss();
    }

    private ViewGroup getContainer() {
        return findViewById(R.id.container);
    }

    @Override
    protected void initWindow(Context context) {
        // A touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        if (mWindow != null) {
            if (mWindow.getAttributes() != null) {
                // Full width, 400dp tall, anchored to the bottom.
                mWindow.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                mWindow.getAttributes().height = DensityUtils.dpToPx(AppContext.getApplication(), 400f);
            }
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setAttributes(mWindow.getAttributes());
        }
        // Records the owner activity only when the context is an Activity.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Any HostDialogDismissEvent closes the dialog on the main thread while the dialog is
     * registered.
     */
    public void onEventMainThread(HostDialogDismissEvent event) {
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // Registers before the superclass runs here, and unregisters before the superclass
        // detaches; each step is guarded against repeat calls.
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
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
