/*
 * A two-tab switch between a party ranking and a star ranking. Each selection restyles both pairs
 * of tab labels, sets this frame's own background color and recolors and re-tilts the
 * SocialHourListRankSwitchBackgroundView. The two tabs use the same two colors with their roles
 * swapped. initViews applies the party style without calling back. Later taps restyle first and
 * then notify SwitchCallback.
 */
package com.quavatro.cyvozo.business.audio.hourlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 互动语音房-整点榜单排行切换
 */

public class SocialHourListRankSwitchView extends CustomBaseViewFrameLayout implements View.OnClickListener {

    private TextView partyTextView;
    private TextView partyEnTextView;
    private TextView starTextView;
    private TextView starEnTextView;

    private SocialHourListRankSwitchBackgroundView backgroundView;

    private SwitchCallback callback;

    public void setCallback(SwitchCallback callback) {

        this.callback = callback;
    }

    public SocialHourListRankSwitchView(Context context) {
        super(context);
    }

    public SocialHourListRankSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_social_hour_list_rank_switch_view;
    }

    @Override
    protected void initViews() {

        this.partyTextView = findViewById(R.id.social_switch_party_tv);
        this.partyEnTextView = findViewById(R.id.social_switch_party_en_tv);

        this.starTextView = findViewById(R.id.social_switch_star_tv);
        this.starEnTextView = findViewById(R.id.social_switch_star_en_tv);

        this.backgroundView = findViewById(R.id.social_switch_bg);

        findViewById(R.id.social_switch_party).setOnClickListener(this);
        findViewById(R.id.social_switch_star).setOnClickListener(this);

        // The initial state is the party tab, matching the list view's starting rankType of 0, and
        // no callback fires.
        selectParty();
    }

    /**
     * Highlights and enlarges the party labels. It also gives the frame and the slanted shape the
     * opposite colors from selectStar, with the slant tilted left.
     */
    private void selectParty() {

        applyTextColor(this.partyTextView, true);
        applyTextColor(this.partyEnTextView, true);
        applyTextColor(this.starTextView, false);
        applyTextColor(this.starEnTextView, false);

        this.setBackgroundColor(getResources().getColor(R.color.color_4C4C4C));

        // Only the main labels change size; the En labels change color only.
        applyTextSize(this.partyTextView, true);
        applyTextSize(this.starTextView, false);

        if (this.backgroundView != null) {
            this.backgroundView.setColorAndSlantDirection(
                getResources().getColor(R.color.black),
                true
            );
        }
    }

    private void selectStar() {

        applyTextColor(this.partyTextView, false);
        applyTextColor(this.partyEnTextView, false);
        applyTextColor(this.starTextView, true);
        applyTextColor(this.starEnTextView, true);

        this.setBackgroundColor(getResources().getColor(R.color.black));

        applyTextSize(this.starTextView, true);
        applyTextSize(this.partyTextView, false);

        if (this.backgroundView != null) {
            this.backgroundView.setColorAndSlantDirection(getResources().getColor(R.color.color_4C4C4C), false);
        }
    }

    /**
     * Selected labels get one accent color and unselected labels another. Null views are skipped,
     * so a layout that lacks a label still works.
     */
    private void applyTextColor(TextView textView, boolean selected) {

        if (textView == null) {
            return;
        }

        if (selected) {
            textView.setTextColor(getResources().getColor(R.color.color_FF0055));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_80ffffff));
        }
    }

    /**
     * 12sp for the selected main label and 10sp for the other.
     */
    private void applyTextSize(TextView textView, boolean selected) {

        if (textView == null) {
            return;
        }

        if (selected) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
    }

    /**
     * The visuals change even when no callback is set. The callback runs afterwards, so the host
     * is notified after the tab has already been restyled.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.social_switch_party) {
            // 派对榜
            selectParty();
            if (this.callback != null) {
                this.callback.onPartySelected();
            }
        } else if (v.getId() == R.id.social_switch_star) {
            // 明星榜
            selectStar();
            if (this.callback != null) {
                this.callback.onStarSelected();
            }
        }
    }

    public interface SwitchCallback {

        void onPartySelected();

        void onStarSelected();
    }
}
