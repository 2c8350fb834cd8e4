package com.quavatro.cyvozo.business.commercial.gain.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.gain.conversion.ui.adapter.ConversionPointAdapter;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionPointModel;
import com.quavatro.cyvozo.businessspecific.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The conversion list shows per row the diamonds and what they are worth, in points or money. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversionPointAdapterTest {

    private static ConversionPointModel option(double gold, int point, double money) {
        ConversionPointModel model = new ConversionPointModel();
        model.gold = gold;
        model.point = point;
        model.money = money;
        return model;
    }

    @Test
    public void rowsShowDiamondsWithPointsOrMoneyAndRowViewsAreReused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setContext(activity.getApplication());
        FrameLayout parent = new FrameLayout(activity);

        ConversionPointAdapter points = new ConversionPointAdapter(activity, "");
        points.setData(Arrays.asList(option(12.5, 125, 0), option(3.0, 30, 0)));
        assertEquals(2, points.getCount());
        View row = points.getView(0, null, parent);
        assertEquals("12.5", ((TextView) row.findViewById(R.id.txt_diamonds)).getText().toString());
        assertEquals("125" + activity.getString(R.string.charge_cyvozo_point),
                ((TextView) row.findViewById(R.id.txt_points)).getText().toString());
        View reused = points.getView(1, row, parent);
        assertSame(row, reused);
        assertEquals("3", ((TextView) reused.findViewById(R.id.txt_diamonds)).getText().toString());

        ConversionPointAdapter money = new ConversionPointAdapter(activity, "TYPE_MONEY");
        money.setData(Arrays.asList(option(10, 100, 1.5)));
        View moneyRow = money.getView(0, null, parent);
        assertEquals("1.5" + activity.getString(R.string.gain_money),
                ((TextView) moneyRow.findViewById(R.id.txt_points)).getText().toString());
    }
}
