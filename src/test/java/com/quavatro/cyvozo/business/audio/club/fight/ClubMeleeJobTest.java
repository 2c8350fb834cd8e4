package com.quavatro.cyvozo.business.audio.club.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.audio.club.fight.dialog.SocialRoomPKMeleeEntranceDialog;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.view.ClubMeleeView;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioUserLinkBtn;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A club melee round as the room's messages hand it on: the matched round shows the opponent, the
 * next task and both scores on the melee panel, then its gift task; a stage older than the one
 * shown is dropped; the round's end shows its result and MVP. Start in the entrance dialog asks
 * for a match while no fight runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubMeleeJobTest {

    private static MeleeDataModel round(int state, String stateData) {
        return JsonUtils.fromJson("{\"dm_error\":0,\"data\":{\"state\":" + state + ",\"melee_id\":\"m-7\","
                + "\"time_data\":{\"melee_end_duration\":60},"
                + "\"melee_room_info\":{\"our_side_info\":{\"room_name\":\"Ours\",\"live_id\":\"1700000001\",\"melee_score\":30},"
                + "\"other_side_info\":{\"room_name\":\"Theirs\",\"live_id\":\"1700000002\",\"melee_score\":10}},"
                + "\"state_data\":" + stateData + "}}", MeleeDataModel.class);
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void aMatchedRoundShowsItsOpponentAndScoresThenItsResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout room = new RelativeLayout(activity);
        activity.setContentView(room);
        ClubMeleeView melee = new ClubMeleeView(activity);
        room.addView(melee, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ClubFightManager fight = new ClubFightManager(activity, melee, room, null, new LiveModel(), room);

        fight.updateMelee(round(1500, "{\"task_preview_tip\":\"Collect 5 gems\"}"), false);
        ShadowLooper.idleMainLooper();

        assertTrue(fight.isFighting());
        String stage = texts(melee.findViewById(R.id.status_view));
        assertTrue(stage, stage.contains("Against Theirs") && stage.contains("Collect 5 gems"));
        FrameLayout bottom = melee.findViewById(R.id.bottom_view);
        assertEquals("30|10|", texts(bottom));

        fight.updateMelee(round(3000, "{\"gift_collect_tip\":\"Send gems\",\"collected_count\":2,\"total_count\":5}"), false);
        String task = texts(melee.findViewById(R.id.status_view));
        assertTrue(task, task.contains("Send gems") && task.contains("Gems 2 / 5"));
        // a stage older than the one shown comes too late and is dropped
        fight.updateMelee(round(2000, "{\"task_preview_tip\":\"late\"}"), false);
        assertEquals(task, texts(melee.findViewById(R.id.status_view)));

        fight.updateMelee(round(8000, "{\"rank_result_tip\":\"You won\",\"mvp_user\":{\"name\":\"Ben\",\"contribute\":12000}}"), false);
        String result = texts(melee.findViewById(R.id.status_view));
        assertTrue(result, result.contains("You won") && result.contains("MVP Ben, 1.2W"));
    }

    @Test
    public void aCancelDuringTheGiftTaskHidesThePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout room = new RelativeLayout(activity);
        activity.setContentView(room);
        ClubMeleeView melee = new ClubMeleeView(activity);
        room.addView(melee, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ClubFightManager fight = new ClubFightManager(activity, melee, room, null, new LiveModel(), room);

        fight.updateMelee(round(3000, "{\"gift_collect_tip\":\"Send gems\",\"collected_count\":2,\"total_count\":5}"), false);
        assertTrue(fight.isFighting());
        fight.updateMelee(round(1600, "{}"), false);
        assertFalse(fight.isFighting());
    }

    @Test
    public void startInTheEntranceDialogMatchesAFight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout room = new RelativeLayout(activity);
        activity.setContentView(room);
        ClubMeleeView melee = new ClubMeleeView(activity);
        room.addView(melee, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        List<String> asked = new ArrayList<>();
        ClubManager club = new ClubManager(activity, new AudioUserLinkBtn(activity), null, 0) {
            @Override
            public void startMeleeMatch() {
                asked.add("match");
            }

            @Override
            public void cancelMeleeMatch() {
                asked.add("cancel");
            }
        };
        ClubFightManager fight = new ClubFightManager(activity, melee, room, club, new LiveModel(), room);
        // no fight runs: the melee panel is hidden
        melee.setVisibility(View.GONE);

        SocialRoomPKMeleeEntranceDialog dialog = new SocialRoomPKMeleeEntranceDialog(activity, fight);
        dialog.show();
        dialog.findViewById(R.id.melee_entrance_dialog_start).performClick();
        assertEquals("[match]", asked.toString());
        assertFalse(dialog.isShowing());
    }
}
