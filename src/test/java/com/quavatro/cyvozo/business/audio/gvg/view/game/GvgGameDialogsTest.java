package com.quavatro.cyvozo.business.audio.gvg.view.game;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgPunishModel;
import com.quavatro.cyvozo.businessspecific.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Gvg host's game panel offers start only between rounds and extend/end only while one runs;
 * the winner's punishment dialog hands on the tapped option.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GvgGameDialogsTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void controlPanelFollowsTheRoundState() {
        GvgGameControlDialog dialog = new GvgGameControlDialog(activity);
        dialog.setOnGvgGameClickListener(new GvgGameControlDialog.OnGvgGameClickListener() {
            @Override
            public void onStartClick() {
                events.add("start");
            }

            @Override
            public void onContinueClick() {
                events.add("continue");
            }

            @Override
            public void onEndClick() {
                events.add("end");
            }
        });
        Button start = dialog.findViewById(R.id.gvg_game_start);
        Button extend = dialog.findViewById(R.id.gvg_game_continue);
        Button end = dialog.findViewById(R.id.gvg_game_end);

        dialog.updateState(0, true);
        assertTrue(start.isEnabled());
        assertFalse(extend.isEnabled());
        assertFalse(end.isEnabled());

        dialog.updateState(1, true);
        assertFalse(start.isEnabled());
        assertTrue(extend.isEnabled());
        end.performClick();
        assertEquals(Arrays.asList("end"), events);
    }

    @Test
    public void punishDialogMarksTheChosenRowAndHandsOnTheTappedOne() {
        ClubGvgPunishModel sing = new ClubGvgPunishModel();
        sing.id = 11;
        sing.text = "sing";
        ClubGvgPunishModel dance = new ClubGvgPunishModel();
        dance.id = 12;
        dance.text = "dance";
        GvgGamePunishDialog dialog = new GvgGamePunishDialog(activity, Arrays.asList(sing, dance), 1);
        dialog.setOnPunishClickListener((punish, position) -> events.add(punish.id + "@" + position));

        LinearLayout list = dialog.findViewById(R.id.gvg_punish_list);
        assertEquals(2, list.getChildCount());
        assertFalse(list.getChildAt(0).isSelected());
        assertTrue(list.getChildAt(1).isSelected());
        assertEquals("sing", ((TextView) list.getChildAt(0)).getText().toString());

        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("11@0"), events);
    }
}
