package com.quavatro.cyvozo.business.room.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.entity.CreatorFunctionalCenterModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.adapter.FunctionalCenterAdapter;
import com.quavatro.cyvozo.businessspecific.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's tool grid: an item the back end configures as a room action (attribute 1).
 */
@RunWith(RobolectricTestRunner.class)
public class CreatorFunctionalCenterAdapterTest {
    @Test
    public void theBackgroundMusicItemTappedOutsideTheCreateRoomScreenOnlyClearsItsRedDot() {
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreatorFunctionalCenterAdapter adapter = new CreatorFunctionalCenterAdapter(activity, null, 0, null);
        adapter.setUpdateRedIconListener(() -> { });
        assertEquals(View.GONE, tapBackgroundMusic(activity, adapter).getVisibility());
    }

    /** The social create-room screen's copy of the grid takes the same tap. */
    @Test
    public void theSocialGridsBackgroundMusicItemTappedOutsideTheCreateRoomScreenOnlyClearsItsRedDot() {
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionalCenterAdapter adapter = new FunctionalCenterAdapter(activity, null, 0, null);
        assertEquals(View.GONE, tapBackgroundMusic(activity, adapter).getVisibility());
    }

    /** Taps a background-music item on a plain activity; returns the item's red dot. */
    private static View tapBackgroundMusic(Activity activity, InkeBaseRecyclerAdapter adapter) {
        CreatorFunctionalCenterModel.FunctionalCenterItem music = new CreatorFunctionalCenterModel.FunctionalCenterItem();
        music.setId(1006);
        music.setName("Music");
        music.setImg("http://127.0.0.1/music.png");
        music.setAttribute(1);
        music.setHaveRedDot(true);
        List<ItemData> data = new ArrayList<>();
        data.add(new ItemData(1, music));
        adapter.setData(data);

        ItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        return holder.itemView.findViewById(R.id.creator_functional_center_item_red_dot);
    }
}
