/*
 * Plugs the notification feature into the app's startup lifecycle, and only the two creation
 * callbacks do work. beforeAppCreate registers a provider for PushIntentFactory with the service
 * locator. afterAppCreate registers intent builders for the "myrank" and "web" routes on
 * IntentRouter, and attaches NotificationHandler to the push registry. It also adds a
 * LongLinkPushListener to the connection plugins and creates notification channels on the IO
 * executor. Each builder returns an Intent that names its target activity in the "PUSH_TO_WHERE"
 * extra instead of setting a component.
 */
package com.quavatro.cyvozo.business.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellara.core.component.AppComponent;
import com.wellara.core.provider.Providers;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.api.PushRegistry;
import com.quavatro.cyvozo.business.notification.api.PushIntentFactory;
import com.quavatro.cyvozo.business.notification.impl.PushIntentFactoryImpl;
import com.quavatro.cyvozo.business.notification.manager.IntentRouter;
import com.quavatro.cyvozo.business.notification.manager.NotificationPresenter;
import com.quavatro.cyvozo.business.notification.handler.NotificationHandler;
import com.quavatro.cyvozo.business.notification.util.NotificationUtils;
import com.quavatro.cyvozo.business.push.base.passthrough.LongLinkPushListener;
import com.quavatro.cyvozo.conn.api.ConnectionPlugins;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class NotificationComponent implements AppComponent {

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onEvent(String id, Object... args) {

    }

    @Override
    public void beforeAppCreate(Application application) {
        // The constructor reference is handed to Providers, so the locator gets
        // PushIntentFactoryImpl instances from the provider rather than a ready-made object.
        Providers provider = Providers.of(PushIntentFactoryImpl::new);
        ServiceLocator.getInstance().register(PushIntentFactory.class, provider);
    }

    @Override
    public void afterAppCreate(Application application) {
        // Each builder receives the context, the parsed uri and the push result, and must return
        // an Intent. When no web activity class name is available, this one returns an Intent with
        // no extras.
        IntentRouter.getInstance().registerIntent("myrank", (context, uri, pushResult) -> {
            Intent i = new Intent();
            String clazz = NotificationUtils.getWebActivityCanonicalName();
            if (!TextUtils.isEmpty(clazz)) {
                ServiceApi s = ServiceLocator.getInstance().getService(ServiceApi.class);
                // The page address is looked up under the key "RANK_INFO_PAGE" and paired with a
                // fixed page title.
                WebKitParam webKitParam = new WebKitParam(s.lookup("RANK_INFO_PAGE"),
                        "我的等级");
                i.putExtra("PUSH_TO_WHERE", clazz);
                Bundle extra = new Bundle();
                extra.putSerializable("WEBKIT_PARAMS", webKitParam);
                i.putExtras(extra);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK. setFlags also replaces any flags set before it.
                if (!(context instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            return i;
        });

        IntentRouter.getInstance().registerIntent("web", (context, uri, pushResult) -> {
            Intent i = new Intent();
            // The target comes from the "url" query parameter. If SchemeUtils.isHttpUrl rejects
            // it, the builder returns an Intent with no extras.
            String value = uri.getQueryParameter("url");
            if (SchemeUtils.isHttpUrl(value)) {
                String clazz = NotificationUtils.getWebActivityCanonicalName();
                if (!TextUtils.isEmpty(clazz)) {
                    WebKitParam webKitParam = new WebKitParam(value);
                    i.putExtra("PUSH_TO_WHERE", clazz);
                    Bundle extra = new Bundle();
                    extra.putSerializable("WEBKIT_PARAMS", webKitParam);
                    i.putExtras(extra);
                    if (!(context instanceof Activity)) {
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }
            return i;
        });

        PushRegistry pushRegistry = ServiceLocator.getInstance().getService(PushRegistry.class);
        // Both services may be absent from the locator. The matching registration is then skipped
        // rather than failing startup.
        if (pushRegistry != null) {
            pushRegistry.addListener(NotificationHandler.getInstance());
        }
        // The pushes of the user connection (the message server's) go to the push dispatcher.
        ConnectionPlugins connectionPlugins = ServiceLocator.getInstance().getService(ConnectionPlugins.class);
        if (connectionPlugins != null) {
            connectionPlugins.addPlugin(new LongLinkPushListener());
        }
        // Channel creation runs on the IO executor, so afterAppCreate returns without waiting for
        // it.
        RxExecutors.Io.execute(() -> NotificationPresenter.getInstance().createNotificationChannels());
    }

    @Override
    public void onAppForeground() {

    }

    @Override
    public void onAppBackground() {

    }

}
