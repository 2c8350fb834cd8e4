/*
 * A title row widget that inflates its own layout as children and takes its text from the
 * fansTeamTitle XML attribute. Every constructor chains into the three-argument one.
 */
package com.quavatro.cyvozo.business.room.guard.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

public class FansTeamTitleView extends LinearLayout {
	public FansTeamTitleView(Context context) {
		this(context, null);
	}

	public FansTeamTitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FansTeamTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);


		LayoutInflater.from(context).inflate(R.layout.layout_fans_team_title, this);
		//提取布局属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FansTeamTitleView);

		String name = typedArray.getString(R.styleable.FansTeamTitleView_fansTeamTitle);
		// An absent or empty attribute keeps whatever text the inflated layout declares for
		// title_name, so instances built in code with null attrs show that default.
		if (!TextUtils.isEmpty(name)) {
			TextView titleName = (TextView) findViewById(R.id.title_name);
			titleName.setText(name);
		}
	}


}
