package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.view.View;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.roompk.entity.PKPlayTipEntiry;

import java.util.ArrayList;

/**
 * A board that shows a PK's play tips beside an anchor view.
 */
public interface TipDisplay {

    void showTips(View anchor, ArrayList<PKPlayTipEntiry> tipList);

    /** Shows tips on a board; nothing is shown without an anchor or tips. */
    final class Display {

        private Display() {
        }

        public static void show(View anchor, TipDisplay board, ArrayList<PKPlayTipEntiry> tips) {
            if (anchor == null || board == null || CollectionUtils.isEmpty(tips)) {
                return;
            }
            board.showTips(anchor, tips);
        }
    }
}
