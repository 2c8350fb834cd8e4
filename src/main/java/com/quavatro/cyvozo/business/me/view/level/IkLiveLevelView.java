/*
 * Shows a numeric live level as its number plus a tier icon and a tier background. setData puts
 * the number in the text in every case, then sorts the level into one of eight bands and applies
 * that band's drawables. initViews finds the icon and text views, so it must have run through the
 * base view before setData is called.
 */
package com.quavatro.cyvozo.business.me.view.level;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.usercenter.R;

public class IkLiveLevelView extends CustomBaseViewLinear {

    private static final String TAG = "IkLiveLevelView";
    private ImageView levelIcon;
    private TextView levelNum;

    public IkLiveLevelView(Context context) {
        super(context);
    }

    public IkLiveLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IkLiveLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uc_view_livelevel;
    }

    @Override
    protected void initViews() {
        levelIcon = (ImageView) findViewById(R.id.img_livelevel);
        levelNum = (TextView) findViewById(R.id.tv_livelevel_num);
    }

    /**
     * Bands are 1–20, 21–35, 36–50, 51–60, 61–70, 71–80, 81–90 and 91 and up, mapping to
     * level_1/live_level1 through level_8/live_level8. For example, 42 falls in 36–50 and gets
     * level_3 and live_level3. For 0 or a negative level no branch matches, so the number changes
     * but the background and icon keep whatever an earlier call set.
     */
    public void setData(int level) {
        levelNum.setText(String.valueOf(level));
        if (1 <= level && level <= 20) {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_1));
            levelIcon.setImageResource(R.drawable.live_level1);
        } else if (21 <= level && level <= 35) {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_2));
            levelIcon.setImageResource(R.drawable.live_level2);
        } else if (36 <= level && level <= 50) {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_3));
            levelIcon.setImageResource(R.drawable.live_level3);
        } else if (51 <= level && level <= 60) {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_4));
            levelIcon.setImageResource(R.drawable.live_level4);
        } else if (61 <= level && level <= 70) {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_5));
            levelIcon.setImageResource(R.drawable.live_level5);
        } else if (71 <= level && level <= 80) {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_6));
            levelIcon.setImageResource(R.drawable.live_level6);
        } else if (81 <= level && level <= 90) {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_7));
            levelIcon.setImageResource(R.drawable.live_level7);
        } else if (91 <= level) {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_8));
            levelIcon.setImageResource(R.drawable.live_level8);
        }
    }
}
