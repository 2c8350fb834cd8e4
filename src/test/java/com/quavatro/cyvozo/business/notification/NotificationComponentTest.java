package com.quavatro.cyvozo.business.notification;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.notification.api.PushIntentFactory;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationComponentTest.PlainApplication.class)
public class NotificationComponentTest {

    public static class PlainApplication extends Application {
    }

    @Test
    public void theRegisteredFactoryBuildsTheIntentRegisteredForThePushsPname() {
        Application app = RuntimeEnvironment.getApplication();
        new NotificationComponent().beforeAppCreate(app);

        PushIntentFactory factory = ServiceLocator.getInstance().getService(PushIntentFactory.class);
        factory.registerIntent("test_room", (context, uri, model) -> new Intent().putExtra("room_id", uri.getQueryParameter("id")));
        PushModel push = new PushModel();
        push.link = "app://pname=test_room&id=42";

        Intent intent = factory.createIntent("test_room", app, push);

        assertEquals("42", intent.getStringExtra("room_id"));
        assertEquals("push", intent.getStringExtra("from"));
        assertEquals(push.link.replace("//", "//?"), intent.getStringExtra("user_from_push"));
        assertEquals(ServiceLocator.getInstance().getActivityClassName("push_trans"), intent.getComponent().getClassName());
    }
}
