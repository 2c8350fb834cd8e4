/*
 * One row in the viewer's list of contribution tasks: an icon and a status text, both chosen from
 * the task's status, next to the task's message. Both constructors build the child views right
 * away, so setData can be called straight after construction.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.homepage.entity.FamilyContributionEntity;

public class FamilyContributionItemView extends CyvoZoBaseView {

    ImageView statusIcon;
    TextView descView;
    TextView statusView;

    public FamilyContributionItemView(Context context) {
        super(context);
        initView();
    }

    public FamilyContributionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.layout_family_contribution_item_view);
        statusIcon = (ImageView) findViewById(R.id.status_ic);
        descView = (TextView) findViewById(R.id.contribution_desc_tv);
        statusView = (TextView) findViewById(R.id.status_tv);
    }

    public void setData(FamilyContributionEntity.ContributionData.ContributionTask data) {
        // A null task leaves the row showing whatever it had before.
        if(data != null){
            // Status 0 means to do. Every other value, not just 1, shows the finished icon and
            // text.
            statusIcon.setImageResource(data.status == 0 ? R.drawable.family_contribution_task_todo_icon : R.drawable.family_contribution_task_finish_icon);
            statusView.setText(data.status == 0 ? R.string.family_todo_str : R.string.family_finish_str);
            descView.setText(data.message);
        }
    }
}
