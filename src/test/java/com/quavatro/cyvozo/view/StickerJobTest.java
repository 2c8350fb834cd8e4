package com.quavatro.cyvozo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.StickerLoader;
import com.quavatro.cyvozo.bean.model.StickerListModel;
import com.quavatro.cyvozo.bean.param.PostPasteCardParam;
import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.card.PasteCardPostPresenter;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The host's stickers: the sticker list comes from the stand-in back end into the sticker sheet, a
 * tap on a sticker pastes it on the live (the paste event with that sticker), and its post reaches
 * the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerJobTest extends BackendSupport {
    private final List<LivePlayPasteCardEvent> pasted = new ArrayList<>();

    public void onEvent(LivePlayPasteCardEvent event) {
        pasted.add(event);
    }

    @Test
    public void aStickerIsLoadedIntoTheSheetAndPastedOnTheLive() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10001);
        List<List<StickerListModel.StickerBean>> loaded = new ArrayList<>();
        new StickerLoader().fetchStickers((success, stickers) -> loaded.add(success ? stickers : null));
        await(() -> !loaded.isEmpty());
        assertNotNull(loaded.get(0));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasteCardView sheet = new PasteCardView(activity);
        sheet.setStickers(loaded.get(0));
        sheet.show();
        ShadowLooper.idleMainLooper();
        ViewPager pages = sheet.findViewById(R.id.paste_card_bottom_vp);
        assertEquals(3, pages.getAdapter().getCount());

        EventBus.getDefault().register(this);
        RecyclerView textStickers = find(pages);
        textStickers.measure(1000, 1000);
        textStickers.layout(0, 0, 1000, 1000);
        textStickers.getChildAt(0).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, pasted.size());
        LivePlayPasteCardEvent.StickerBean sticker = pasted.get(0).getSticker();
        assertEquals(101, sticker.getSticker_id());
        assertEquals(101, PasteCardMoveView.currentStickerId);
        // a group without stickers shows its notice
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("No program stickers yet", ((TextView) sheet.findViewById(R.id.null_text)).getText().toString());

        PostPasteCardParam post = new PostPasteCardParam();
        post.live_id = "1700000001";
        post.create = true;
        post.sticker_id = sticker.getSticker_id();
        post.title = sticker.getTitle();
        PasteCardPostPresenter poster = new PasteCardPostPresenter();
        poster.attachView(url -> {
        });
        poster.postPasteCard(post);
        await(() -> backend.lastParams("LIVE_STICKER_POST") != null);
        assertEquals("101", backend.lastParams("LIVE_STICKER_POST").get("sticker_id"));
        assertEquals("Welcome", backend.lastParams("LIVE_STICKER_POST").get("title"));
    }

    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
        }
        return null;
    }
}
