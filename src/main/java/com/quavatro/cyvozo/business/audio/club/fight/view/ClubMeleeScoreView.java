package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.util.ScoreFormatter;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * The melee's score bar: each side's score, and a bar split by their shares (our side on the left).
 */
public class ClubMeleeScoreView extends CustomBaseViewFrameLayout {
    private TextView ourScoreText;
    private TextView otherScoreText;
    private View ourBar;
    private View otherBar;
    private float status;

    public ClubMeleeScoreView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_melee_score_view;
    }

    @Override
    protected void initViews() {
        ourScoreText = (TextView) findViewById(R.id.melee_our_score);
        otherScoreText = (TextView) findViewById(R.id.melee_other_score);
        ourBar = findViewById(R.id.melee_our_bar);
        otherBar = findViewById(R.id.melee_other_bar);
        status = 0.5f;
    }

    public void setScore(int ourScore, int otherScore) {
        ourScoreText.setText(ScoreFormatter.formatCount(ourScore));
        otherScoreText.setText(ScoreFormatter.formatCount(otherScore));
        long total = (long) Math.max(ourScore, 0) + Math.max(otherScore, 0);
        // Even scores, 0 to 0 included, split the bar in the middle.
        status = total == 0 ? 0.5f : Math.max(ourScore, 0) / (float) total;
        ((LinearLayout.LayoutParams) ourBar.getLayoutParams()).weight = status;
        ((LinearLayout.LayoutParams) otherBar.getLayoutParams()).weight = 1f - status;
        ourBar.requestLayout();
    }

    /** Our side's share of the bar, 0 to 1. */
    public float getStatus() {
        return status;
    }
}
