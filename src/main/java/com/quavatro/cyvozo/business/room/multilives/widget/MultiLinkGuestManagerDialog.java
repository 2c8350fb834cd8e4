package com.quavatro.cyvozo.business.room.multilives.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.multilives.presenter.GuestMultiLivePresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * A linked guest's own seat: whether to show the camera (true) or only the portrait (false).
 */
public class MultiLinkGuestManagerDialog extends Dialog {

    public interface GuestManagerListener {
        void onStateChange(boolean state);
    }

    private final LiveModel liveModel;
    private final GuestMultiLivePresenter linkManager;
    private GuestManagerListener listener;
    private int slot;

    public MultiLinkGuestManagerDialog(Context context, LiveModel liveModel, GuestMultiLivePresenter linkManager) {
        super(context);
        this.liveModel = liveModel;
        this.linkManager = linkManager;
        setContentView(R.layout.dialog_link_invite);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.multi_link_camera_content);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> choose(true));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> choose(false));
    }

    public void setListener(GuestManagerListener listener) {
        this.listener = listener;
    }

    /** The seat the guest was invited to. */
    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    private void choose(boolean cameraOn) {
        if (listener != null) {
            listener.onStateChange(cameraOn);
        }
        dismiss();
    }
}
