package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingMedalEntity;

/**
 * An anchor's ranked-PK emblem: the rank's name and its star count. Only the own side's emblem
 * takes taps.
 */
public class PKRankDanEmblemView extends TextView {

    public PKRankDanEmblemView(Context context) {
        this(context, null);
    }

    public PKRankDanEmblemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
    }

    public void setupEmblemInfo(PKRankingMedalEntity medal) {
        if (medal == null) {
            setText("");
            return;
        }
        String name = medal.getRank_name() == null ? "" : medal.getRank_name();
        setText(name + " \u2605" + medal.getStar_num());
    }

    public void setCanClick(boolean canClick) {
        setClickable(canClick);
        setEnabled(canClick);
    }
}
