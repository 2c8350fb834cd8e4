package com.wellara.core.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.wellara.core.component.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceLocatorTest.PlainApplication.class)
public class ServiceLocatorTest {

    public static class PlainApplication extends Application {
    }

    /** A component that records the hooks it was called with. */
    public static class RecordingComponent implements AppComponent {
        static final List<RecordingComponent> created = new ArrayList<>();
        final List<String> calls = new ArrayList<>();
        Object[] lastArgs;

        public RecordingComponent() {
            created.add(this);
        }

        @Override
        public void beforeAppCreate(Application application) {
            calls.add("before");
        }

        @Override
        public void afterAppCreate(Application application) {
            calls.add("after");
        }

        @Override
        public void onEvent(String event, Object... args) {
            calls.add(event);
            lastArgs = args;
        }
    }

    @Test
    public void serviceIsMadeOnceAtItsFirstLookup() {
        ServiceLocator locator = new ServiceLocator();
        AtomicInteger made = new AtomicInteger();
        locator.register(CharSequence.class, () -> "service " + made.incrementAndGet());

        assertEquals(0, made.get());
        CharSequence first = locator.getService(CharSequence.class);
        assertSame(first, locator.getService(CharSequence.class));
        assertEquals(1, made.get());
    }

    @Test
    public void unknownServiceIsNull() {
        assertNull(new ServiceLocator().getService(Runnable.class));
    }

    @Test
    public void componentsRunBeforeCreateAtInitAfterCreateOnTheLooperAndGetEvents() {
        RecordingComponent.created.clear();
        ServiceLocator locator = new ServiceLocator();
        locator.init(RuntimeEnvironment.getApplication(),
                new String[]{RecordingComponent.class.getName(), "com.example.NotInTheBuild"});

        assertEquals(1, locator.getComponents().size());
        RecordingComponent component = RecordingComponent.created.get(0);
        assertEquals(List.of("before"), component.calls);

        ShadowLooper.idleMainLooper();
        assertEquals(List.of("before", "after"), component.calls);

        locator.postEvent("event_login_after", 7, "x");
        assertEquals("event_login_after", component.calls.get(2));
        assertArrayEquals(new Object[]{7, "x"}, component.lastArgs);
    }

    @Test
    public void routeOpensTheActivityItsNameMapsToWithTheLinkParametersAndExtras() {
        ServiceLocator locator = new ServiceLocator();
        locator.addScheme("page", "com.example.PageActivity");
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(locator.buildRoute(app, "inke://pname=page&title=a%20b").withParam("id", 7).navigate());

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.PageActivity", started.getComponent().getClassName());
        assertEquals("a b", started.getStringExtra("title"));
        assertEquals(7, started.getIntExtra("id", 0));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void routeToAnUnknownPageOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();

        assertFalse(new ServiceLocator().buildRoute(app, "no_such_page").navigate());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
