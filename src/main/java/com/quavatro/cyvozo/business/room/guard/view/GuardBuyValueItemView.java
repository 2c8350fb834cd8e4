/*
 * A selectable card for one purchase package. setData fills in the name, the price and the
 * description, and shows a year badge when the count is 300. setListener attaches the package id,
 * and a tap on the price area reports that id and the count to the listener. setSelect and
 * setNormal recolor the text and backgrounds for the chosen and unchosen states.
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

public class GuardBuyValueItemView extends CardView implements View.OnClickListener {

    private TextView nameView;
    private TextView valueView;
    private TextView descView;
    private ImageView valueRootView;
    private ImageView selectIconView;
    private TextView diamondView;
    /**
     * Unit text the layout gave diamondView, kept so setData can restore it after switching to the
     * ten-thousand unit.
     */
    private CharSequence defaultDiamondUnit;
    private TextView yearIconView;

    /**
     * Holds the count passed to setData, not its value argument; this is what the click listener
     * receives.
     */
    private int value;  //  数量
    private int guardValueId = 0;   //  套餐Id
    private boolean isYearItem;

    private OnValueItemClickListener listener;

    public interface OnValueItemClickListener {

        void onValueItemClick(int id, int num);
    }


    public GuardBuyValueItemView(Context context) {
        this(context, null);
    }

    public GuardBuyValueItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardBuyValueItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        // Inflates straight into this CardView, so the ids below are found among its children.
        View.inflate(getContext(), R.layout.view_groud_buy_value_item, this);

        // The number font is loaded from assets through the service and applied only to the price
        // text.
        TypefaceService typefaceService = ServiceLocator.getInstance().getService(TypefaceService.class);
        Typeface typeface = typefaceService.loadTypeface(
                getContext().getAssets(),
                "DINCond-Bold-Num-Regular.ttf");

        nameView = (TextView) findViewById(R.id.item_name);
        valueView = (TextView) findViewById(R.id.item_value);
        valueView.setTypeface(typeface);
        descView = (TextView) findViewById(R.id.item_desc);
        valueRootView = (ImageView) findViewById(R.id.value_root);
        selectIconView = (ImageView) findViewById(R.id.select_icon);
        diamondView = (TextView) findViewById(R.id.tv_diamond);
        defaultDiamondUnit = diamondView.getText();
        yearIconView = (TextView) findViewById(R.id.year_groud_icon);
        // Only the price area gets this click listener.
        valueRootView.setOnClickListener(this::onClick);
    }


    @Override
    public void onClick(View view) {
        // Without a listener from setListener, taps are ignored.
        if (listener != null) {
            listener.onValueItemClick(this.guardValueId, this.value);
        }
    }

    public int getGuardValueId() {
        return guardValueId;
    }

    /**
     * Replaces any earlier id and listener; the id is what onClick reports.
     */
    public void setListener(int guardValueId, OnValueItemClickListener listener) {
        this.guardValueId = guardValueId;
        this.listener = listener;
    }

    public void setData(String desc, int value, String diamondDesc, int count) {
        this.value = count;
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }

        // A count of exactly 300 marks the year package; setSelect and setNormal restyle its badge
        // only in that case, so setData must run first.
        if (count == 300) {
            isYearItem = true;
        } else {
            isYearItem = false;
        }
        if (isYearItem) {
            yearIconView.setVisibility(VISIBLE);
        } else {
            yearIconView.setVisibility(GONE);
        }
        nameView.setText(desc);

        // Prices of 100000 or more are shown in units of ten thousand with integer division; for
        // example, 150000 shows 15 and 125000 shows 12, while 99999 is shown as is.
        int diamond = value;
        if (value >= 10 * 10000) {
            diamond /= 10000;
            // Below the threshold the unit text is restored to the one the layout set.
            diamondView.setText("万钻石");
        } else {
            diamondView.setText(defaultDiamondUnit);
        }

        valueView.setText(String.valueOf(diamond));  //  钻石数
        descView.setText(diamondDesc);
    }

    public void setSelect() {
        nameView.setTextColor(Color.parseColor("#FFFFFF"));
        valueView.setTextColor(Color.parseColor("#FFFFFF"));
        diamondView.setTextColor(Color.parseColor("#FFFFFF"));
        descView.setTextColor(Color.parseColor("#FFFFFF"));
        // Non-year items leave the badge untouched, since it is hidden.
        if (isYearItem) {
            yearIconView.setBackgroundResource(R.drawable.bg_buy_year_groud_icon_select);
            yearIconView.setTextColor(Color.parseColor("#5317E7"));
        }
        valueRootView.setBackgroundResource(R.drawable.groud_buy_item_bg);
        selectIconView.setSelected(true);
    }

    public void setNormal() {
        nameView.setTextColor(Color.parseColor("#333333"));
        valueView.setTextColor(Color.parseColor("#5317E7"));
        diamondView.setTextColor(Color.parseColor("#5317E7"));
        descView.setTextColor(Color.parseColor("#999999"));
        if (isYearItem) {
            yearIconView.setBackgroundResource(R.drawable.bg_buy_year_groud_icon);
            yearIconView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        valueRootView.setBackgroundResource(R.color.white);
        selectIconView.setSelected(false);
    }


}
