package com.quavatro.cyvozo.business.room.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.businessspecific.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.backend.BackendServer;

/**
 * The channel screen lists the rooms of its category from the stand-in back end, each with its
 * host and city.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendServer.start(BackendServer.hostTablePort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.get());
    }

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
}
