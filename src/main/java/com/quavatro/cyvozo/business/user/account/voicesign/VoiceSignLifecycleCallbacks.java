package com.quavatro.cyvozo.business.user.account.voicesign;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;

/**
 * Stops a playing voice signature as soon as any screen goes to the background, so the voice does
 * not go on behind another page or the home screen.
 */
public class VoiceSignLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityPaused(Activity activity) {
        VoiceSignManager.getInstance().stop3();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
