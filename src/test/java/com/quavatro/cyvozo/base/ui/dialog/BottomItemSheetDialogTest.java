package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomItemSheetDialogTest {

    @Test
    public void sheetShowsItsItemsAndTellsWhichWasPicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        BottomItemSheetDialog dialog = new BottomItemSheetDialog(activity);
        dialog.setItems(Arrays.asList(new BottomItemSheetDialog.SheetItem("Save", 0xFF007AFF),
                new BottomItemSheetDialog.SheetItem("Delete", 0xFFFF506D)), picked::add);
        dialog.show();

        LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.bottom_sheet_items);
        assertEquals(2, rows.getChildCount());
        TextView delete = (TextView) rows.getChildAt(1);
        assertEquals("Delete", delete.getText().toString());
        assertEquals(0xFFFF506D, delete.getCurrentTextColor());
        delete.performClick();

        assertEquals("[Delete]", picked.toString());
        assertFalse(dialog.isShowing());
    }
}
