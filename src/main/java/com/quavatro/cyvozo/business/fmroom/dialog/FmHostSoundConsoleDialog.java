/*
 * A bottom or right room dialog holding four option views, of which at most one is marked selected
 * at a time. The chosen position (0 to 3) is saved to preferences under
 * "fm_sound_console_current_index". The constructor restores it, and every later change overwrites
 * it. A click on an option selects it, saves it and then reports its index to the listener set
 * through setOnItemClickListener.
 */
package com.quavatro.cyvozo.business.fmroom.dialog;

import android.app.Activity;
import android.view.View;

import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

public class FmHostSoundConsoleDialog extends InkeBaseRoomBottomOrRightDialog implements View.OnClickListener {
    public interface OnIndexSelectedListener {
        void onIndexSelected(int i);
    }

    private OnIndexSelectedListener listener;

    /**
     * Starts at 0 so that the first setSelectedIndex, run from the constructor, clears optionBg1
     * before it applies the stored index.
     */
    protected int selectedIndex = 0;
    private View optionBg1;
    private View optionBg2;
    private View optionBg3;
    private View optionBg4;

    public FmHostSoundConsoleDialog(Activity activity) {
        super(activity, R.style.fm_bottom_dialog);
        setContentView(R.layout.dialog_fm_host_sound_console);
        // Views must be bound before restoreSelectedIndex, because setSelectedIndex calls
        // setSelected on them directly.
        bindViews();
        restoreSelectedIndex();
    }

    public void setOnItemClickListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    protected void bindViews() {
        optionBg1 = findViewById(R.id.lay_bg1);
        optionBg1.setOnClickListener(this);

        optionBg2 = findViewById(R.id.lay_bg2);
        optionBg2.setOnClickListener(this);

        optionBg3 = findViewById(R.id.lay_bg3);
        optionBg3.setOnClickListener(this);

        optionBg4 = findViewById(R.id.lay_bg4);
        optionBg4.setOnClickListener(this);
    }

    /**
     * Restoring also writes the same value back and commits it, because it goes through
     * setSelectedIndex. No listener is notified here.
     */
    private void restoreSelectedIndex() {
        int index = PreferenceManager.getInstance().getInt("fm_sound_console_current_index", 0);
        setSelectedIndex(index);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. A click on any other view is ignored.
        if (v == optionBg1) {
            selectIndexAndNotify(0);
            return;
        }
        if (v == optionBg2) {
            selectIndexAndNotify(1);
            return;
        }
        if (v == optionBg3) {
            selectIndexAndNotify(2);
            return;
        }
        if (v == optionBg4) {
            selectIndexAndNotify(3);
            return;
        }
    }

    /**
     * The view state and the stored value are updated before the listener runs, so the listener
     * already sees the new selection.
     */
    private void selectIndexAndNotify(int index) {
        setSelectedIndex(index);
        if (listener != null) {
            listener.onIndexSelected(index);
        }
    }

    /**
     * Clears the previous option and then marks the new one. For example, if selectedIndex is 1
     * and newIndex is 3, optionBg2 is cleared and optionBg4 is selected. A newIndex outside 0 to 3
     * leaves every option unselected but is still stored and saved.
     */
    public void setSelectedIndex(int newIndex) {
        if (selectedIndex == 0) {
            optionBg1.setSelected(false);
        } else if (selectedIndex == 1) {
            optionBg2.setSelected(false);
        } else if (selectedIndex == 2) {
            optionBg3.setSelected(false);
        } else if (selectedIndex == 3) {
            optionBg4.setSelected(false);
        }

        if (newIndex == 0) {
            optionBg1.setSelected(true);
        } else if (newIndex == 1) {
            optionBg2.setSelected(true);
        } else if (newIndex == 2) {
            optionBg3.setSelected(true);
        } else if (newIndex == 3) {
            optionBg4.setSelected(true);
        }

        selectedIndex = newIndex;

        PreferenceManager.getInstance().putInt("fm_sound_console_current_index", selectedIndex);
        PreferenceManager.getInstance().commit();
    }
}
