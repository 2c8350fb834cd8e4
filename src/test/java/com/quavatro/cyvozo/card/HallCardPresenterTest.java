package com.quavatro.cyvozo.card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavatro.cyvozo.contract.HallCardView;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The hour billboard's presenter asks the stand-in back end for the tab's cards (CARD_ACTIVITY)
 * and hands the answer to its view; the back end holds no board of that tab, so the view hears an empty one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallCardPresenterTest extends BackendSupport {
    @Test
    public void loadedBoardReachesTheView() throws InterruptedException {
        BackendSupport.wireHostTable();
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
        assertTrue(shown[0].isEmpty());
    }
}
