/*
 * Static shortcuts for teen mode: one opens the password page through the ServiceLocator router,
 * passing the Action as the "Mode" parameter; the other asks TeenModeService whether the mode is
 * on.
 */
package com.quavatro.cyvozo.business.teenmode.state;

import android.content.Context;
import android.content.Intent;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.cyvozo.teenmodecomponent.api.TeenModeService;

public class TeenModeHelper {

    public static void openPasswordPage(Context context, Action action) {
        ServiceLocator.getInstance().buildRoute(context, "inke://pname=teen_mode_password")
                .withParam("Mode", action)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .navigate();
    }

    public static boolean isTeenModeEnabled() {
        TeenModeService service = ServiceLocator.getInstance().getService(TeenModeService.class);
        // A missing service counts as teen mode off.
        return service != null ? service.isTeenMode() : false;
    }

}
