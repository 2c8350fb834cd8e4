/*
 * Routes one push message by its type string to the screen, service or event bus that handles it,
 * as a singleton PushListener. Each type triggers at most one action, and a null message or an
 * unknown type does nothing. Some types post the model, or a part of it, to the default EventBus;
 * others post named events through ServiceLocator or call a service or manager directly.
 */
package com.quavatro.cyvozo.business.push.business;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.api.PushListener;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallHotEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.notification.manager.NotificationPresenter;
import com.quavatro.cyvozo.business.room.data.event.NetChangeEvent;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.mechanism.recorder.PushJsonEvent;
import com.quavatro.cyvozo.mechanism.recorder.TestPushEvent;

import de.greenrobot.event.EventBus;

/**
 * 推送分发器，按推送类型派发不同的内容
 */
public class PushDispatcher implements PushListener {
    private static final PushDispatcher instance = new PushDispatcher();
    /**
     * Taken once when the singleton is built, so every service push goes through the same
     * notification presenter.
     */
    private NotificationPresenter notificationPusher = NotificationPresenter.getInstance();

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        return instance;
    }

    @Override
    public void onPush(PushModel data) {
        if (data == null) {
            return;
        }
        // The type constants sit on the left of equals, so a null type matches nothing and falls
        // through.
        if ("service".equals(data.type)) {
            notificationPusher.showNotification(AppContext.getApplication(), data);
        } else if ("video".equals(data.type)) {
            ServiceLocator.getInstance().postEvent("event_goto_hall_Hot", new GotoHallHotEvent(5));
        } else if ("sdk".equals(data.type)) {
            EventBus.getDefault().post(new NetChangeEvent(data.info));
        } else if ("popup".equals(data.type)) {
            ServiceLocator.getInstance().postEvent("event_push_home_pop_win", new Object[0]);
        } else if ("diagnosis".equals(data.type)) {
            // A non-empty client_config wins over cmd, so a diagnosis push carrying both posts
            // only the PushJsonEvent.
            if (!StringUtils.isEmpty(data.client_config)) {
                EventBus.getDefault().post(new PushJsonEvent(data.client_config));
            } else if ("client_log".equals(data.cmd)) {
                EventBus.getDefault().post(new TestPushEvent(data.taskid));
            }
        } else if ("task".equals(data.type)) {
            // task and live_growth post the whole PushModel, so EventBus subscribers receive it by
            // its own class.
            EventBus.getDefault().post(data);
        } else if ("live_growth".equals(data.type)) {
            EventBus.getDefault().post(data);
        } else if ("auto_link_result".equals(data.type)) {
            EventBus.getDefault().post(data.live_info);
        } else if ("sid_refresh".equals(data.type)) {
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            // The push's uid, data and md5 fields are handed over as the new session, tagged with
            // the source push.
            loginService.updateSession(data.uid, data.data, data.md5, "push");
         }else if("family_notify".equals(data.type)){
            IMChatRemindConfigManager.getInstance().notifyListeners();
        }
    }

}
