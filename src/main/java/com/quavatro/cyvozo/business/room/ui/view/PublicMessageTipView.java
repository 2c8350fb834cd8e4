/*
 * A tappable tip that posts a CloseEvent on the default EventBus when its container is tapped;
 * setBigStyle switches it between a small and a big layout.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.ui.event.CloseEvent;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class PublicMessageTipView extends CustomBaseViewLinear implements View.OnClickListener {
	
	private LinearLayout container;
	private TextView numView;
	
	public PublicMessageTipView(Context context) {
		super(context);
	}
	
	public PublicMessageTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.room_public_message_tip;
	}
	
	@Override
	protected void initViews() {
		container = (LinearLayout) findViewById(R.id.contain);
		container.setOnClickListener(this);
		numView = (TextView) findViewById(R.id.tv_num);
	}
	
	/**
	 * The old children are removed before the new layout is inflated into this view, and initViews
	 * then runs again so that container and numView point at the new views and the click listener
	 * is attached again. Both layouts need a contain view, or setOnClickListener throws on null.
	 */
	public void setBigStyle(boolean isBig) {
		if (isBig) {
			removeAllViews();
			LayoutInflater.from(getContext()).inflate(R.layout.room_public_message_big_tip, this, true);
		} else {
			removeAllViews();
			LayoutInflater.from(getContext()).inflate(R.layout.room_public_message_tip, this, true);
		}
		initViews();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.contain) {
			EventBus.getDefault().post(new CloseEvent());
		}
	}

	public void onEventMainThread(CloseEvent event) {

	}
}
