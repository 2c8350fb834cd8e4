package com.wellara.core.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wellara.core.component.AppComponent;
import com.quavatro.cyvozo.component.InkeComponent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/**
 * The app's registry: the components that make up the app, the services they register, and the
 * app events sent to them. {@link #init} creates every component that is in the build and runs its
 * hooks at the moments their names give.
 */
public class ServiceLocator {

    private static final String TAG = "ServiceLocator";

    /**
     * Every component of the app, in the order their beforeAppCreate must run: a component that
     * registers a service that another looks up in its own beforeAppCreate comes first. A name whose
     * class is not in the build is passed over.
     */
    static final String[] COMPONENTS = {
            "com.quavatro.cyvozo.channelconfig.ChannelConfigComponent",
            "com.quavatro.cyvozo.atomcomponent.AtomComponent",
            "com.quavatro.cyvozo.storagecomponent.StorageComponent",
            "com.quavatro.cyvozo.routercomponent.RouterComponent",
            "com.quavatro.cyvozo.loguploadcomponent.LogUploadComponent",
            "com.quavatro.cyvozo.serviceinfo.ServerInfoComponent",
            "com.quavatro.cyvozo.ingkeeconfigcomponent.CyvoZoConfigComponent",
            "com.quavatro.cyvozo.legacy.AppCoreComponent",
            "com.quavatro.cyvozo.base.BaseComponent",
            "com.quavatro.cyvozo.fresco.FrescoComponent",
            "com.quavatro.cyvozo.monitorcomponent.MonitorComponent",
            "com.quavatro.cyvozo.conn.ConnectionComponent",
            "com.quavatro.cyvozo.userinfocomponent.UserInfoComponent",
            "com.quavatro.cyvozo.sharecomponent.ShareComponent",
            "com.quavatro.cyvozo.component.locationreport.LocationReportComponent",
            "com.quavatro.cyvozo.diagnosecomponent.NetworkDiagnoseComponent",
            "com.quavatro.cyvozo.resourcemanage.ResourceManageComponent",
            "com.quavatro.cyvozo.mechanism.recorder.RecorderComponent",
            "com.quavatro.cyvozo.gesture.track.GestureTrackComponent",
            "com.quavatro.cyvozo.InkeCommandComponent",
            "com.quavatro.cyvozo.reddot.RedDotComponent",
            "com.quavatro.cyvozo.teenmodecomponent.TeenModeComponent",
            "com.quavatro.cyvozo.verification.VerificationComponent",
            "com.quavatro.cyvozo.pay.PayComponent",
            "com.quavatro.cyvozo.business.notification.NotificationComponent",
            "com.quavatro.cyvozo.business.homehall.HomeHallComponent",
            "com.quavatro.cyvozo.business.room.ui.RoomComponent",
            "com.quavatro.cyvozo.business.user.UserComponent",
            "com.quavatro.cyvozo.business.shortvideo.ShortVideoComponent",
            "com.quavatro.cyvozo.business.game.GameComponent",
            "com.quavatro.cyvozo.business.commercial.CommercialComponent",
            "com.quavatro.cyvozo.imchat.IMChatComponent",
            "com.quavatro.cyvozo.webkit.InkeWebComponent",
            "com.quavatro.cyvozo.dynamiccomponent.DynamicComponent",
            "com.cyvozo.gift.continuegiftguide.ContinueGiftGuideComponent",
    };

    /**
     * Services that callers look up and that no component registers, each with the class that
     * implements it (a no-arg constructor). init registers them before the components run, so a
     * component may still register its own. A pair whose classes are not in the build is passed over.
     */
    static final String[][] SERVICES = {
            {"com.quavatro.cyvozo.business.login.api.LoginService", "com.quavatro.cyvozo.business.login.LoginServiceImpl"},
            {"com.quavatro.cyvozo.legacy.business.api.LiveNavigator", "com.quavatro.cyvozo.legacy.business.adapter.LegacyRouterImpl"},
            {"com.quavatro.cyvozo.component.api.UserNavigator", "com.quavatro.cyvozo.component.impl.UserNavigatorImpl"},
            {"com.quavatro.cyvozo.component.api.BlacklistService", "com.quavatro.cyvozo.component.impl.BlacklistServiceImpl"},
            {"com.quavatro.cyvozo.component.api.UserSessionProvider", "com.quavatro.cyvozo.component.impl.UserSessionProviderImpl"},
            {"com.quavatro.cyvozo.business.api.PushRegistry", "com.quavatro.cyvozo.business.callbacks.CallbackRegistry"},
            {"com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider", "com.quavatro.cyvozo.deviceidcomponent.internal.DeviceIdProviderImpl"},
            {"com.quavatro.cyvozo.business.login.api.store.LoginConfigStore", "com.quavatro.cyvozo.business.onekey.OneKeyAuthStoreImpl"},
    };

