/*
 * Shows an EffectPickerView as a full-width dialog at the bottom of the screen. The view is
 * refreshed each time the dialog starts, and the owner releases it through destroy.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavatro.cyvozo.dynamiccomponent.view.EffectPickerView;

public class EffectPickerDialog extends Dialog {

    private EffectPickerView pickerView;

    protected EffectPickerDialog() {
        super(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(pickerView);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void onStart() {
        // Runs on each show, so the picker is refreshed every time the dialog becomes visible.
        super.onStart();
        this.pickerView.refresh();
    }

    /**
     * Separate from dismiss: the owner must call it to release the picker view.
     */
    public void destroy() {
        this.pickerView.release();
    }
}
