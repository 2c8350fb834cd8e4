package com.quavatro.cyvozo.business.user.account.voicesign;

import android.app.Activity;

import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;

/**
 * Stops a playing voice signature as soon as any screen goes to the background, so the voice does
 * not go on behind another page or the home screen.
 */
public class VoiceSignLifecycleCallbacks extends ActivityLifecycleAdapter {

    @Override
    public void onActivityPaused(Activity activity) {
        VoiceSignManager.getInstance().stop3();
    }
}
