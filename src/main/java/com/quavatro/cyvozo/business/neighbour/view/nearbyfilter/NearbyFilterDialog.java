/*
 * Bottom-sheet dialog where the user picks a gender and an activity window for the nearby list,
 * pre-checked from saved preferences. The constructor inflates the layout, and setupViews wires
 * the animations, the listeners and the initial radio state, copying the saved values into gender
 * and duration. Pressing confirm dismisses the sheet, reads both radio groups back into those
 * fields, posts a NearbyFilterEvent carrying the gender, and reports the values through
 * HallTrackReporter. Cancelling, or dismissing without confirm, also reports, using whatever
 * gender and duration hold at that moment.
 */
package com.quavatro.cyvozo.business.neighbour.view.nearbyfilter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.RadioButton;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.RadioGroup.HorizontalAverageRadioGroup;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.rey.material.app.BottomSheetDialog;

import de.greenrobot.event.EventBus;

public class NearbyFilterDialog extends BottomSheetDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {

    private HorizontalAverageRadioGroup sexGroup;
    private HorizontalAverageRadioGroup activeGroup;
    private Button confirmButton;
    /**
     * Set by onClick before dismiss, so onDismiss can tell that the confirm path already reports
     * and skip its own report.
     */
    private boolean clicked = false;
    /**
     * Gender code: 0 female, 1 male, 3 all (the default), following the button mapping in
     * saveAndApplyFilter.
     */
    private int gender = 3;
    /**
     * Activity window in seconds: 900 for 15 minutes, 7200 for 2 hours, 86400 for 1 day, and the
     * default 604800 (seven days) when no time button is chosen.
     */
    private int duration = 604800;

    public NearbyFilterDialog(Context context) {
        super(context);
        this.setContentView(R.layout.nearby_filter_dialog_layout);
        this.setupViews();
    }

    private void setupViews() {
        // Show and hide both take 300 ms with ease-in-out; cancelable(true) lets the sheet be
        // cancelled, which routes to onCancel.
        super.inDuration(300);
        super.outDuration(300);

        super.inInterpolator(new AccelerateDecelerateInterpolator());
        super.outInterpolator(new AccelerateDecelerateInterpolator());
        super.cancelable(true);
        super.setOnCancelListener(this);
        super.setOnDismissListener(this);

        sexGroup = (HorizontalAverageRadioGroup) super.findViewById(R.id.filter_sex_group);
        activeGroup = (HorizontalAverageRadioGroup) super.findViewById(R.id.filter_active_group);
        confirmButton = (Button) super.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // Saved choices are read with the same defaults as the fields (3 and 604800), so when
        // nothing is stored, neither switch checks a button.
        int sex = PreferenceManager.getInstance().getInt("select_nearby_gener", 3);
        int time = PreferenceManager.getInstance().getInt("select_nearby_time", 604800);

        final RadioButton fButton = (RadioButton) super.findViewById(R.id.filter_female);
        final RadioButton mButton = (RadioButton) super.findViewById(R.id.filter_male);
        // gender is reset before the switch, so a saved value other than 0 or 1 leaves it at 3 and
        // this code checks no button.
        gender = 3;
        switch (sex) {
            case 0:
                fButton.setChecked(true);
                gender = 0;
                break;
            case 1:
                mButton.setChecked(true);
                gender = 1;
                break;
            case 3:
                break;
        }

        final RadioButton hButton = (RadioButton) super.findViewById(R.id.filter_2h);
        final RadioButton dButton = (RadioButton) super.findViewById(R.id.filter_1d);
        final RadioButton kButton = (RadioButton) super.findViewById(R.id.filter_15min);
        // As with gender, a saved time other than 900, 7200 or 86400 leaves duration at 604800;
        // for example, a stored 7200 checks filter_2h and sets duration to 7200.
        duration = 604800;
        switch (time) {
            case 900:
                kButton.setChecked(true);
                duration = 900;
                break;
            case 7200:
                hButton.setChecked(true);
                duration = 7200;
                break;
            case 86400:
                dButton.setChecked(true);
                duration = 86400;
                break;
            case 604800:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The flag is set before dismiss() so that onDismiss, whenever it runs, sees it and does
        // not report a second time.
        clicked = true;
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            this.dismiss();
            // Saving runs before reportFilter so the report carries the values just read from the
            // radio groups, not the ones loaded from preferences.
            this.saveAndApplyFilter();
            reportFilter();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dismiss();
        reportFilter();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only paths that bypassed confirm report here, because confirm reports for itself after
        // saving.
        if (clicked == false) {
            reportFilter();
        }
    }

    /**
     * Maps gender and duration onto label strings through two switches and sends them with
     * reportTabVisit; codes 3 and 604800, or any unlisted code, keep the initial labels.
     */
    private void reportFilter() {
        String gen = "";
        switch (gender) {
            case 0:
                gen = "";
                break;
            case 1:
                gen = "";
                break;
            case 3:
                break;
        }

        String tim = "";
        switch (duration) {
            case 900:
                tim = "";
                break;
            case 7200:
                tim = "";
                break;
            case 86400:
                tim = "";
                break;
            case 604800:
                break;
        }


        HallTrackReporter.reportTabVisit("", gen, "", tim);
    }

    private void saveAndApplyFilter() {
        int sexId = sexGroup.getCheckedRadioButtonId();
        // An unknown or missing checked id falls back to 3, the same as filter_all; the time group
        // likewise falls back to 604800.
        if (sexId == R.id.filter_all) {
            gender = 3;
        } else if (sexId == R.id.filter_male) {
            gender = 1;
        } else if (sexId == R.id.filter_female) {
            gender = 0;
        } else {
            gender = 3;
        }

        int activeId = activeGroup.getCheckedRadioButtonId();
        if (activeId == R.id.filter_15min) {
            duration = 900;
        } else if (activeId == R.id.filter_2h) {
            duration = 7200;
        } else if (activeId == R.id.filter_1d) {
            duration = 86400;
        } else {
            duration = 604800;
        }

        postFilterEvent(gender, duration);
    }

    /**
     * Only gender goes into the event, since NearbyFilterEvent takes a single int.
     */
    private void postFilterEvent(final int gender, final int duration) {
        EventBus.getDefault().post(new NearbyFilterEvent(gender));
    }
}
