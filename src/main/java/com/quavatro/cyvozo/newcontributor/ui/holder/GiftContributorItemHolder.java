/*
 * Full-list contributor row: reuses the base binding, then writes the contribution text again,
 * which also happens when the model has no user and the base bind returned early.
 */
package com.quavatro.cyvozo.newcontributor.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;

public class GiftContributorItemHolder extends BaseContributorHolder {
    public GiftContributorItemHolder(View itemView, Context context, boolean showRank, boolean preview) {
        super(itemView, context, showRank, preview);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData(GiftContributorModel data, int position) {
        super.bindData(data, position);
        if (data != null) {
            // Sets the same text as the base class.
            contributionView.setText(data.contribution + " 映币");
        }
    }
}
