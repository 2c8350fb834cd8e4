package com.quavatro.cyvozo.business.user.sound.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;

/**
 * The voice signature screen: records, plays and publishes the user's voice signature
 * ({@link VoiceEditView}).
 */
public class VoiceEditActivity extends OnePageSwipebackActivity {

    public static void enterSoftVoiceEditActivity(Context context) {
        Intent intent = new Intent(context, VoiceEditActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent() {
        showPage(VoiceEditView.class, new ViewParam());
    }
}
