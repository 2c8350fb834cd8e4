/*
 * Pre-live screen view implementing PreLiveViewCallback. It inflates layout_prelive, hides its
 * loading layout when a request ends, shows errors as toasts or dialogs, and routes to create-room
 * or room screens through DMGT. The topic name given at construction reaches only the standard
 * create-room route; the audio and social routes pass "". init must be called before hideLoading,
 * since init is the only place loadingLayout is set.
 */
package com.quavatro.cyvozo.prelive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class PreLiveView extends CyvoZoBaseView implements PreLiveViewCallback {
    private View loadingLayout;
    /**
     * Empty by default. PreLiveLauncher uses the topic constructor only for a non-empty name.
     */
    private String topicName = "";

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public PreLiveView(Context context, String topicName) {
        super(context);
        this.topicName = topicName;
    }

    public PreLiveView(Context context) {
        super(context);
    }

    public PreLiveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.layout_prelive);
        this.loadingLayout = findViewById(R.id.loading_layout);
    }

    /**
     * Does nothing; hideLoading is the only method that changes the loading layout's visibility.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // INVISIBLE keeps the layout's space reserved, unlike GONE.
        this.loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(int code, String msg) {
        // Example: code -1 with any message, or any code with an empty message, shows the generic
        // creation-failure string. Code 702 then opens an OK dialog, and every other code shows a
        // toast.
        if (TextUtils.isEmpty(msg) || code == -1) {
            msg = AppContext.getString(R.string.live_createroom_failure);
        }
        if (code == 702) {
            DialogHelper.showMessageWithOk(getContext(), msg);
        } else {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void enterRoomWithTopic(LiveModel model, String sourceFrom) {
        DMGT.gotoCreateRoom(getContext(), this.topicName, model, sourceFrom);
    }

    @Override
    public void enterRoomByStatus(LiveModel model, String sourceFrom) {
        // Room status 1 opens the existing room through gotoRoom. Any other status, or a missing
        // room, opens social room creation, and that cast requires this view's context to be an
        // Activity.
        if (model.room != null) {
            if (model.room.status == 1) {
                DMGT.gotoRoom(getContext(), model, sourceFrom, 0);
            } else {
                DMGT.gotoSocialCreateRoom((Activity) getContext(), "", model, sourceFrom);
            }
        } else {
            DMGT.gotoSocialCreateRoom((Activity) getContext(), "", model, sourceFrom);
        }
    }

    @Override
    public void enterAudioRoom(LiveModel model, String sourceFrom) {
        DMGT.gotoAudioCreateRoom(getContext(), "", model, sourceFrom);
    }

    @Override
    public void showDialog(String message) {
        // Null or empty messages show nothing. The single button only dismisses the dialog.
        if (!TextUtils.isEmpty(message)) {
            DialogHelper.showOneButtonWithTitle(getContext(), AppContext.getString(R.string.tip),
                    message, AppContext.getString(R.string.known), new InkeDialogOneButton.OnConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
