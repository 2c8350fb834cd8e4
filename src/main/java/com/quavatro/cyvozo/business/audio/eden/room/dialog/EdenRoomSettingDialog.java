/*
 * Shows a bottom dialog with a per-minute cost text and an auto-renew switch whose state lives in
 * a preference under one key. show() loads the stored value into the switch. Pressing save writes
 * the switch back, sends a tracking event when a live id is present, calls the listener only when
 * renewal is on, shows an on or off toast and dismisses. The cost and live id are fixed at
 * construction.
 */
package com.quavatro.cyvozo.business.audio.eden.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Switch;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHoneyRenew;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import java.util.Locale;

/***
 * 伊甸园房间设置弹框
 * */
public class EdenRoomSettingDialog extends CommonDialog implements View.OnClickListener {

    private Context context;

    private TextView costTip;
    //蜜房 设置弹框的自动续费开关
    private Switch renewSwitch;
    //保存设置按钮
    private TextView saveButton;
    private RenewEnabledListener renewListener;
    /**
     * The constructor always overwrites this value; it is used only as text in the cost tip.
     */
    private int costPerMinute = 222;

    /**
     * An empty live id makes trackRenewState skip sending the event.
     */
    private String liveId = "";

    public EdenRoomSettingDialog(Context context,
                                 int costPerMinute, String liveId,
                                 RenewEnabledListener listener) {
        super(context, R.style.audio_bottom_dialog);
        this.context = context;
        this.costPerMinute = costPerMinute;
        this.liveId = liveId;
        this.renewListener = listener;

        initViews();
    }

    protected void initViews() {
        View rootView = LayoutInflater.from(getContext()).
                inflate(R.layout.layout_eden_room_dialog, null, false);
        setContentView(rootView);
        // setContentView runs first so the inflated view has layout params to edit. The dialog
        // takes the full screen width and a fixed dp height.
        rootView.getLayoutParams().width = DensityUtils.getScreenWidth(getContext());
        rootView.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 136);

        renewSwitch = findViewById(R.id.switch_is_open);
        saveButton = findViewById(R.id.save_setting);
        costTip = findViewById(R.id.automatic_renewal_diamond);

        // The cost is converted to a string before formatting, so a costPerMinute of 30 puts the
        // text 30 into the template.
        costTip.setText(String.format(Locale.US, context.getResources().getString(R.string.str_eden_cost_per_minute), String.valueOf(costPerMinute)));
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initWindow(Context context) {
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.0f);
        }
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Saving is tied to this button; toggling the switch and closing the dialog any other way
        // stores nothing.
        if (id == R.id.save_setting) {
            saveRenewState();
            dismiss();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // Loading before super.show() means the switch shows the stored state as soon as it
        // appears. The save listener is attached only after show, so the button responds only once
        // shown; later shows set the same listener again, replacing it.
        loadRenewState();
        super.show();
        bindListeners();
    }


    private void loadRenewState() {
        // Uses the same key and default as saveRenewState, so with nothing stored the switch
        // starts off.
        boolean isChecked = PreferenceStore.of("SP_KEY_EDEN_AUTO_RENEW_STATE", false).get();
        if (renewSwitch != null) {
            renewSwitch.setChecked(isChecked);
        }
    }

    private void saveRenewState() {
        if (this.renewSwitch != null) {
            PreferenceStore.of("SP_KEY_EDEN_AUTO_RENEW_STATE", false).set(this.renewSwitch.isChecked());

            trackRenewState(this.renewSwitch.isChecked());
            // Only turning renewal on notifies the listener; turning it off just saves, tracks and
            // toasts.
            if (this.renewSwitch.isChecked()) {
                if (renewListener != null) {
                    renewListener.onRenewEnabled();
                }
            }

            String tip = this.renewSwitch.isChecked() ?
                    AppContext.getString(R.string.str_have_open_renew) :
                    AppContext.getString(R.string.str_have_close_renew);
            ToastUtils.show(tip);
        }
    }


    /**
     * Sends a renew event holding the live id and on or off. Nothing is sent without a live id or
     * when no tracking service is registered.
     */
    private void trackRenewState(boolean isChecked) {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        TrackHoneyRenew event = new TrackHoneyRenew();
        event.live_id = this.liveId;
        if (isChecked) {
            event.renew = "on";
        } else {
            event.renew = "off";
        }
        TrackDispatcher service = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (service != null) {
            service.sendTrackData(event);
        }
    }


    /****
     * 开启自动续费回调
     * */
    public interface RenewEnabledListener {
        /***
         * 当开启自动续费时触发
         * */
        void onRenewEnabled();
    }
}