    /**
     * The pages that callers route to by name and that no component adds to the route table, each
     * with the activity it opens. Components add the others (RouterApi.register, addScheme).
     */
    static final String[][] ROUTES = {
            {"login", "com.quavatro.cyvozo.business.login.LoginActivity"},
            {"login_preview", "com.quavatro.cyvozo.business.login.preview.PreviewActivity"},
            {"login_perfect_data", "com.quavatro.cyvozo.business.perfectdata.view.LoginPerfectDataActivity"},
            {"login_perfect_data_step", "com.quavatro.cyvozo.business.perfectdata.view.LoginPerfectDataStepActivity"},
            {"cyvozo_launcher", "com.quavatro.cyvozo.launcher.ui.CyvozoLauncher"},
            {"multiaccount_account_list", "com.quavatro.cyvozo.business.multiaccount.AccountListActivity"},
            {"multiaccount_account_login", "com.quavatro.cyvozo.business.multiaccount.AccountLoginActivity"},
            {"push_trans", "com.quavatro.cyvozo.business.push.base.passthrough.PushTransActivity"},
            {"common_show", "com.quavatro.cyvozo.dynamiccomponent.activity.CommonShowActivity"},
            {"timelinepublish", "com.quavatro.cyvozo.dynamiccomponent.activity.IssueActivity"},
            {"shortvideorecord", "com.quavatro.cyvozo.dynamiccomponent.activity.VideoRecordActivity"},
            {"editinfo", "com.quavatro.cyvozo.business.user.edit.main.UserInfoEditActivity"},
    };

