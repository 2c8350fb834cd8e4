package com.quavatro.cyvozo.business.room.acco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadUtil;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoListModel;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.acco.presentation.AccoRequest;
import com.quavatro.cyvozo.business.room.acco.presentation.my.AccoMyListView;
import com.quavatro.cyvozo.business.room.acco.presentation.search.AccoSearchCell;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * An accompaniment is chosen from the stand-in's tracks: its add button downloads it, the user's
 * own list shows it (and reports it to the back end), and its play button hands the file to the
 * room's music player.
 */
@RunWith(RobolectricTestRunner.class)
public class AccompanimentTest extends BackendSupport {
    @Test
    public void aChosenTrackIsDownloadedListedAndPlayed() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AccoListModel[] all = new AccoListModel[1];
        new AccoRequest().fetchAccoPage(0, null, 50, new HttpCallback<AccoListModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(AccoListModel model, int errorType) {
                all[0] = model;
            }
        });
        await(() -> all[0] != null);
        AccoModel chosen = new AccoModel();
        chosen.track = all[0].tracks.get(0);
        assertEquals("Evening Song", chosen.track.name);

        AccoSearchCell row = new AccoSearchCell(activity);
        row.bind(chosen, 0);
        row.findViewById(R.id.song_add).performClick();
        await(() -> AccoDownloadManager.getInstance().getTask(chosen.track.id).getStatus() == 3);
        assertTrue(new File(AccoDownloadUtil.getFilePath(chosen)).length() > 0);

        AccoMyListView mine = new AccoMyListView(activity);
        activity.setContentView(mine);
        mine.onRefresh();
        ListView list = mine.findViewById(R.id.list_view);
        // the back end holds none of the user's tracks yet: the list shows the download and reports it
        await(() -> list.getAdapter().getCount() == 1 && backend.lastParams("LIVE_UPLOAD_MUSIC") != null);
        assertEquals("3", backend.lastParams("LIVE_UPLOAD_MUSIC").get("optype"));
        mine.onRefresh();
        await(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != chosen);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLog.clear();
        list.getChildAt(0).findViewById(R.id.icon_play_iv).performClick();
        String played = "music path:" + AccoDownloadUtil.getFilePath(chosen) + " pos:0";
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> played.equals(item.msg)));
    }

    /** The user's own list, shown again after it left the screen, still hears its records change. */
    @Test
    public void theOwnListShownAgainHearsARecordChange() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccoMyListView mine = new AccoMyListView(activity);
        activity.setContentView(mine);
        // another tab takes the screen, then the user's list comes back
        activity.setContentView(new View(activity));
        activity.setContentView(mine);
        ListView list = mine.findViewById(R.id.list_view);
        View empty = mine.findViewById(R.id.empty_view);
        assertEquals(View.GONE, empty.getVisibility());

        // a download record changes, as the download manager tells it: the list loads itself again
        MessageDispatcher.getInstance().post(3012, 0, 0, null);
        awaitFrames(() -> list.getAdapter().getCount() > 0 || empty.getVisibility() == View.VISIBLE);
        activity.setContentView(new View(activity));
    }
}
