/*
 * Builds a vertical list of task rows inside a single inner, centered LinearLayout. setTasks
 * removes the old rows and inflates one row per non-null entry. It picks each row's icon and
 * right-hand text from the entry's state, then attaches the rows in list order.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTaskEntity;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝团任务列表
 *
 */
public class FansTeamTaskItemView extends LinearLayout {
    /**
     * Created once in init and reused for every row that setTasks inflates.
     */
    private LayoutInflater inflater;
    private LinearLayout container;

    public FansTeamTaskItemView(Context context) {
        super(context);
        init();
    }

    public FansTeamTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FansTeamTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        inflater = LayoutInflater.from(getContext());

        // All rows go into this child rather than into the view itself, so
        // container.removeAllViews() in setTasks clears only task rows.
        container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.CENTER);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setTasks(List<FansTaskEntity.FansTaskDataItemEntity> dataArray) {
        // Clearing before the empty check means a null or empty list leaves the view empty rather
        // than showing stale rows.
        container.removeAllViews();
        if (CollectionUtils.isEmpty(dataArray)) {
            return;
        }
        List<View> itemViews = new ArrayList<>(dataArray.size());
        for (FansTaskEntity.FansTaskDataItemEntity dataEntity : dataArray) {
            if (dataEntity == null) {
                continue;
            }
            // Inflating against container with attachToRoot false gives each row the LinearLayout
            // params from its XML without adding it yet.
            View itemView = inflater.inflate(R.layout.view_fans_team_task_item, container, false);
            ImageView stateView = (ImageView) itemView.findViewById(R.id.iv_status_view);
            TextView descView = (TextView) itemView.findViewById(R.id.tv_desc_view);
            TextView valueView = (TextView) itemView.findViewById(R.id.tv_value_view);

            descView.setText(dataEntity.task_desc);
            // State 0 shows the pending icon and the reward text. Any other value, such as 1 or
            // -1, counts as finished and shows the fixed completed label instead.
            if (dataEntity.state == 0) {
                stateView.setImageResource(R.drawable.mission);
                valueView.setText(dataEntity.reward_desc);
            } else {
                stateView.setImageResource(R.drawable.mission_finish);
                valueView.setText("已完成");
            }
            itemViews.add(itemView);
        }
        // Rows are attached only after all of them are built, in list order, with null entries
        // already skipped.
        for (int i = 0; i < itemViews.size(); i++) {
            View v = itemViews.get(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            v.setLayoutParams(lp);
            container.addView(v);
        }

    }

}
