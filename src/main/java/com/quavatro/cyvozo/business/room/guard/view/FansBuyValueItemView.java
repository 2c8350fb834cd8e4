/*
 * One selectable price option card on the buy screen: it shows a name, a value and an optional
 * description, and reports a tap on its value area to a listener with the option's id and count.
 * The owner sets the id with setListener and the count with setData, and switches the look between
 * setSelect and setNormal. The one- and two-argument constructors chain to the three-argument one,
 * which alone runs initView.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class FansBuyValueItemView extends CardView implements View.OnClickListener {

	private OnValueItemClickListener listener;
	/**
	 * Stays 0 until setListener runs, so a click before then reports id 0.
	 */
	private int valueId = 0;                //类型
	private TextView nameView;
	private TextView valueView;
	private TextView descView;
	private ImageView valueRoot;
	private ImageView selectIcon;
	/**
	 * Set by setData and reported on click; it is 0 before any setData.
	 */
	private int valueCount;

	public interface OnValueItemClickListener {
		void onValueItemClick(int type, int count);
	}

	public FansBuyValueItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FansBuyValueItemView(Context context) {
		this(context, null);
	}

	public FansBuyValueItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		Typeface dinFontType = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
		View.inflate(getContext(), R.layout.view_fans_buy_value_item, this);
		nameView = (TextView) findViewById(R.id.item_name);
		valueView = (TextView) findViewById(R.id.item_value);
		valueView.setTypeface(dinFontType);

		descView = (TextView) findViewById(R.id.item_desc);
		valueRoot = (ImageView) findViewById(R.id.value_root);
		selectIcon = (ImageView) findViewById(R.id.select_icon);
		// Only the value background image listens, so taps on the card outside it report nothing.
		valueRoot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onValueItemClick(valueId, valueCount);
		}
	}


	public int getValueId() {
		return valueId;
	}

	/**
	 * The id and listener are set together, and calling this again replaces both.
	 */
	public void setListener(int type, OnValueItemClickListener listener) {
		this.valueId = type;
		this.listener = listener;
	}

	public void setData(String name, CharSequence value, String desc, int valueCount) {
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		this.valueCount = valueCount;
		nameView.setText(name);
		valueView.setText(value);
		// An empty description sets its view to GONE, so the card drops that row rather than
		// keeping blank space.
		if (TextUtils.isEmpty(desc)) {
			descView.setVisibility(View.GONE);
		} else {
			descView.setVisibility(View.VISIBLE);
			descView.setText(desc);
		}
	}

	public void setSelect() {
		nameView.setTextColor(Color.parseColor(""));
		valueView.setTextColor(Color.parseColor(""));
		valueRoot.setBackgroundResource(R.drawable.fans_buy_item_bg);
		// setSelected turns on the icon's selected state, which setNormal resets along with the
		// white background.
		selectIcon.setSelected(true);
	}

	public void setNormal() {
		nameView.setTextColor(Color.parseColor(""));
		valueView.setTextColor(Color.parseColor(""));
		valueRoot.setBackgroundResource(R.color.white);
		selectIcon.setSelected(false);
	}
}
