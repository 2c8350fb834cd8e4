/*
 * When the start-permission-granted event arrives, loads the license models on the IO executor so
 * the caller's thread is not blocked. Every other event is ignored.
 */
package com.quavatro.cyvozo.business.shortvideo;

import com.wellara.core.component.AppComponent;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.shortvideo.util.LicenseLoader;

public class ShortVideoComponent implements AppComponent {
    @Override
    public void onEvent(String event, Object... args) {
        if ("event_start_permission_granted".equals(event)) {
            RxExecutors.Io.execute(new Runnable() {
                @Override
                public void run() {
                    LicenseLoader.getInstance().loadModels();
                }
            });
        }
    }
}
