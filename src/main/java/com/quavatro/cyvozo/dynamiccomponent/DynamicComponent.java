/*
 * Hooks the dynamic feature module into the app's component lifecycle. Before the app is created
 * it registers BadgeCounter's getInstance as the provider for DynamicPageController in the
 * ServiceLocator. At runtime onEvent matches the event name against fixed strings: the permission
 * event calls the issue and file managers directly, and the others wrap their arguments in holder
 * objects posted on the default EventBus for subscribers in the module. Events with missing or
 * wrongly typed arguments are dropped, and unknown names do nothing. The other lifecycle hooks are
 * empty.
 */
package com.quavatro.cyvozo.dynamiccomponent;

import android.app.Application;
import android.content.Context;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicPageController;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.event.FlagHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.MessageHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.PlaceholderHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.UserFollowState;
import com.quavatro.cyvozo.dynamiccomponent.event.ValueHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.BadgeCounter;
import com.quavatro.cyvozo.dynamiccomponent.manager.FileClearManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;

import de.greenrobot.event.EventBus;

/**
 * 动态模块的组件类
 *
 */
public class DynamicComponent implements AppComponent {
    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void beforeAppCreate(Application app) {
        // Registers the BadgeCounter::getInstance method reference, so this must run before any
        // lookup of DynamicPageController.
        ServiceLocator.getInstance().register(DynamicPageController.class, BadgeCounter::getInstance);
    }

    @Override
    public void afterAppCreate(Application app) {
    }

    @Override
    public void onAppForeground() {
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void onEvent(String eventType, Object... args) {

        //启动权限已授予，清理缓存文件
        if ("event_start_permission_granted".equals(eventType)) {
            // Once the start permission is granted, the feed cache is cleaned and then the stored
            // files are cleared.
            IssueManager.getInstance().cleanFeedCache();
            FileClearManager.getInstance().clearStorage();
        }
        else if ("event_dynamic_router".equals(eventType)) {
            // Only the first argument is used; instanceof also rejects a null first argument.
            if (args != null && args.length > 0 && args[0] instanceof DynamicMessageEntity) {
                EventBus.getDefault().post(new MessageHolder(((DynamicMessageEntity) args[0])));
            }
        }
        else if ("event_homehallviewpager_boundaryslide".equals(eventType)) {
            // Forwards the pager's boundary-slide value only when the first argument is an
            // Integer.
            if (args != null && args.length > 0 && args[0] instanceof Integer)
                EventBus.getDefault().post(new ValueHolder(((Integer) args[0])));
        }
        else if ("event_dynamic_stop".equals(eventType)) {
            EventBus.getDefault().post(new PlaceholderHolder());
        }
        else if ("event_followstatus_change".equals(eventType)) {
            // Needs at least two arguments, a Boolean follow state and then a UserModel; extra
            // arguments are ignored.
            if (args != null && args.length >= 2 && args[0] instanceof Boolean && args[1] instanceof UserModel) {

                Boolean state = (Boolean) args[0];
                UserModel user = (UserModel) args[1];

                EventBus.getDefault().post(new UserFollowState(state, user));
            }
        }
        else if ("event_mainstart_preview".equals(eventType)) {
            // Preview start posts a flag of true, and the stop event below posts false.
            EventBus.getDefault().post(new FlagHolder(true));
        }
        else if ("event_mainstop_preview".equals(eventType)) {
            EventBus.getDefault().post(new FlagHolder(false));
        }
    }
}
