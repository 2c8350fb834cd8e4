/*
 * Bottom-sheet dialog with a gender radio group for the nearby list. Checking a radio button posts
 * a NearbyFilterEvent with its code (3 all, 1 male, 0 female), records that code in gender and
 * dismisses; an unrecognised id only dismisses. The cancel button and onCancel both call dismiss,
 * and onDismiss reports the keyword and gender label through HallTrackReporter.
 */
package com.quavatro.cyvozo.business.neighbour.view.nearbyfilter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.rey.material.app.BottomSheetDialog;

import de.greenrobot.event.EventBus;

public class NearbySelectDialog extends BottomSheetDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private boolean clicked;
    private String keyword;
    private int gender;

    @Override
    public void onClick(View v) {
        clicked = true;
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            this.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        clicked = true;
        this.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.reportSelection();
    }

    /**
     * gender is assigned before dismiss() so that a report made on dismissal sees the new
     * selection.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        clicked = true;
        PreferenceManager.getInstance().getInt("select_nearby_time", 604800);
        if (checkedId == R.id.filter_all) {
            EventBus.getDefault().post(new NearbyFilterEvent(3));
            gender = 3;
            this.dismiss();
        } else if (checkedId == R.id.filter_male) {
            EventBus.getDefault().post(new NearbyFilterEvent(1));
            gender = 1;
            this.dismiss();
        } else if (checkedId == R.id.filter_female) {
            EventBus.getDefault().post(new NearbyFilterEvent(0));
            gender = 0;
            this.dismiss();
        } else {
            this.dismiss();
        }
    }

    /**
     * An int field starts at zero, so before any selection gender maps to the case-0 label; code 3
     * keeps the initial label.
     */
    private void reportSelection() {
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
        HallTrackReporter.reportTabVisit(keyword, gen, "", "");
    }

    /**
     * Protected, and hands a null Context to the superclass.
     */
    protected NearbySelectDialog() {
        super(null);
    }

}
