/*
 * Single-page screen that shows the voice editing view, with no parameters taken from the intent.
 */
package com.quavatro.cyvozo.business.user.edit.main;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.business.user.sound.view.VoiceEditView;

public class VoiceSettingActivity extends OnePageSwipebackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        // No ViewParam is passed, so the view receives null.
        showPage(VoiceEditView.class, null);
    }
}
