/*
 * LinearLayout that inflates layout_operate_view into itself and exposes three of its children
 * (the txt_time_distance text, the btn_follow button and the img_msg image) through getters for
 * callers to fill in. Every constructor leads to the three-argument one, so the layout is always
 * inflated and bound.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

public class OperateBaseItemView extends LinearLayout {

	private TextView timeDistanceText;
	private Button followButton;
	private ImageView msgImage;

	public OperateBaseItemView(Context context) {
		this(context, null);
	}

	public OperateBaseItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OperateBaseItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Attaching to this view puts the inflated children directly inside it, which is why
		// bindViews can find them.
		LayoutInflater.from(context)
				.inflate(R.layout.layout_operate_view, this, true);

		bindViews();
	}

	private void bindViews() {
		timeDistanceText = (TextView) findViewById(R.id.txt_time_distance);
		followButton = (Button) findViewById(R.id.btn_follow);
		msgImage = (ImageView) findViewById(R.id.img_msg);
	}

	public TextView getTxtTimeDistance() {
		return timeDistanceText;
	}

	public Button getBtnFollow() {
		return followButton;
	}

	public ImageView getImgMsg() {
		return msgImage;
	}
}
