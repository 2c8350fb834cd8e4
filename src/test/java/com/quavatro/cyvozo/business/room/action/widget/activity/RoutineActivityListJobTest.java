package com.quavatro.cyvozo.business.room.action.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.businessspecific.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The create-room screen's activity list: a row the host checks stays checked, and stays among the
 * chosen activities, when the list binds it again (scrolled off and back, or a new style).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutineActivityListJobTest {
    @Test
    public void aCheckedRowStaysCheckedWhenItIsBoundAgain() {
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoutineActivityListAdapter adapter = new RoutineActivityListAdapter(activity);
        ActivityDataModel.ActivityItemData quiz = new ActivityDataModel.ActivityItemData();
        quiz.id = 31;
        quiz.title = "Evening quiz";
        quiz.actionType = ActivityDataModel.ActivityItemData.SELECT_ACTION;
        List<ActivityDataModel.ActivityItemData> rows = new ArrayList<>();
        rows.add(quiz);
        adapter.setData(rows);
        ItemViewHolder holder = adapter.onCreateBaseViewHolder(new FrameLayout(activity), quiz.actionType);
        adapter.onBindViewHolder(holder, 0);
        RoutineActivityListItem row = (RoutineActivityListItem) holder.itemView;

        row.performClick();
        adapter.onBindViewHolder(holder, 0);

        assertTrue(((CheckBox) row.findViewById(R.id.action_check)).isChecked());
        assertEquals(Collections.singletonList(quiz), adapter.getSelectedItems());
    }
}
