/*
 * Displays a live-level badge with a number and an experience description. initViews caches the
 * child views. setData writes the texts and picks one of nine resource sets by level band. Each
 * set swaps three things together: the container background, the description-area background and
 * the level icon.
 */
package com.quavatro.cyvozo.business.user.account.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;

public class IkFinishLiveLevelView extends CustomBaseViewLinear{

    private static final String TAG = "IkFinishLiveLevelView";

    private View levelContainer;
    private ImageView levelIcon;
    private TextView levelNumText;
    private TextView levelExpDescText;
    private View levelDescLayout;

    public IkFinishLiveLevelView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finish_view_livelevel;
    }

    /**
     * setData dereferences all of these fields, so they must be assigned here before any setData
     * call, or it throws NullPointerException.
     */
    @Override
    protected void initViews() {
        levelContainer = findViewById(R.id.livelevel_container);
        levelDescLayout = findViewById(R.id.rl_livelevel_desc);
        levelIcon = (ImageView) findViewById(R.id.img_livelevel);
        levelNumText = (TextView) findViewById(R.id.tv_livelevel_num);
        levelExpDescText = (TextView) findViewById(R.id.live_exp_desc);
    }

    /**
     * @param level    等级
     * @param expDesc  还有多少经验升级文字描述
     */
    public void setData(int level, String expDesc) {
        // The number is shown as given. A negative level matches no band below, so the three
        // resources keep whatever was set before, or the layout defaults.
        levelNumText.setText(String.valueOf(level));
        levelExpDescText.setText(expDesc);
        // The bands are 0, 1-20, 21-35, 36-50, 51-60, 61-70, 71-80, 81-90 and 91 upward, mapping
        // to resource sets 0 through 8. For example, level 42 passes the 36 <= 42 <= 50 test and
        // gets the level_container3, level_left3 and live_level3 resources.
        if (level == 0) {
            levelContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_container0));
            levelDescLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_left0));
            levelIcon.setImageResource(R.drawable.live_level0);
        } else if ( 1 <= level && level <= 20) {
            levelContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_container1));
            levelDescLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_left1));
            levelIcon.setImageResource(R.drawable.live_level1);
        } else if (21 <= level && level <= 35) {
            levelContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_container2));
            levelDescLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_left2));
            levelIcon.setImageResource(R.drawable.live_level2);
        } else if (36 <= level && level <= 50) {
            levelContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_container3));
            levelDescLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_left3));
            levelIcon.setImageResource(R.drawable.live_level3);
        } else if (51 <= level && level <= 60) {
            levelContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_container4));
            levelDescLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_left4));
            levelIcon.setImageResource(R.drawable.live_level4);
        } else if (61 <= level && level <= 70) {
            levelContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_container5));
            levelDescLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_left5));
            levelIcon.setImageResource(R.drawable.live_level5);
        } else if (71 <= level && level <= 80) {
            levelContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_container6));
            levelDescLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_left6));
            levelIcon.setImageResource(R.drawable.live_level6);
        } else if ( 81 <= level && level <= 90) {
            levelContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_container7));
            levelDescLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_left7));
            levelIcon.setImageResource(R.drawable.live_level7);
        } else if ( 91 <= level ) {
            levelContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_container8));
            levelDescLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_left8));
            levelIcon.setImageResource(R.drawable.live_level8);
        }
    }
}
