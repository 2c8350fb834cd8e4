/*
 * Shows a live level as a number over a tier-specific background and icon. initViews looks up the
 * icon and number views, and setData writes the number and picks one of eight tiers from the range
 * the level falls in.
 */
package com.quavatro.cyvozo.business.me.view.head;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;

public class IkLiveLevelView extends CustomBaseViewLinear {

    private static final String TAG = "IkLiveLevelView";
    private ImageView levelImage;
    private TextView levelNum;

    public IkLiveLevelView(Context context) {
        super(context);
    }

    public IkLiveLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IkLiveLevelView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_livelevel;
    }

    @Override
    protected void initViews() {
        levelImage = (ImageView) findViewById(R.id.img_livelevel);
        levelNum = (TextView) findViewById(R.id.tv_livelevel_num);
    }

    /**
     * The number text is set for any value, including 0 and negatives, before any tier is chosen.
     */
    public void setData(int live_level) {
        levelNum.setText(String.valueOf(live_level));
        // Tiers are 1–20, 21–35, 36–50, 51–60, then one per ten levels up to 90, and 91 and above.
        // For example, 55 selects level_4 and live_level4. A level of 0 or below matches no
        // branch, so the background and icon keep what they already showed.
        if (1 <= live_level && live_level <= 20) {
            this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_1));
            levelImage.setImageResource(R.drawable.live_level1);
        } else if (21 <= live_level && live_level <= 35) {
            this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_2));
            levelImage.setImageResource(R.drawable.live_level2);
        } else if (36 <= live_level && live_level <= 50) {
            this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_3));
            levelImage.setImageResource(R.drawable.live_level3);
        } else if (51 <= live_level && live_level <= 60) {
            this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_4));
            levelImage.setImageResource(R.drawable.live_level4);
        } else if (61 <= live_level && live_level <= 70) {
            this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_5));
            levelImage.setImageResource(R.drawable.live_level5);
        } else if (71 <= live_level && live_level <= 80) {
            this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_6));
            levelImage.setImageResource(R.drawable.live_level6);
        } else if (81 <= live_level && live_level <= 90) {
            this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_7));
            levelImage.setImageResource(R.drawable.live_level7);
        } else if (91 <= live_level) {
            this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.level_8));
            levelImage.setImageResource(R.drawable.live_level8);
        }
    }
}
