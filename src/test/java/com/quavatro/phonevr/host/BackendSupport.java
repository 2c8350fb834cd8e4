package com.quavatro.phonevr.host;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.pickle.PickleCache;
import com.quavatro.cyvozo.base.utils.pickle.PickleCacheBuilder;
import com.quavatro.cyvozo.base.utils.pickle.converter.ValueConverter;
import com.quavatro.cyvozo.base.utils.pickle.impl.FileCacheStore;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.business.InkeServerEnvironment;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoObserver;
import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoStoreImpl;
import com.quavatro.cyvozo.serviceinfo.business.buswitch.SwitchProvider;
import com.quavatro.cyvozo.serviceinfo.business.logid.LogIdProvider;
import com.quavatro.cyvozo.serviceinfo.business.serverapi.ServerUrlLoader;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.serviceinfo.service.ServerInfoServiceImpl;
import com.quavatro.phonevr.start.AppStart;
import com.wellara.core.framework.ServiceLocator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import rx.Observable;
import rx.exceptions.Exceptions;

import standin.backend.BackendServer;

/**
 * What the app's tests share: a test class that extends this has the stand-in back end on the host
 * table's port from its first test to its last; the app's HTTP layer can be pointed at the host
 * table of its assets (the stand-in back end's port); a test waits for the app's answer while
 * the main looper and the app's threads run, and looks for a text on the screen.
 */
public abstract class BackendSupport {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendServer.start(BackendServer.hostTablePort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    public static Application wireHostTable() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        PickleCache cache = new PickleCacheBuilder()
                .setStorage(new FileCacheStore(new File(app.getFilesDir(), "ServerInfoComponent")))
                .setConverter(new ValueConverter())
                .build();
        ServiceInfoStoreImpl store = new ServiceInfoStoreImpl(cache, InkeServerEnvironment.PublicEnv);
        ServiceApi serviceApi = new ServerInfoServiceImpl.Builder()
                .setHostStore(new ServerUrlLoader(store))
                .setSwitchStore(new SwitchProvider(store))
                .setBackupStore(new LogIdProvider(store))
                .setEnvironment(InkeServerEnvironment.PublicEnv)
                .setCacheStore(store)
                .setObserver(new ServiceInfoObserver<>())
                .build();
        ServiceLocator.getInstance().register(ServiceApi.class, () -> serviceApi);
        return app;
    }

    /** Logs the user in by hand, with the session "session-" + uid that the stand-in back end takes. */
    public static void logIn(int uid) {
        LoginResultModel login = new LoginResultModel();
        login.uid = uid;
        login.session = "session-" + uid;
        assertTrue(ServiceLocator.getInstance().getService(LoginService.class).login(login));
    }

    /** A live with the id, made by a creator with the id and nick (null for none); callers set the rest. */
    public static LiveModel live(String id, int creatorId, String nick) {
        LiveModel live = new LiveModel();
        live.id = id;
        live.creator = new UserModel(creatorId, nick, null);
        return live;
    }

    /** Lets the main looper and the app's threads run until the condition holds (10 s at most). */
    public static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.get());
    }

    /**
     * Subscribes to the request and waits, as await does, until it has ended; its last item. The
     * app's answers come on the main thread, which a blocking wait here would hold up.
     */
    public static <T> T answer(Observable<T> request) {
        List<T> items = new CopyOnWriteArrayList<>();
        Throwable[] failed = new Throwable[1];
        boolean[] ended = new boolean[1];
        request.subscribe(items::add, e -> failed[0] = e, () -> ended[0] = true);
        try {
            await(() -> ended[0] || failed[0] != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failed[0] != null) {
            throw Exceptions.propagate(failed[0]);
        }
        assertTrue("the request answered nothing", !items.isEmpty());
        return items.get(items.size() - 1);
    }

    /** As await, with the looper's clock run on too, so lists lay out their rows. */
    public static void awaitFrames(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(condition.get());
    }

    /**
     * As awaitFrames, with the looper's clock moving on with the real time and the windows drawn
     * (AppStart.letRun): a view that posts itself again until its scroller ends (a pull-to-refresh,
     * a pager scrolling to a picked page) sees it end, which an idle at a standing clock never does.
     */
    public static void awaitRunning(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.get(); i++) {
            AppStart.letRun(100);
        }
        assertTrue(condition.get());
    }

    /** Whether the view or one of its descendants is a text view showing the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of the class under the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
