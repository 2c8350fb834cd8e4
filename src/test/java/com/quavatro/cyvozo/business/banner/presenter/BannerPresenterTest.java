package com.quavatro.cyvozo.business.banner.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The hall banner: its presenter loads the tickers of the default list and of a tab from the
 * stand-in back end and hands them to the banner view on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerPresenterTest extends BackendSupport {
    private ArrayList<TickerModel> shown;

    @Before
    public void hostTable() {
        BackendSupport.wireHostTable();
    }

    private ArrayList<TickerModel> load(String tabKey) throws InterruptedException {
        shown = null;
        new BannerPresenter(tickers -> shown = tickers).loadBanner(tabKey);
        long end = System.currentTimeMillis() + 10_000;
        while (shown == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no tickers reached the banner", shown);
        return shown;
    }

    @Test
    public void defaultAndTabTickersReachTheBanner() throws InterruptedException {
        ArrayList<TickerModel> all = load(null);
        assertEquals(2, all.size());
        assertEquals("inke://pname=room&liveid=1700000002", all.get(1).link);

        ArrayList<TickerModel> city = load("city");
        assertEquals(1, city.size());
        assertEquals("inke://pname=room&liveid=1700000001", city.get(0).link);
        assertEquals("city", backend.lastParams("TAB_TICKER").get("tab_key"));
    }
}
