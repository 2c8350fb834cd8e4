package com.quavatro.cyvozo.business.game.live.teamcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * A game live's team car: the panel loads the live's car from the stand-in back end and shows its
 * seats; once the room acks the rider's seat, the rider is on and the seat's heartbeat reaches the
 * back end.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamCarJobTest extends BackendSupport {
    @Test
    public void aRiderGetsOnTheCarShownAndItsSeatBeatsToTheBackEnd() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TeamCarView car = new TeamCarView(activity);
        LiveModel live = live("1700000001", 10001, null);

        car.bindLive(live);
        await(() -> car.getVisibility() == View.VISIBLE);

        assertEquals("Team up for the next match", ((TextView) car.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Evening squad", ((TextView) car.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(4, ((RecyclerView) car.findViewById(R.id.rv_game_car)).getAdapter().getItemCount());
        TextView action = car.findViewById(R.id.btn_game_team_car_action);
        assertEquals("Get on", action.getText().toString());

        GameTeamAckModel seat = new GameTeamAckModel();
        seat.act = "user_ack_car";
        seat.ext_str = "2";
        car.onAckReceived(seat);

        assertTrue(car.isRiding());
        assertEquals("Get off", action.getText().toString());
        await(() -> backend.lastParams("GAME_BUSINESS_KEEPALIVE") != null);
        Map<String, String> beat = backend.lastParams("GAME_BUSINESS_KEEPALIVE");
        assertEquals("1700000001", beat.get("liveid"));
        assertEquals("10003", beat.get("uid"));
        assertEquals("onmic", beat.get("type"));
        assertEquals("2", beat.get("rid"));
    }
}
