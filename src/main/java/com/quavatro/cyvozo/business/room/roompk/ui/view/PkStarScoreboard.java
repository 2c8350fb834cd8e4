package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

import java.util.ArrayList;

/**
 * One side's stage results in a multi-stage PK: a row of marks, one per stage, lit for a stage
 * the side won (score above 0) and dim otherwise.
 */
public class PkStarScoreboard extends LinearLayout {

    private static final int LIT = Color.parseColor("#FFD200");
    private static final int DIM = Color.parseColor("#66FFFFFF");

    public PkStarScoreboard(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PkStarScoreboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One mark per stage, in stage order. */
    public void setScores(ArrayList<Integer> scores) {
        removeAllViews();
        if (scores == null) {
            return;
        }
        for (Integer score : scores) {
            addMark(score != null && score > 0);
        }
    }

    /**
     * Marks the result of the stage just ended (stages count from 1): lit when this side won it
     * or the stage was drawn. The side's result flag is the view that showed it.
     */
    public void playStageResult(View resultFlag, int stage, boolean won, boolean redVictory, boolean drawn) {
        if (stage < 1) {
            return;
        }
        while (getChildCount() < stage) {
            addMark(false);
        }
        setLit(getChildAt(stage - 1), won || drawn);
    }

    private void addMark(boolean lit) {
        View mark = new View(getContext());
        int size = DensityUtils.dpToPx(getContext(), 8);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = DensityUtils.dpToPx(getContext(), 3);
        addView(mark, lp);
        setLit(mark, lit);
    }

    private static void setLit(View mark, boolean lit) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(lit ? LIT : DIM);
        mark.setBackground(shape);
        mark.setSelected(lit);
    }
}
