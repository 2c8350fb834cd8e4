package com.quavatro.cyvozo.imchat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyManager;
import com.quavatro.cyvozo.business.main.notification.domain.dao.DynamicNotifyDaoImpl;
import com.quavatro.cyvozo.business.main.notification.entity.DynamicNotifyDaoModel;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;
import com.quavatro.cyvozo.storagecomponent.impl.DbStorage;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feed notifications kept in the local store: listed, counted unread, flagged by a sync, read. */
@RunWith(RobolectricTestRunner.class)
public class FeedNotifyStoreTest {

    @Test
    public void unreadNotificationsCountUntilMarkedRead() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ServiceLocator.getInstance().register(DatabaseStore.class, DbStorage::new);
        DynamicNotifyDaoModel like = notify("n1", 3);
        new DynamicNotifyDaoImpl().saveNotify(like);
        new DynamicNotifyDaoImpl().saveNotify(notify("n2", 2));

        FeedNotifyManager manager = FeedNotifyManager.getInstance();
        assertEquals(5, (int) manager.getUnreadCount().toBlocking().single());
        assertEquals(2, manager.loadNotifyList().toBlocking().single().size());
        manager.startSynchronousData2(new rx.observers.TestSubscriber<Integer>());
        assertTrue(waitForFlag(true));

        manager.markAsRead(like).toBlocking().single();
        assertEquals(2, (int) manager.getUnreadCount().toBlocking().single());

        FeedNotifyManager.clearExistentialData();
        assertFalse(FeedNotifyManager.hasExistentialData());
    }

    private static boolean waitForFlag(boolean expected) {
        for (int i = 0; i < 200 && FeedNotifyManager.hasExistentialData() != expected; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return FeedNotifyManager.hasExistentialData() == expected;
    }

    private static DynamicNotifyDaoModel notify(String id, int unread) {
        DynamicNotifyDaoModel model = new DynamicNotifyDaoModel();
        model.setId(id);
        model.setNotify_type("like");
        model.setTotal_count(unread);
        model.setRead_count(0);
        model.setUpdate_time(System.currentTimeMillis());
        return model;
    }
}
