package com.quavatro.cyvozo.business.game.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;

/**
 * The game room opened as the game channel opens it: the room shows the back end's public
 * messages of the live, its hot words and its host's game card (stubs/backend/data/45_chat.json).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPlayerJobTest extends BackendSupport {
    @Test
    public void theGameRoomShowsItsMessagesHotWordsAndHostsCard() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        LiveModel live = live("1700000001", 10001, "Ada");
        live.name = "Evening talk";
        Intent intent = RoomPlayerActivity.getStartIntent(RuntimeEnvironment.getApplication())
                .putExtra(RoomPlayerActivity.LIVE_MODEL, (Serializable) live);
        RoomPlayerActivity room = Robolectric.buildActivity(RoomPlayerActivity.class, intent).setup().get();

        View page = room.getFragment().getView();
        TextView messages = page.findViewById(R.id.room_player_messages);
        TextView hotWords = page.findViewById(R.id.room_player_hot_words);
        TextView card = page.findViewById(R.id.room_player_king_card);
        await(() -> messages.getText().length() > 0 && hotWords.getText().length() > 0 && card.getText().length() > 0);
        assertEquals("Ben: Nice round, Ada!\nCai: Can I join the next match?", messages.getText().toString());
        assertEquals("Nice shot  Carry us  One more round", hotWords.getText().toString());
        assertEquals("East区Diamond段位Rank up:Jungle main, plays nights", card.getText().toString());
        assertEquals("1700000001", backend.lastParams("GAME_ROOM_MSGLIST").get("liveid"));
    }
}
