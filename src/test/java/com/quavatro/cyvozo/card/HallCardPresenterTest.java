package com.quavatro.cyvozo.card;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvozo.gift.GiftBackendSupport;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.contract.HallCardView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.backend.BackendServer;

/**
 * The hour billboard's presenter asks the stand-in back end for the tab's cards (CARD_ACTIVITY)
 * and hands the answer to its view; the back end holds no board, so the view hears an empty one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallCardPresenterTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendServer.start(BackendServer.hostTablePort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void loadedBoardReachesTheView() throws InterruptedException {
        GiftBackendSupport.wireHostTable();
        AtomicBoolean delivered = new AtomicBoolean();
        List<?>[] shown = new List<?>[]{List.of()};
        HallCardView view = cards -> {
            shown[0] = cards;
            delivered.set(true);
        };

        new HallCardPresenter(view).loadCards("hour", 1, "all");

        long end = System.currentTimeMillis() + 10_000;
        while (!delivered.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(delivered.get());
        assertNull(shown[0]);
    }
}
