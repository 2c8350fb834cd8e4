/*
 * A small label widget that shows a fan-team count and the anchor's group name. getLayoutId names
 * view_fan_team_num to CustomBaseViewFrameLayout, and initViews looks up the two text fields.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.MedalInfoModel;

public class FanTeamCreatorLabelView extends CustomBaseViewFrameLayout {
	private TextView teamNumView;
	private TextView anchorLabelView;

	public FanTeamCreatorLabelView(Context context) {
		super(context);
	}

	public FanTeamCreatorLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//加载View 布局
	@Override
	protected int getLayoutId() {
		return R.layout.view_fan_team_num;
	}

	//初始化 view
	@Override
	protected void initViews() {
		teamNumView = (TextView) findViewById(R.id.fan_team_num);
		anchorLabelView = (TextView) findViewById(R.id.tv_anchor_label);
	}

	public void setUserCardModel(int totalGroupNum, String anchorGroupName) {
		// The count text comes from MedalInfoModel.getMedalCount, and a null group name is turned
		// into an empty string before setText.
		String groupNum = MedalInfoModel.getMedalCount(totalGroupNum);
		teamNumView.setText(groupNum);
		anchorLabelView.setText(TextUtils.isEmpty(anchorGroupName) ? "" : anchorGroupName);
	}
}
