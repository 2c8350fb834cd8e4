/*
 * Hosts GameSubHallFragment full screen. It reads the menu list and entry source from the starting
 * intent and hands them to the fragment in content_frame. It plays a slide-in from the right on
 * entry and a slide-out to the right on leaving.
 */
package com.quavatro.cyvozo.business.tab.newgame.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.tab.newgame.entity.MenuTabModel;
import com.quavatro.cyvozo.business.tab.newgame.fragment.GameSubHallFragment;

import java.util.ArrayList;

public class GameSubHallActivity extends FragmentActivity {

    /**
     * Intent and fragment-argument keys; GameSubHallFragment.newInstance and onCreate use these
     * same keys.
     */
    public final static String MENUS = "menus";
    public final static String FROM = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_sub_hall);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);


        Intent intent = getIntent();
        ArrayList<MenuTabModel> menus = null;
        String from = "";

        // A menus extra that is not an ArrayList makes the cast fail; the trace is printed and no
        // fragment is added, so the layout stays empty.
        try {
            menus = (ArrayList<MenuTabModel>) intent.getSerializableExtra(MENUS);
            from = intent.getStringExtra(FROM);
            showFragment(menus, from);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void showFragment(ArrayList<MenuTabModel> menus, String from) {
        GameSubHallFragment fragment = GameSubHallFragment.newInstance(menus, from);


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, fragment);
        // Lets the commit go through even after the activity's state has been saved, though the
        // add is then lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

}