    private static final String LINK_SCHEME = "inke://";

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Supplier<?>> providers = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final List<AppComponent> components = new CopyOnWriteArrayList<>();
    private final Map<String, String> routes = new ConcurrentHashMap<>();
    private volatile Application application;
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);
    private volatile boolean debug;
    private final AtomicBoolean beforeAppCreatePending = new AtomicBoolean();

    public ServiceLocator() {
        for (String[] route : ROUTES) {
            routes.put(route[0], route[1]);
        }
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the components in the build and runs attachBaseContext on each. beforeAppCreate runs
     * once the application is attached, on the main thread: at once when it already is, else (init
     * is called from Application.attachBaseContext, where the application context does not exist
     * yet) at the first service lookup or event after that, which Application.onCreate makes, and at
     * the latest just before afterAppCreate, which runs on the main thread once
     * Application.onCreate has returned.
     */
    public void init(Application app) {
        init(app, COMPONENTS);
    }

    void init(Application app, String[] componentNames) {
        // The components are created for the application they are given: a new one gets its own.
        components.clear();
        application = app;
        ApplicationInfo info = app.getApplicationInfo();
        debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        for (String[] pair : SERVICES) {
            registerByName(pair[0], pair[1]);
        }
        for (String name : componentNames) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                components.add((AppComponent) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create component " + name, e);
            }
        }
        Context base = app.getBaseContext() != null ? app.getBaseContext() : app;
        for (AppComponent component : components) {
            component.attachBaseContext(base);
        }
        beforeAppCreatePending.set(true);
        app.registerActivityLifecycleCallbacks(new Lifecycle());
        runBeforeAppCreate();
        new Handler(Looper.getMainLooper()).post(() -> {
            runBeforeAppCreate();
            for (AppComponent component : components) {
                component.afterAppCreate(app);
            }
        });
    }

    /** Runs beforeAppCreate on each component once, when the application is attached and on the main thread. */
    private void runBeforeAppCreate() {
        Application app = application;
        if (app == null || app.getApplicationContext() == null || Looper.myLooper() != Looper.getMainLooper()
                || !beforeAppCreatePending.compareAndSet(true, false)) {
            return;
        }
        for (AppComponent component : components) {
            component.beforeAppCreate(app);
        }
    }

    @SuppressWarnings("unchecked")
    private void registerByName(String typeName, String implName) {
        Class<Object> type;
        Class<?> impl;
        try {
            type = (Class<Object>) Class.forName(typeName, false, getClass().getClassLoader());
            impl = Class.forName(implName, false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        register(type, () -> {
            try {
                return impl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + implName, e);
            }
        });
    }

    /** Registers the provider of a service; the service is made on its first lookup. */
    public <T> void register(Class<T> type, Supplier<? extends T> provider) {
        providers.put(type, provider);
        services.remove(type);
    }

    /** The service registered for the type, or null when none is. */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (beforeAppCreatePending.get()) {
            runBeforeAppCreate();
        }
        Object service = services.get(type);
        if (service == null) {
            Supplier<?> provider = providers.get(type);
            if (provider == null) {
                return null;
            }
            synchronized (provider) {
                service = services.get(type);
                if (service == null) {
                    service = provider.get();
                    if (service != null) {
                        services.put(type, service);
                    }
                }
            }
        }
        return (T) service;
    }

    /** Sends an app event to every component's onEvent. */
    public void postEvent(String event, Object... args) {
        if (beforeAppCreatePending.get()) {
            runBeforeAppCreate();
        }
        for (AppComponent component : components) {
            component.onEvent(event, args);
        }
    }

    /** The types that have a service registered. */
    public List<Class<?>> getServiceTypes() {
        return new ArrayList<>(providers.keySet());
    }

    public List<AppComponent> getComponents() {
        return Collections.unmodifiableList(new ArrayList<>(components));
    }

    public boolean isDebug() {
        return debug;
    }

    /** True in the app's main process, the one named after the package. */
    public boolean isMainProcess(Context context) {
        String name = Application.getProcessName();
        if (name == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        name = process.processName;
                    }
                }
            }
        }
        return name == null || name.equals(context.getPackageName());
    }

    public Context getContext() {
        return application;
    }

    /** The activity that is resumed now, or was last; null before the first one. */
    public Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * Adds a page to the route table: its name (or a whole "inke://pname=NAME" link) and the class
     * of the activity it opens.
     */
    public void addScheme(String pname, String className) {
        routes.put(pname, className);
    }

    /** The class name of the activity a page name routes to, or null when none is known. */
    public String getActivityClassName(String pname) {
        return pname == null ? null : routes.get(pname);
    }

    /**
     * A route to a page, given by its name or by a link "inke://pname=NAME&amp;KEY=VALUE...", whose
     * other parameters become text extras. Nothing opens until {@link RouteBuilder#navigate()}.
     */
    public RouteBuilder buildRoute(Context context, String url) {
        return new RouteBuilder(context, url);
    }

    /** The intent a route builds and the page it opens. */
    public class RouteBuilder {
        private final Context context;
        private final String pname;
        private final Bundle extras = new Bundle();
        private Uri data;
        private int flags;

        RouteBuilder(Context context, String url) {
            this.context = context;
            String name = url;
            if (url != null && !routes.containsKey(url) && url.startsWith(LINK_SCHEME)) {
                name = null;
                for (String pair : url.substring(LINK_SCHEME.length()).replaceFirst("^\\?", "").split("&")) {
                    int eq = pair.indexOf('=');
                    String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
                    if ("pname".equals(key)) {
                        name = value;
                    } else if (!key.isEmpty()) {
                        extras.putString(key, value);
                    }
                }
            }
            this.pname = name;
        }

        /** Adds an extra to the intent, stored as the type of the value. */
        public RouteBuilder withParam(String key, Object value) {
            if (value == null || value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                extras.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                extras.putFloat(key, (Float) value);
            } else if (value instanceof CharSequence) {
                extras.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof Bundle) {
                extras.putBundle(key, (Bundle) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                extras.putSerializable(key, (Serializable) value);
            } else {
                throw new IllegalArgumentException("extra " + key + " cannot be put in an intent: " + value.getClass());
            }
            return this;
        }

        /** Adds every extra of the intent, as when a page hands on the intent it was started with. */
        public RouteBuilder withIntent(Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                extras.putAll(intent.getExtras());
            }
            return this;
        }

        public RouteBuilder withData(Uri uri) {
            data = uri;
            return this;
        }

        public RouteBuilder addFlags(int flags) {
            this.flags |= flags;
            return this;
        }

        /** Opens the page; false when its name is not in the route table or its activity is missing. */
        public boolean navigate() {
            Intent intent = intent();
            if (intent == null) {
                return false;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no activity for route " + pname, e);
                return false;
            }
        }

        /** Opens the page for a result that comes back to the calling activity. */
        public boolean navigateForResult(int requestCode) {
            Intent intent = intent();
            if (intent == null || !(context instanceof Activity)) {
                return false;
            }
            try {
                ((Activity) context).startActivityForResult(intent, requestCode);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no activity for route " + pname, e);
                return false;
            }
        }

        private Intent intent() {
            String className = getActivityClassName(pname);
            if (context == null || className == null) {
                Log.w(TAG, "no route for " + pname);
                return null;
            }
            Intent intent = new Intent().setClassName(context, className).putExtras(extras).addFlags(flags);
            if (data != null) {
                intent.setData(data);
            }
            return intent;
        }
    }

    /** Tracks the top activity and tells components when the app comes to the front or leaves it. */
    private class Lifecycle implements Application.ActivityLifecycleCallbacks {
        private int started;
        private boolean firstCreated;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = new WeakReference<>(activity);
            if (!firstCreated) {
                firstCreated = true;
                for (AppComponent component : components) {
                    if (component instanceof InkeComponent) {
                        ((InkeComponent) component).onFirstActivityCreate();
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                for (AppComponent component : components) {
                    component.onAppForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--started == 0) {
                for (AppComponent component : components) {
                    component.onAppBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
