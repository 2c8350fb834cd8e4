/*
 * Bottom-sheet picker that reports a gender filter choice over the default EventBus and then
 * closes. The constructor stores the incoming code, sets the layout, applies a 300 ms
 * accelerate-decelerate show and hide animation and the cancel behaviour, then preselects the
 * matching radio button. When the checked button changes, onCheckedChanged maps the button id back
 * to the same code (3, 1 or 0), posts a GenderEvent carrying it and dismisses the sheet; an
 * unrecognised id only dismisses. Cancelling the sheet dismisses it without posting anything.
 */
package com.quavatro.cyvozo.business.tab.newgame.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.RadioGroup.HorizontalAverageRadioGroup;
import com.quavatro.cyvozo.business.tab.newgame.event.GenderEvent;
import com.rey.material.app.BottomSheetDialog;

import de.greenrobot.event.EventBus;

public class GameGenderSelectDialog extends BottomSheetDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private boolean userInteracted = false;
    private HorizontalAverageRadioGroup sexGroup;
    // 3: all, 1: male, 0: female
    private int gender = 3;


    public GameGenderSelectDialog(Context context, int gender) {
        super(context);
        this.gender = gender;
        setContentView(R.layout.game_gender_select_dialog);
        // The layout must be set before initViews, because initViews looks up the group and
        // buttons by id in that content; without it those findViewById calls would return null.
        configureDialog();
        initViews();
    }

    private void configureDialog() {
        inDuration(300);
        outDuration(300);
        inInterpolator(new AccelerateDecelerateInterpolator());
        outInterpolator(new AccelerateDecelerateInterpolator());
        cancelable(true);
        // The dialog registers itself as its own cancel and dismiss listener, so onCancel and
        // onDismiss below receive those events.
        setOnCancelListener(this);
        setOnDismissListener(this);
    }

    private void initViews() {
        sexGroup = (HorizontalAverageRadioGroup) findViewById(R.id.filter_sex_group);
        sexGroup.setOnCheckedChangeListener(this);

        RadioButton allButton = (RadioButton) findViewById(R.id.filter_all);
        RadioButton maleButton = (RadioButton) findViewById(R.id.filter_male);
        RadioButton femaleButton = (RadioButton) findViewById(R.id.filter_female);

        // Any code other than 3, 0 or 1 falls to default, and no button is checked here.
        switch (gender) {
            case 3:
                allButton.setChecked(true);
                break;
            case 0:
                femaleButton.setChecked(true);
                break;
            case 1:
                maleButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        userInteracted = true;
        // Only a view with id btn_cancel closes the sheet; a click on any other view only sets the
        // flag.
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling closes the sheet without posting a GenderEvent, unlike a radio selection.
        userInteracted = true;
        dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        userInteracted = true;
        // Each branch posts the code in the same encoding as the gender field, e.g. checking
        // filter_male posts GenderEvent(1).
        if (checkedId == R.id.filter_all) {
            EventBus.getDefault().post(new GenderEvent(3));
            dismiss();
        } else if (checkedId == R.id.filter_male) {
            EventBus.getDefault().post(new GenderEvent(1));
            dismiss();
        } else if (checkedId == R.id.filter_female) {
            EventBus.getDefault().post(new GenderEvent(0));
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
