/*
 * Preview contributor row: after the base binding it shows the contribution, a one-based rank
 * label and a colour for the first three positions.
 */
package com.quavatro.cyvozo.newcontributor.ui.holder;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;

public class PreviewContributorItemHolder extends BaseContributorHolder {
    public PreviewContributorItemHolder(View itemView, Context context, boolean showRank, boolean preview) {
        super(itemView, context, showRank, preview);
    }

    @Override
    public void bindData(GiftContributorModel data, int position) {
        super.bindData(data, position);
        if (data != null) {
            contributionView.setText(data.contribution + " 映币");
            // The label uses the position plus one, so position 0 reads "NO1"; it replaces the
            // rank text set by the base class.
            rankView.setText("NO" + (position + 1));
            // Only positions 0 to 2 get a colour; for later positions no colour is set, so the
            // view keeps its current one.
            if (position == 0) {
                rankView.setTextColor(this.getContext().getResources().getColor(R.color.color_E0A638));
            } else if (position == 1) {
                rankView.setTextColor(this.getContext().getResources().getColor(R.color.color_8D9AC9));
            } else if (position == 2) {
                rankView.setTextColor(this.getContext().getResources().getColor(R.color.color_E59366));
            }
        }
    }
}
