/*
 * Popup for one followed anchor. The profile entry opens that user's home page. Remove asks
 * SpecificFocusManageModel to drop the focus and, on success, posts SpecificFocusRemovedEvent with
 * the uid on the default EventBus and then closes. Cancel, or a tap on the surrounding backdrop,
 * only closes it. Views that show the anchor learn of the removal through the event, because this
 * window holds no reference to them.
 */
package com.quavatro.cyvozo.business.room.ui.thirdScreen.popWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.anchorSide.SpecificFocusManageModel;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.bean.SpecificFocusInfo;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.event.SpecificFocusRemovedEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import de.greenrobot.event.EventBus;

/**
 * Full-screen popup offering view, remove and cancel for one special-focus anchor. setAnchorInfo
 * must be called before the view or remove button is tapped, or onClick dereferences null.
 */
public class RemoveSpecificFocusWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView, decorView;
    private TextView lookOverInfoView, removeView, dismissView;
    private SpecificFocusInfo.SpecificFocusAnchorInfo anchorInfo;
    private SpecificFocusManageModel manageModel;

    public RemoveSpecificFocusWindow(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Sizing the window to the whole screen lets the rl_decorView backdrop cover everything
        // around the card, so a tap outside the card reaches onClick and dismisses the popup.
        setWidth(DensityUtils.getScreenWidth(context));
        setHeight(DensityUtils.getScreenHeight(context));
        setOutsideTouchable(true);
        // A transparent background drawable is set because PopupWindow needs a background before
        // outside touches can dismiss it on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0));

        contentView = LayoutInflater.from(context).inflate(R.layout.remove_specific_focus_pop_window, null);
        setContentView(contentView);
        decorView = contentView.findViewById(R.id.rl_decorView);
        decorView.setOnClickListener(this);
        lookOverInfoView = (TextView) contentView.findViewById(R.id.tv_lookOverInfo);
        lookOverInfoView.setOnClickListener(this);
        removeView = (TextView) contentView.findViewById(R.id.tv_remove);
        removeView.setOnClickListener(this);
        dismissView = (TextView) contentView.findViewById(R.id.tv_dismiss);
        dismissView.setOnClickListener(this);
    }

    public void setAnchorInfo(SpecificFocusInfo.SpecificFocusAnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;

        // A new manage model is created on each call, so a remove request always uses the model
        // made by the latest setAnchorInfo.
        manageModel = new SpecificFocusManageModel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_decorView) {
            this.dismiss();
        } else if (id == R.id.tv_remove) {
            // The window stays open until the request succeeds. onFail is empty, so a failed
            // removal leaves the popup showing and the user can tap remove again.
            manageModel.removeFocus(false, anchorInfo.uid, new SpecificFocusManageModel.Callback() {
                @Override
                public void onSuccess(int uid) {
                    // The uid in the event is the one the model reports back, not read again from
                    // anchorInfo.
                    EventBus.getDefault().post(new SpecificFocusRemovedEvent(uid));
                    RemoveSpecificFocusWindow.this.dismiss();
                }

                @Override
                public void onFail(int uid) {

                }
            });
        } else if (id == R.id.tv_dismiss) {
            this.dismiss();
        } else if (id == R.id.tv_lookOverInfo) {
            // Opening the profile does not dismiss the popup, so it is still showing when the user
            // comes back.
            DMGT.gotoOtherUserHome(context, anchorInfo.uid);
        }
    }
}
