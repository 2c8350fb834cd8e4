/*
 * Shows a pendant button whose visibility, text and coloured dot follow status data, and opens an
 * EdenOperDialog when tapped. updateView shows the pendant only when honey_switch is 1, then picks
 * text by priority: invite count, then play count, then free. One dialog is created per view in
 * the constructor and receives the live model, list-change updates and configuration changes
 * forwarded from this view.
 */
package com.quavatro.cyvozo.business.audio.eden.room.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.eden.room.dialog.EdenOperDialog;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenInviteMeListChangeModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenPendantStatusModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenRoomListChangeModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class EdenPendantView extends CustomBaseViewFrameLayout implements View.OnClickListener {
    /**
     * Read once at construction; gates the verbose logs only, not the error logs.
     */
    private boolean logEnabled = ServiceLocator.getInstance().isDebug();
    private EdenOperDialog operDialog;
    private ImageView stateDot;
    private TextView stateText;
    /**
     * Last applied status, used to keep invite text when a later update reports a negative invite.
     */
    private EdenPendantStatusModel.EdenPendantStatusData statusData;
    private LiveModel liveModel;
    private Context context;

    public EdenPendantView(Context context) {
        this(context, null);
    }

    /**
     * The dialog is built once here with the constructor's context and reused for every show.
     */
    public EdenPendantView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        operDialog = new EdenOperDialog(this.context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_eden_pendant_view;
    }

    @Override
    protected void initViews() {
        stateDot = findViewById(R.id.state_dot);
        stateText = findViewById(R.id.state_text);
        findViewById(R.id.eden_pendant_layout).setOnClickListener(this);
    }

    public void updateView(EdenPendantStatusModel.EdenPendantStatusData data) {
        // Skips updates until the views exist, so calls before initViews are ignored.
        if (data == null || stateDot == null || stateText == null) {
            ClubLogger.log("EdenPendantView", "data or view is null ");
            return;
        }

        if (logEnabled) {
            ClubLogger.log("EdenPendantView", "EdenPendantView updateView" + data.honey_switch + "invite :" + data.invite);
        }
        // Visibility is applied before the invite guard, so even an update that keeps the old text
        // still shows or hides the pendant.
        boolean pendantViewEnable = data.honey_switch == 1;
        if (pendantViewEnable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        // E.g. previous invite 3 and new invite -1 keeps the "invited 3" text; statusData is not
        // replaced, so later negative updates are ignored too, while an invite of 0 passes.
        if (statusData != null && statusData.invite > 0 && data.invite < 0) {
            ClubLogger.log("EdenPendantView", "上次 invite > 0且这次 invite <0 不跟新邀请数据");
            return;
        }

        // Positive invites win with a red dot; otherwise a non-zero play count shows green;
        // otherwise free shows yellow.
        if (data.invite > 0) {
            stateText.setText((String.format(context.getString(R.string.str_eden_pendant_invited), data.invite)));
            stateDot.setImageResource(R.drawable.shape_eden_pendant_red_dot);
        } else if (data.play != 0) {
            stateText.setText((String.format(context.getString(R.string.str_eden_pendant_is_playing), data.play)));
            stateDot.setImageResource(R.drawable.shape_eden_pendant_green_dot);
        } else {
            stateText.setText(context.getString(R.string.str_eden_pendant_free));
            stateDot.setImageResource(R.drawable.shape_eden_pendant_yellow_dot);
        }
        statusData = data;
    }

    /**
     * A null model is ignored, keeping the previous one and the dialog's copy.
     */
    public void setLiveModel(LiveModel model) {
        if (model != null) {
            this.liveModel = model;
            if (operDialog != null) {
                operDialog.setLiveModel(this.liveModel);
            }
        } else {
            if (logEnabled) {
                ClubLogger.log("EdenPendantView", "LiveModel is not set");
            }
        }
    }

    public void onInviteListChanged(EdenInviteMeListChangeModel listChangeModel) {
        if (listChangeModel == null || listChangeModel.data == null) {
            ClubLogger.log("EdenPendantView", "listModel or data is null ");
            return;
        }
        if (operDialog == null) {
            ClubLogger.log("EdenPendantView", "mOperDialog is null ");
            return;
        }
        // Passes false as the second argument for every invite-list change.
        operDialog.updateInviteMeList(listChangeModel.data, false);
    }

    public void onRoomListChanged(EdenRoomListChangeModel listChangeModel) {
        if (listChangeModel == null || listChangeModel.data == null) {
            ClubLogger.log("EdenPendantView", "listModel or data is null ");
            return;
        }
        if (operDialog == null) {
            ClubLogger.log("EdenPendantView", "mOperDialog is null ");
            return;
        }
        operDialog.updateRoomList(listChangeModel.data);
    }

    /**
     * Dismissal goes through ClubWidgetHelper, the same helper onClick uses to show it.
     */
    public void dismissOperDialog() {
        if (operDialog != null) {
            ClubWidgetHelper.dismissDialog(operDialog);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eden_pendant_layout) {
            if (operDialog != null) {
                ClubWidgetHelper.showDialog(operDialog);
            } else {
                ClubLogger.log("EdenPendantView", "mOperDialog is null");
            }
        }
    }

    /**
     * Lets the open dialog resize to the new configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (operDialog != null) {
            operDialog.refreshLayoutSize(newConfig);
        }
    }
}
