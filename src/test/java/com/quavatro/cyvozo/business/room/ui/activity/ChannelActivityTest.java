package com.quavatro.cyvozo.business.room.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.game.live.RoomPlayerActivity;
import com.quavatro.cyvozo.business.room.ui.view.RecLiveViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The channel screen lists the rooms of its category from the stand-in back end, each with its
 * host and city.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest extends BackendSupport {
    private static ChannelActivity open(String category) {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra(ChannelActivity.CATEGORY_KEY, category);
        return Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
    }

    @Test
    public void theChannelListsTheRoomsOfItsCategory() throws InterruptedException {
        ChannelActivity channel = open("");
        RecyclerView list = channel.findViewById(R.id.content_category_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.tv_posc)).getText() + "/" + ((TextView) row.findViewById(R.id.tv_posb)).getText());
        }
        assertTrue(shown.toString(), shown.contains("Ada/Hangzhou"));
        assertTrue(shown.toString(), shown.contains("Ben/Beijing"));
        assertEquals(View.GONE, channel.findViewById(R.id.content_category_list_empty).getVisibility());
        assertEquals("", backend.lastParams("THEME_SEARCH").get("keyword"));
    }

    @Test
    public void aGameRoomOfTheListOpensOnlyTheGamePlayerAndKeepsTheList() throws InterruptedException {
        ChannelActivity channel = open("");
        RecyclerView list = channel.findViewById(R.id.content_category_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        LiveModel game = new LiveModel();
        game.id = "1700000009";
        game.live_type = "game";
        RecLiveViewHolder cell = RecLiveViewHolder.create(LayoutInflater.from(channel), list, "", "", "", "", "", null, "", "", "live", "");
        cell.bindData(new HallItemModel(game, 1), 0);

        cell.itemView.performClick();
        assertEquals(RoomPlayerActivity.class.getName(), shadowOf(channel).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(channel).getNextStartedActivity());
        assertFalse(channel.isFinishing());
    }

    @Test
    public void aClosedPreviewStreamIsNotFetchedAgainWhenThePageReturns() throws Exception {
        // a stream source that counts how often the preview opens it
        AtomicInteger opened = new AtomicInteger();
        try (ServerSocket source = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                while (!source.isClosed()) {
                    try (Socket s = source.accept()) {
                        opened.incrementAndGet();
                        s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 4\r\n\r\nFLV1".getBytes());
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            server.start();
            RuntimeEnvironment.getApplication();
            ShadowLooper.idleMainLooper();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                    .putExtra(ChannelActivity.CATEGORY_KEY, "")
                    .putExtra(ChannelActivity.STREAM_URL, "http://127.0.0.1:" + source.getLocalPort() + "/live/1700000001.flv");
            ActivityController<ChannelActivity> page = Robolectric.buildActivity(ChannelActivity.class, intent).setup();
            await(() -> opened.get() == 1);

            page.get().findViewById(R.id.channel_live_close).performClick();
            page.pause().resume();
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            assertEquals(View.GONE, page.get().findViewById(R.id.fl_container).getVisibility());
            assertEquals(1, opened.get());
            page.pause().stop().destroy();
        }
    }
}
