/*
 * Hosts the voice recording edit screen: init inflates the layout, then initViews styles the title
 * bar, places the operation panel and calls the onSetup hook. Both the back button and each
 * VoiceStateEvent read the last state from VoiceUploadManager. For state 1 on API 24 and above
 * they pause recording through the operation view and show a dialog that either resumes or resets
 * and finishes. The canHandleEvent flag is shared between the event handler and that dialog, so
 * that only one pause-and-ask is active at a time. The view subscribes to EventBus only while it
 * is attached to a window.
 */
package com.quavatro.cyvozo.business.user.sound.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.sound.event.VoiceStateEvent;
import com.quavatro.cyvozo.business.user.sound.manager.VoiceUploadManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackAudioRecordShow;
import com.quavatro.cyvozo.usercenter.R;

import de.greenrobot.event.EventBus;

public class VoiceEditView extends CyvoZoBaseView {

    private static String TAG = "VoiceEditView";
    private GlobalTitleBar titleBar;
    private VoiceEditOperView operView;
    private int statusBarHeight;
    /**
     * Cleared by onEventMainThread when it opens the continue dialog and set back by either dialog
     * button; onBackClick neither checks nor changes it.
     */
    private boolean canHandleEvent = true;
    /**
     * Fraction of screen height used as the operation panel's bottom margin; for example, a 2000
     * px tall screen gives 2000 * 0.024 = 48 px.
     */
    private final double bottomMarginRatio = 0.024;
    /**
     * Kept from the constructor for the screen and status bar height lookups in initViews.
     */
    private Context context;

    public VoiceEditView(Context context) {
        this(context, null);
    }

    public VoiceEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void init() {
        super.init();
        // The layout must be set before initViews, because initViews looks up children of this
        // layout.
        setContentView(R.layout.layout_voice_edit);
        initViews();
        EventTrackerAltTwo.track(new TrackAudioRecordShow());
    }

    private void initViews() {
        titleBar = findViewById(R.id.voice_edit_title);
        operView = findViewById(R.id.voice_oper_view);
        operView = findViewById(R.id.voice_oper_view);
        // The cast requires the panel's parent in the layout to be a RelativeLayout; the margin is
        // written into the panel's existing params object.
        RelativeLayout.LayoutParams operParams = (RelativeLayout.LayoutParams) operView.getLayoutParams();
        operParams.bottomMargin = (int) (DensityUtils.getScreenHeight(context) * bottomMarginRatio);
        titleBar.setTitle(getResources().getString(R.string.user_voice_card_voice_edit_title));
        titleBar.setTitleColor(getResources().getColor(R.color.inke_color_12));
        titleBar.setBgColor(Color.parseColor("#332F43"));
        titleBar.setBackButton(getResources().getDrawable(R.drawable.icon_white_back));
        titleBar.setOnClick(this::onBackClick);
        // The title bar's top margin is set to the status bar height, so the bar is laid out just
        // below the status bar.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = statusBarHeight;
        // Hook run once the views are found and styled; it is empty here and public, so a subclass
        // can override it.
        onSetup();
    }

    public void onSetup() {

    }

    /**
     * State 2 asks before discarding, and state 1 pauses and asks only on API 24 and above. Below
     * API 24, and for every other state, the screen finishes at once.
     */
    public void onBackClick() {
        int state = VoiceUploadManager.getInstance().getLastState();
        if (state == 2) {
            showDiscardDialog();
        } else if (state == 1) {
            // recording in progress: pause it and ask before leaving
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                operView.pauseRecord();
                showContinueRecordDialog();
            } else {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        } else {
            ((CyvoZoBaseActivity) getContext()).finish();
        }
    }

    /**
     * Only state 1 on API 24 and above pauses and shows the dialog, and only then clears
     * canHandleEvent until a dialog button sets it back.
     */
    public void onEventMainThread(VoiceStateEvent event) {
        // Events that arrive while the continue dialog is open are dropped here.
        if (!canHandleEvent) {
            return;
        }
        // The state is read again from the manager; the event's own content is not used, so the
        // event only acts as a trigger.
        int state = VoiceUploadManager.getInstance().getLastState();
        if (state == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Cleared before pausing, so any VoiceStateEvent delivered before a dialog button
                // is pressed returns early.
                canHandleEvent = false;
                operView.pauseRecord();
                showContinueRecordDialog();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // operView stays null if init never ran, so it is checked before release.
        if (operView != null) {
            operView.release();
        }
    }

    public void pausePreview() {
        if (operView != null) {
            // Only playback is paused here; recording is left as it is.
            operView.pausePlay();
        }
    }

    private void showDiscardDialog() {
        DialogHelper.showAlertWithColors(getContext(),
                "",
                "是否确认放弃当前录音？",
                true,
                "取消", "放弃",
                Color.parseColor("#666666"),
                Color.parseColor("#04C7B7"), new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog dialog) {
                        // The manager state is reset and the panel released before the activity
                        // finishes.
                        VoiceUploadManager.getInstance().reset();
                        if (operView != null) {
                            operView.release();
                        }
                        ((CyvoZoBaseActivity) getContext()).finish();
                    }
                });
    }

    private void showContinueRecordDialog() {
        DialogHelper.showAlertWithColors(getContext(),
                "",
                "是否确认放弃当前录音？",
                false,
                "继续录制", "放弃",
                Color.parseColor("#666666"),
                Color.parseColor("#04C7B7"), new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog dialog) {
                        // Both buttons restore the flag, so the next VoiceStateEvent can pause
                        // recording again.
                        canHandleEvent = true;
                        dialog.dismiss();
                        // Resumes the recording that onBackClick or onEventMainThread paused
                        // before opening this dialog.
                        operView.resumeRecord();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog dialog) {
                        canHandleEvent = true;
                        VoiceUploadManager.getInstance().reset();
                        ((CyvoZoBaseActivity) getContext()).finish();
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so events reach onEventMainThread only
        // while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

}
