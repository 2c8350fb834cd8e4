package com.quavatro.cyvozo.business.room.bottomvp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.presenter.ContributePresenter;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.remote.ContributeRemoteSource;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.view.ContributorListView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The room's bottom pager, its contributors page: the viewers who gave gifts in the live, fetched
 * from the stand-in back end, the biggest giver first, with what each gave.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributorPageTest extends BackendSupport {
    /** A viewer on another phone sends a gift in the live. */
    private static void giftSent(int uid, int giftId) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                + "/api/GROWTH_SEND_GIFT?uid=" + uid + "&gift_id=" + giftId + "&live_id=1700000001").openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    @Test
    public void thePageListsTheLivesGiversBiggestFirst() throws Exception {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        giftSent(10003, 2);
        giftSent(10002, 3);
        LiveModel live = live("1700000001", 10001, null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContributePresenter presenter = new ContributePresenter(new ContributeRemoteSource());
        presenter.setLiveModel(live);
        ContributorListView page = new ContributorListView(activity, presenter);
        presenter.setCallback(page);
        activity.setContentView(page);
        presenter.refresh();
        await(() -> presenter.getContributions2().size() == 2);
        ShadowLooper.idleMainLooper();

        RecyclerView list = page.findViewById(R.id.lv_contributor_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_list_empty).getVisibility());
        assertEquals("Ben", rowText(list, 0, R.id.tv_contributor_nickname));
        assertEquals("100", rowText(list, 0, R.id.tv_contributor_count));
        assertEquals("Cai", rowText(list, 1, R.id.tv_contributor_nickname));
        assertEquals("2", rowText(list, 1, R.id.tv_contributor_num));
        assertEquals("1700000001", backend.lastParams("BILL_BOARD_LIVE_GET").get("liveid"));
    }
}
