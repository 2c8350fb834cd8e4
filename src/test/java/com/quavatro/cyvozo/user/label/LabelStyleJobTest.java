package com.quavatro.cyvozo.user.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A label tag takes its colour from the palette by index: its text shows the tag colour until
 * selected; an index outside the palette leaves the tag as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelStyleJobTest {

    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] UNSELECTED = {-android.R.attr.state_selected};

    @Test
    public void aTagShowsItsPaletteColourUntilSelected() {
        TextView tag = new TextView(RuntimeEnvironment.getApplication());
        LabelStyleHelper.applyTagStyle(tag, 2, 12);

        ColorStateList colors = tag.getTextColors();
        int tagColour = ContextCompat.getColor(tag.getContext(), R.color.inke_color_503);
        int selectedColour = ContextCompat.getColor(tag.getContext(), R.color.inke_color_12);
        assertEquals(tagColour, colors.getColorForState(UNSELECTED, 0));
        assertEquals(selectedColour, colors.getColorForState(SELECTED, 0));
        assertNotEquals(tagColour, selectedColour);
    }

    @Test
    public void anIndexOutsideThePaletteLeavesTheTagAsItWas() {
        TextView tag = new TextView(RuntimeEnvironment.getApplication());
        LabelStyleHelper.applyTagStyle(tag, LabelStyleHelper.getColorCount(), 12);
        assertNull(tag.getBackground());
    }
}
