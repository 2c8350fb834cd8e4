/*
 * Dialog with save, report and cancel actions for the picture that CastPicManager currently holds.
 * The window fills the screen height over a transparent background, so the empty container works
 * as an area to tap outside the buttons. Tapping the container or the cancel button dismisses the
 * dialog. Save asks the manager to save its current image URL, dismisses, and sends a tracking
 * event with the live id and creator id. Report asks the manager to report the image and then
 * dismisses.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.audio.castpic.domain.CastPicManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicUserSave;

/**
 * 图片操作（保存、举报）
 */
public class CastPicOperDialog extends Dialog implements View.OnClickListener {

    //保存图片
    private TextView savePicButton;

    //举报图片
    private TextView reportPicButton;

    //取消
    private TextView cancelPicButton;

    //布局容器
    private LinearLayout container;

    public CastPicOperDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        setContentView(R.layout.cast_pic_oper);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable());
        // The full height lets the container cover the whole screen, so a tap anywhere outside the
        // buttons reaches the container's click listener.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        container = (LinearLayout) findViewById(R.id.cast_pic_oper_container);
        // The buttons are children of this container and take their own clicks, so only taps on
        // empty space reach this listener.
        container.setOnClickListener(this);

        savePicButton = (TextView) findViewById(R.id.save_pic);
        savePicButton.setOnClickListener(this);
        reportPicButton = (TextView) findViewById(R.id.report_pic);
        reportPicButton.setOnClickListener(this);
        cancelPicButton = (TextView) findViewById(R.id.cancel_pic);
        cancelPicButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cast_pic_oper_container || id == R.id.cancel_pic) {
            dismiss();
        } else if (id == R.id.save_pic) {
            // The manager saves whatever URL it holds, which CastPicDetailActivity updates
            // whenever a CastPicUriEvent arrives.
            CastPicManager.getInstance().saveImageUrl();
            dismiss();

            // 保存图片埋点
            TrackRadioPicUserSave trackRadioPicUserSave = new TrackRadioPicUserSave();
            // The ids are read from the manager after the save call, so they describe the same
            // live session.
            trackRadioPicUserSave.live_id = CastPicManager.getInstance().getLiveId();
            trackRadioPicUserSave.live_uid = CastPicManager.getInstance().getCreatorId();
            RoomTracker.track(trackRadioPicUserSave);
        } else if (id == R.id.report_pic) {
            // Report takes no arguments and acts on the manager's current image, then closes the
            // dialog without tracking.
            CastPicManager.getInstance().reportImage();
            dismiss();
        }
    }
}
