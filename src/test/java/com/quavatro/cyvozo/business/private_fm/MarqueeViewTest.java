package com.quavatro.cyvozo.business.private_fm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quavatro.cyvozo.business.private_fm.view.MarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The private FM marquee shows a room name on one line while it fits its width, and adds a second
 * copy to scroll when it does not.
 */
@RunWith(RobolectricTestRunner.class)
public class MarqueeViewTest {

    @Test
    public void textThatFitsShowsOnceAndLongTextGetsAScrollingCopy() {
        MarqueeView marquee = new MarqueeView(RuntimeEnvironment.getApplication());
        marquee.setMaxTextWidthDp(100000);
        marquee.setMarqueeView("Night FM");
        assertEquals(1, marquee.getChildCount());
        assertEquals("Night FM", ((TextView) marquee.getChildAt(0)).getText().toString());

        marquee.setMaxTextWidthDp(0);
        marquee.setMarqueeView("Night FM");
        assertEquals(2, marquee.getChildCount());
        assertEquals("Night FM", ((TextView) marquee.getChildAt(1)).getText().toString());
    }
}
