package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.homehall.api.entity.card.BoardDataModel;
import com.quavatro.cyvozo.business.recommend.view.wealth.WealthBannerAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.entity.PopGuideCardModelEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.PopGuideCardModelEntity.HomeHallTopicEntranceEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.PopGuideCardModelEntity.HomeHallTopicEntranceEntity.HomeHallTopicEntranceItem;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.ListConveneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.SquareConveneEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The hall list's convene row shows one line per open convene; the guide card row shows the topic
 * entrance's title over a banner that loops through its topics; the wealth card's cell shows the
 * first three users of its board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallRowHoldersTest {

    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    @Test
    public void conveneRowListsEachConveneAndSkipsEmptyEntries() {
        EffectPanelHolder holder = EffectPanelHolder.create(LayoutInflater.from(activity), parent, "hall", "tag");
        SquareConveneEntity convene = new SquareConveneEntity();
        convene.convene_list = new ArrayList<>(Arrays.asList(convene("Night talk", 12), null, convene("Sing", 3)));

        holder.bindData(convene, 0);

        LinearLayout rows = (LinearLayout) holder.itemView;
        assertEquals(2, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("Night talk"));
        assertTrue(((TextView) rows.getChildAt(1)).getText().toString().contains("3"));

        // a rebind replaces the rows
        convene.convene_list = new ArrayList<>(Arrays.asList(convene("Only", 1)));
        holder.bindData(convene, 0);
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void guideCardShowsTopicTitleAndLoopsThroughTopics() {
        LoopBannerHolder holder = LoopBannerHolder.create(LayoutInflater.from(activity), parent, "hall");
        PopGuideCardModelEntity card = new PopGuideCardModelEntity();
        card.topic = new HomeHallTopicEntranceEntity();
        card.topic.show = 1;
        card.topic.title = "Hot topics";
        card.topic.topics = Arrays.asList(topic("music"), topic("travel"));

        holder.bindData(card, 0);

        LinearLayout root = (LinearLayout) holder.itemView;
        assertEquals("Hot topics", ((TextView) root.getChildAt(0)).getText().toString());
        ViewPager banner = (ViewPager) root.getChildAt(1);
        assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());

        card.topic.topics = Arrays.asList(topic("music"));
        holder.bindData(card, 0);
        assertEquals(1, banner.getAdapter().getCount());
    }

    @Test
    public void wealthCellShowsTheFirstThreeOfALongerBoard() {
        Fresco.initialize(activity.getApplicationContext(), ImagePipelineConfig.newBuilder(activity.getApplicationContext())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        try {
            BoardDataModel board = new BoardDataModel();
            board.title = "Wealth";
            board.board_list = new ArrayList<>(Arrays.asList(boardUser("Ada"), boardUser("Ben"), boardUser("Cai"), boardUser("Dan")));
            WealthBannerAdapter adapter = new WealthBannerAdapter(activity, 0, 0);
            adapter.setItems(Arrays.asList(board));

            View cell = (View) adapter.instantiateItem(parent, 0);

            assertEquals("Ada", ((TextView) cell.findViewById(R.id.tv_name1)).getText().toString());
            assertEquals("Cai", ((TextView) cell.findViewById(R.id.tv_name3)).getText().toString());
        } finally {
            Fresco.shutDown();
        }
    }

    private static BoardDataModel.BoardListModel boardUser(String nick) {
        BoardDataModel.BoardListModel entry = new BoardDataModel.BoardListModel();
        entry.user = new UserModel();
        entry.user.nick = nick;
        return entry;
    }

    private static ListConveneEntity convene(String title, int activeNum) {
        ListConveneEntity entity = new ListConveneEntity();
        entity.title = title;
        entity.active_num = activeNum;
        return entity;
    }

    private static HomeHallTopicEntranceItem topic(String name) {
        HomeHallTopicEntranceItem item = new HomeHallTopicEntranceItem();
        item.name = name;
        return item;
    }
}
