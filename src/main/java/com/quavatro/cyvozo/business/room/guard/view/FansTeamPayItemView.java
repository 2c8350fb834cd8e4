/*
 * Selectable recharge option. It shows an icon and a price, reports clicks on its root as the
 * position given to setListener, and toggles selected state on the root and check icon through
 * setSelect and setNormal.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * 功 能: 粉丝团充值Item
 */
public class FansTeamPayItemView extends FrameLayout implements View.OnClickListener {

    public ImageView iconImage;
    public TextView valueText;
    private FrameLayout payRoot;
    private ImageView selectIcon;

    /**
     * Stays 0 until setListener supplies the item's index.
     */
    private int position = 0;
    private PayItemClickListener listener;

    public FansTeamPayItemView(Context context) {
        this(context, null);
    }

    public FansTeamPayItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansTeamPayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        View.inflate(getContext(), R.layout.view_fans_team_buy_pay_item, this);
        iconImage = findViewById(R.id.item_icon);
        valueText = findViewById(R.id.item_value);
        payRoot = findViewById(R.id.pay_root);
        selectIcon = findViewById(R.id.select_icon);

        // Only payRoot is clickable, and its taps route to onClick below.
        payRoot.setOnClickListener(v -> onClick(v));
    }

    public void setListener(int position, PayItemClickListener listener) {
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing; with one, the listener receives the stored
        // position rather than the view.
        if (listener != null) {
            listener.onPayItemClick(position);
        }
    }

    public void setData(int iconResId, String price) {
        iconImage.setImageResource(iconResId);
        valueText.setText(price);
    }

    /**
     * Selected state is set on both the root and the icon so that any state-dependent drawables on
     * them switch together; setNormal clears both.
     */
    public void setSelect() {
        payRoot.setSelected(true);
        selectIcon.setSelected(true);
    }

    public void setNormal() {
        payRoot.setSelected(false);
        selectIcon.setSelected(false);
    }

    public interface PayItemClickListener {
        void onPayItemClick(int position);
    }
}
