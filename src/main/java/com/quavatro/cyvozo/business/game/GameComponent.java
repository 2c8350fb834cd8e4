/*
 * Starts GameResourceManager initialization on a Bolts background thread once the application is
 * created, so app start-up does not block on it.
 */
package com.quavatro.cyvozo.business.game;

import android.app.Application;

import bolts.Task;

import com.wellara.core.component.AppComponent;
import com.quavatro.cyvozo.business.game.resource.GameResourceManager;

import java.util.concurrent.Callable;

public class GameComponent implements AppComponent {

    @Override
    public void afterAppCreate(Application app) {
        // The returned task is discarded, so failures in init are not seen here.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                GameResourceManager.getInstance().init();
                return null;
            }
        });
    }
}
