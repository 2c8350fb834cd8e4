/*
 * Registers an activity lifecycle listener once the application is created, and starts a fresh
 * LevelConfigLoader on each activity start. The loader returns early once the shared
 * ContinueGiftGuide store already holds level config, so repeated starts only fetch again until a
 * load succeeds.
 */
package com.cyvozo.gift.continuegiftguide;

import android.app.Activity;
import android.app.Application;

import com.cyvozo.gift.continuegiftguide.domain.ContinueGiftGuide;
import com.cyvozo.gift.continuegiftguide.domain.LevelConfigLoader;
import com.wellara.core.component.AppComponent;
import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;

public class ContinueGiftGuideComponent implements AppComponent {

    @Override
    public void afterAppCreate(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                new LevelConfigLoader(ContinueGiftGuide.store).start();
            }
        });
    }

}
