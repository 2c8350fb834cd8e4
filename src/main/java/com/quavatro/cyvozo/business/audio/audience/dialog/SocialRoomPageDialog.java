package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.HostDialogDismissEvent;

import de.greenrobot.event.EventBus;

/**
 * The social room's bottom sheet around one list page (admins, friends to invite as host or
 * manager), shown like the host management dialog: 400dp tall, closed by the back button, a touch
 * outside or a {@link HostDialogDismissEvent}.
 */
public abstract class SocialRoomPageDialog extends CommonDialog {

    protected SocialRoomPageDialog(Context context) {
        super(context, R.style.RoomContactsDialog);
        setContentView(R.layout.dialog_room_contacts_new);
        findViewById(R.id.back).setOnClickListener(v -> dismiss());
    }

    /**
     * Builds the page view with the extras and fills the container with it (-1 is MATCH_PARENT);
     * null, and an empty container, when the view cannot be created.
     */
    protected <T extends CyvoZoBaseView> T addPage(Class<T> viewClass, Bundle extras) {
        ViewParam viewParam = new ViewParam();
        viewParam.extras = extras;
        T view = viewClass.cast(ViewFactory.createView(getContext(), viewClass, viewParam));
        if (view != null) {
            view.init();
            ((ViewGroup) findViewById(R.id.container)).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    @Override
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        if (mWindow != null) {
            if (mWindow.getAttributes() != null) {
                mWindow.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                mWindow.getAttributes().height = DensityUtils.dpToPx(context, 400f);
            }
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setAttributes(mWindow.getAttributes());
        }
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public void onEventMainThread(HostDialogDismissEvent event) {
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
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
}
