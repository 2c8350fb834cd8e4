/*
 * Fixed-size, centred entry dialog for starting a melee match. The cancel button closes it. The
 * start button first stores the "don't show again" choice in a preference, then asks
 * ClubFightManager to start a fight, unless the manager reports one is already running. Outside
 * touches do not close it.
 */
package com.quavatro.cyvozo.business.audio.club.fight.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.club.fight.ClubFightManager;
import com.quavatro.cyvozo.businessspecific.R;

public class SocialRoomPKMeleeEntranceDialog extends CommonDialog {

    /**
     * Preference that defaults to true; it is set to false only when the box is checked at start,
     * and is never set back to true here.
     */
    private final PreferenceStore.BooleanPreference showNextPref = PreferenceStore.of("club_melee_entrance_dialog_is_show_next", true);

    private TextView startButton;
    private ImageView closeButton;
    private CheckBox notAgainCheckBox;
    private ClubFightManager meleeManager;

    public SocialRoomPKMeleeEntranceDialog(Context context, ClubFightManager clubFightManager) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_social_melee_entrance, null));
        this.meleeManager = clubFightManager;
        setCanceledOnTouchOutside(false);
        // Without a window the constructor returns early, so both the sizing and bindViews are
        // skipped.
        if (getWindow() == null) {
            return;
        }
        // Fixed size from dimension resources of 280 by 300 dip, centred on screen.
        getWindow().getAttributes().width = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_280);
        getWindow().getAttributes().height = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_300);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        bindViews();
    }

    private void bindViews() {
        closeButton = findViewById(R.id.melee_entrance_dialog_cancel);
        // The dialog itself is the click listener for both buttons, and onClick tells them apart
        // by view id.
        closeButton.setOnClickListener(this);
        startButton = findViewById(R.id.melee_entrance_dialog_start);
        startButton.setOnClickListener(this);
        notAgainCheckBox = findViewById(R.id.melee_entrance_dialog_checkBox);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.melee_entrance_dialog_cancel) {
            dismiss();
        } else if (vId == R.id.melee_entrance_dialog_start) {
            // The preference is written before the fight check, so the choice is saved even when
            // the toast path closes the dialog.
            if (notAgainCheckBox.isChecked()) {
                showNextPref.set(false);
            }
            // With a null manager, start just saves the preference and closes.
            if (meleeManager != null) {
                // A fight already in progress produces a toast and the dialog closes without
                // matching again.
                if (meleeManager.isFighting()) {
                    ToastUtils.show("乱斗进行中，请勿再次匹配");
                    dismiss();
                    return;
                } else {
                    // When no fight is running, start asks the manager to match a fight before the
                    // dialog closes.
                    meleeManager.startFight();
                }
            }
            dismiss();
        }
    }

}
