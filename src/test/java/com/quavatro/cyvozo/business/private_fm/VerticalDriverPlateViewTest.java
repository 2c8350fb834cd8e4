package com.quavatro.cyvozo.business.private_fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.business.private_fm.bean.PrivateFmModelBean;
import com.quavatro.cyvozo.business.private_fm.view.VerticalDriverPlateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The private FM tab plate lays its endless list out from the middle, so that the first tab text
 * on screen is the tab that the reset position names (index 4 % count).
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalDriverPlateViewTest {

    @Test
    public void firstDataSetStartsTheEndlessPlateAtTabFourModuloCount() {
        VerticalDriverPlateView plate = new VerticalDriverPlateView(RuntimeEnvironment.getApplication());
        plate.setData(Arrays.asList(new PrivateFmModelBean.TabBean("A"),
                new PrivateFmModelBean.TabBean("B"), new PrivateFmModelBean.TabBean("C")));
        plate.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(plate.getHeightSize(), View.MeasureSpec.EXACTLY));
        plate.layout(0, 0, 300, plate.getHeightSize());

        TextView first = null;
        for (int i = 0; i < plate.getChildCount() && first == null; i++) {
            View child = plate.getChildAt(i);
            if (child instanceof TextView) {
                first = (TextView) child;
            }
        }
        assertNotNull(first);
        assertEquals("B", first.getText().toString());
    }
}
