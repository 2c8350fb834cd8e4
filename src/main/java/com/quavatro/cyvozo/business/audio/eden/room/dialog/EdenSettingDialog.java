/*
 * Bottom-anchored dialog for setting a diamond amount and an on/off switch for a room. It loads
 * the current values from the server when shown and posts new ones on save. show() starts an
 * asynchronous config request, displays the dialog and then attaches listeners. The config reply
 * fills in the hint, the fallback amount and the switch. A save click parses the input, sends it
 * with the switch state, and closes the dialog at once unless parsing failed; the later reply
 * shows a toast, may call SaveListener and clears the first-time preference.
 */
package com.quavatro.cyvozo.business.audio.eden.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.eden.room.Net.EdenNetManager;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenSettingDialogConfigModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHoneySaveClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import rx.android.schedulers.AndroidSchedulers;

public class EdenSettingDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Constructor context, used for the input-method service and the parse-error toast; other
     * strings come from getContext().
     */
    private Context context;

    private LiveModel liveModel;

    private TextView saveButton;

    private EditText moneyInput;

    private TextView openStatusText;

    private Switch openSwitch;

    private SaveListener saveListener;

    /**
     * Read once per instance; when true, the raw save response is logged.
     */
    private boolean debugMode = ServiceLocator.getInstance().isDebug();

    /**
     * Set by getDiamondInput when the typed text is not a valid int; onClick clears it before each
     * save and keeps the dialog open if it ends up true.
     */
    private boolean diamondInputInvalid;

    /**
     * Persistent flag under this key, true until a save succeeds; it picks which hint format
     * handleConfigResponse uses.
     */
    private PreferenceStore.BooleanPreference firstSetFlag = PreferenceStore.of("is_first_set_eden_diamond", true);

    /**
     * Amount sent when the field is empty: 222 until a config reply replaces it with the server's
     * diamond value.
     */
    private int defaultDiamond = PROGRESS_DEFAULT_VALUE;

    private static final int PROGRESS_DEFAULT_VALUE = 222;

    public EdenSettingDialog(Context context, LiveModel live, SaveListener listener) {
        super(context, R.style.audio_bottom_dialog);
        this.context = context;
        liveModel = live;
        this.saveListener = listener;
        initViews();
    }

    protected void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_eden_edit_dialog, null, false);
        setContentView(view);
        // Forces full screen width and a fixed 228 dp height on the inflated root.
        view.getLayoutParams().width = DensityUtils.getScreenWidth(getContext());
        view.getLayoutParams().height = DensityUtils.dpToPx(getContext(), 228.0F);
        moneyInput = findViewById(R.id.eden_edit_money);
        openStatusText = findViewById(R.id.text_is_open);
        openSwitch = findViewById(R.id.switch_is_open);
        saveButton = findViewById(R.id.save_setting);

    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        // Keeps the status label in step with the switch when the user toggles it.
        openSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateOpenStatus(buttonView, isChecked));
    }

    private void updateOpenStatus(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && openStatusText != null) {
            openStatusText.setText(getContext().getString(R.string.str_eden_edit_open));
        } else if (!isChecked && openStatusText != null) {
            openStatusText.setText(getContext().getString(R.string.str_eden_edit_close));
        }
    }

    @Override
    protected void initWindow(Context context) {
        this.setCanceledOnTouchOutside(true);
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setDimAmount(0);// 去掉阴影
        }
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    private void hideKeyboard(IBinder token) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(token, 0); //隐藏键盘
    }


    @Override
    public void onClick(View v) {
        // The flag is reset first because it still holds the previous click's result. The dialog
        // closes without waiting for the network reply.
        if (v.getId() == R.id.save_setting) {
            diamondInputInvalid = false;
            saveSettings();
            if (!diamondInputInvalid) {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard opened by the amount field before the window goes away.
        if (moneyInput != null) {
            hideKeyboard(moneyInput.getWindowToken());
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The config request is issued before the dialog appears, and its reply comes later on the
        // main thread. Listeners are set on every show; each setter replaces the previous
        // listener.
        requestConfig();
        super.show();
        bindListeners();
    }


    private void requestConfig() {
        // With no room there is no id to query, so the dialog keeps its layout defaults and the
        // 222 fallback.
        if (liveModel == null || liveModel.room == null) {
            ClubLogger.log("EdenEditDialog", "setEdenRoomConfig mLiveModel is null");
            return;
        }
        EdenNetManager.fetchSettingDialogConfig(liveModel.room.id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    handleConfigResponse(response);
                })
                .subscribe(new DefaultSubscriber("EdenEditDialog" + "setEdenRoomConfig error"));
    }

    private void handleConfigResponse(HttpResponse rsp) {
        if (rsp != null) {
            ClubLogger.log("EdenEditDialog", "rsp :" + rsp.getResponseString());
        }

        // Any missing level stops here and leaves the hint, fallback amount and switch unchanged;
        // the entity is cast, so the request must yield an EdenSettingDialogConfigModel.
        if (rsp == null || rsp.getResultEntity() == null || ((EdenSettingDialogConfigModel) (rsp.getResultEntity())).data == null) {
            ClubLogger.log("EdenEditDialog", "rsp is not valid");
            return;
        }

        EdenSettingDialogConfigModel.EdenSettingDialogConfigData data = ((EdenSettingDialogConfigModel) (rsp.getResultEntity())).data;

        if (moneyInput != null) {
            // Example: with the preference still true and diamond 300, the hint uses the
            // default-money format with 300, and an empty field will then send 300.
            if (firstSetFlag.get()) {
                moneyInput.setHint(String.format(getContext().getString(R.string.str_eden_edit_default_money), data.diamond));
            } else {
                moneyInput.setHint(String.format(getContext().getString(R.string.str_eden_edit_hint_money), data.diamond));
            }
            defaultDiamond = data.diamond;
        }
        if (openStatusText != null && openSwitch != null) {
            // honey_switch 0 means closed and any other value means open. The label is set
            // directly too, so it is right whether or not the change listener is attached yet.
            if (data.honey_switch == 0) {
                openStatusText.setText(getContext().getString(R.string.str_eden_edit_close));
                openSwitch.setChecked(false);
            } else {
                openStatusText.setText(getContext().getString(R.string.str_eden_edit_open));
                openSwitch.setChecked(true);
            }
        }

    }


    private void saveSettings() {
        // These early returns leave diamondInputInvalid false, so onClick still closes the dialog
        // although nothing was sent.
        if (liveModel == null || TextUtils.isEmpty(liveModel.id) || liveModel.room == null) {
            ClubLogger.log("EdenEditDialog", "setEdenRoomConfig mLiveModel is null");
            return;
        }
        if (moneyInput == null || openSwitch == null) {
            ClubLogger.log("EdenEditDialog", "setEdenRoomConfig view is null");
            return;
        }
        int isOpen = openSwitch.isChecked() ? 1 : 0;//true:1, false:0
        // A parse failure has already shown a toast and set the flag, so nothing is tracked or
        // sent.
        int diamond = getDiamondInput();
        if (diamondInputInvalid) {
            return;
        }

        trackSaveClick();
        // Sends the live id, the amount, the 0/1 switch value and the room id; the reply is
        // handled on the main thread.
        EdenNetManager.saveSettingDialogConfig(liveModel.id, diamond, isOpen, liveModel.room.id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> handleSaveResponse(response))
                .subscribe(new DefaultSubscriber("EdenEditDialog" + "setEdenRoomConfig error"));
    }

    private void handleSaveResponse(HttpResponse rsp) {
        if (rsp == null) {
            ClubLogger.log("EdenEditDialog", "setEdenRoomConfig rsp is null");
            return;
        }
        if (debugMode) {
            ClubLogger.log("EdenEditDialog", "rsp :" + rsp.getResponseString());
        }

        // onSaved fires only if the switch is on when the reply arrives. Any success clears the
        // first-time flag, so later hints use the normal format.
        if (rsp.isSuccess()) {
            ToastUtils.show(getContext().getString(R.string.str_eden_edit_success));
            if (saveListener != null) {
                if (openSwitch != null) {
                    if (openSwitch.isChecked()) {
                        saveListener.onSaved();
                    }
                }
            }
            if (firstSetFlag != null) {
                firstSetFlag.set(false);
            }
        } else {
            // On failure the server's message is shown and the preference is left as is.
            ToastUtils.show(rsp.getErrorMessage());
        }
    }

    private void trackSaveClick() {
        TrackHoneySaveClick trackHoneySaveClick = new TrackHoneySaveClick();
        trackHoneySaveClick.live_id = liveModel.id;
        TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        // The click event is dropped when no TrackDispatcher is registered.
        if (trackDispatcher != null) {
            trackDispatcher.sendTrackData(trackHoneySaveClick);
        }
    }

    /**
     * Works on the trimmed text: "" gives defaultDiamond (222 before config arrives) and " 150 "
     * gives 150. "abc", or a number beyond int range such as 3000000000, throws
     * NumberFormatException, which yields 0 and sets the flag.
     */
    private int getDiamondInput() {
        int diamond = defaultDiamond;
        try {
            if ("".equals(moneyInput.getText().toString().trim())) {
                diamond = defaultDiamond;
            } else {
                diamond = Integer.valueOf(moneyInput.getText().toString().trim());
            }
        } catch (NumberFormatException e) {
            ToastUtils.show(context.getString(R.string.str_eden_please_input_number));
            diamond = 0;
            diamondInputInvalid = true;
        }
        return diamond;
    }


    /**
     * Called after a successful save made with the switch on.
     */
    public interface SaveListener {

        void onSaved();
    }


}
