package com.quavatro.cyvozo.business.tab.newgame.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The game home list, loaded and then loaded again as a pull-to-refresh does. */
@RunWith(RobolectricTestRunner.class)
public class GameNewHomeRecycleAdapterTest {

    private static List<CustomGameHomeModel> titles(String... names) {
        List<CustomGameHomeModel> list = new ArrayList<>();
        for (String name : names) {
            CustomGameHomeModel model = new CustomGameHomeModel();
            model.type = 4096;
            model.title = name;
            list.add(model);
        }
        return list;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1480);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSecondLoadReplacesTheShownRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        GameNewHomeRecycleAdapter adapter = new GameNewHomeRecycleAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);

        adapter.setData(titles("Hot", "New"));
        layOut(list);
        adapter.setData(titles("Popular", "Nearby"));
        layOut(list);

        assertEquals(2, list.getLayoutManager().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals(0, first.getAdapterPosition());
    }
}
