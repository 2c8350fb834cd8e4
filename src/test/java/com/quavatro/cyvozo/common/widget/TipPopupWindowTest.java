package com.quavatro.cyvozo.common.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipPopupWindowTest {

    /** The room's turntable tip: a pointing-down bubble shown over the fun icon. */
    @Test
    public void showsATipInTheAltBubbleOverItsAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        TipPopupWindow tip = TipPopupWindow.create(activity, R.layout.turntable_popup_tip_one_line, false, PopupTip.ALT_STYLE,
                view -> ((TextView) view.findViewById(R.id.txt_content)).setText("Spin the wheel"));
        tip.showAbove(anchor);
        assertTrue(tip.isShowing());
        assertTrue(tip.getContentView().getBackground() != null);
    }
}
