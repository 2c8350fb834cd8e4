/*
 * Ties the user connection to the app lifecycle and to login state. At creation it registers a
 * singleton ConnectionPlugins registry. Afterwards, on an IO thread, it loads connection config
 * once and starts the connection if a user is logged in. Login, logout and permission events rerun
 * those steps, and going to foreground or background toggles config refreshing.
 */
package com.quavatro.cyvozo.conn;

import android.app.Application;

import com.wellara.conn.broadcast.BroadcastManager;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.session.ConnectionHolder;
import com.wellara.core.component.AppComponent;
import com.wellara.core.provider.Providers;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.conn.api.ConnectionPlugins;
import com.quavatro.cyvozo.conn.track.ConnectionBootstrap;
import com.quavatro.cyvozo.conn.track.SmidTracker;
import com.quavatro.cyvozo.conn.listener.ConnListenerRegistry;
import com.quavatro.cyvozo.conn.config.ConnConfigManager;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectionComponent implements AppComponent {
    /**
     * Static, so startUaIfNot starts the connection at most once per process. It is not cleared on
     * logout, and the login event calls startUa directly instead.
     */
    private static final AtomicBoolean hasStartUa = new AtomicBoolean(false);
    /**
     * The synchronized block plus compareAndSet make the first caller the only one to start
     * refreshing and run ConnectionBootstrap.init for this instance.
     */
    private AtomicBoolean mInitConfig = new AtomicBoolean(false);
    @Override
    public void beforeAppCreate(Application application) {
        ServiceLocator.getInstance().register(ConnectionPlugins.class, Providers.singleton(ConnListenerRegistry::new));
    }

    @Override
    public void afterAppCreate(Application application) {
        RxExecutors.Io.execute(() -> {
            initConfig();
            startUaIfNot();
        });
    }

    @Override
    public void onAppForeground() {
        ConnConfigManager connConfigManager = ConnConfigManager.getInstance();
        // Restarts the refreshing that onAppBackground stopped; initConfig starts it only the
        // first time.
        if (!connConfigManager.isRefreshing()) {
            connConfigManager.startRefresh();
        }
    }

    @Override
    public void onAppBackground() {
        ConnConfigManager.getInstance().stopRefresh();
    }

    @Override
    public void onEvent(String key, Object... params) {
        switch (key) {
            case "event_login_after":
                // After its first call initConfig does nothing, so this matters only when login
                // comes before any earlier init.
                initConfig();
                startUa(getUid());
                break;
            case "event_logout_after":
                initConfig();
                stopUa();
                BroadcastManager.release();
                break;
            case "event_start_permission_granted":
                RxExecutors.Io.execute(() -> {
                    initConfig();
                    startUaIfNot();
                });
                break;
        }
    }

    private void initConfig() {
        synchronized (this) {
            if (mInitConfig.compareAndSet(false, true)) {
                // 初始化config
                ConnConfigManager.getInstance().startRefresh();
                // 初始化配置连接
                ConnectionBootstrap.init();
            }
        }
    }

    private void startUaIfNot() {
        int uid = getUid();
        // A uid of zero or below means no logged-in user, so nothing starts and the flag stays
        // unset for a later attempt.
        if (uid <= 0) {
            return;
        }
        if (hasStartUa.compareAndSet(false, true)) {
            startUa(uid);
        }
    }

    private void startUa(int uid) {
        // If the current connection belongs to another identity, for example 42 while uid is 57,
        // it is stopped before starting; with the same uid it is left as is.
        Optional.ofNullable(ConnectionHolder.getConnection())
                .map(InkeConnection::getIdentity)
                .ifPresent(identity -> {
                    if (identity.value != uid) {
                        stopUa();
                    }
                });

        // Set before start so SmidTracker on the new user connection can tell whether a device id
        // was already known.
        SmidTracker.smid = ServiceLocator.getInstance().getService(DeviceIdProvider.class).getSmid();
        ConnectionHolder.start(UInt32.of(uid), true);
    }

    private void stopUa() {
        ConnectionHolder.stop();
    }

    private int getUid() {
        return ServiceLocator.getInstance().getService(LoginService.class).getUid();
    }
}
