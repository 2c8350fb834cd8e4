/*
 * Opens a link from a startup message, but only while the hall screen is the top activity. The
 * base handler is given the "startup_link" key and the StartupLinkModel type, and each model it
 * receives reaches handleModel.
 */
package com.quavatro.cyvozo.increase.user.link;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.increase.base.BaseIncreaseHandler;
import com.quavatro.cyvozo.increase.user.link.model.StartupLinkModel;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

/**
 * 用户启动app，主动跳转
 */
public class StartupLinkHandler extends BaseIncreaseHandler<StartupLinkModel> {
    @Override
    protected Class<StartupLinkModel> getModelClass() {
        return StartupLinkModel.class;
    }

    @Override
    protected void handleModel(StartupLinkModel model) {
        Activity activity = ServiceLocator.getInstance().getTopActivity();
        HallStatus hallStatus = ServiceLocator.getInstance().getService(HallStatus.class);
        // If another screen is on top, the link is dropped rather than queued for later.
        if (!hallStatus.isCurrentActivity(activity)) {
            return;
        }
        RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
        // A missing router service is skipped quietly, so the link goes unopened.
        if (routerApi != null) {
            routerApi.open(activity, model.link, "");
        }
    }

    @Override
    protected String getMessageKey() {
        return "startup_link";
    }
}
