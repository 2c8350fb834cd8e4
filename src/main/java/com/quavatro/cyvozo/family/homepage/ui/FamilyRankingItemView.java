/*
 * Shows one row of a family contribution ranking: avatar, name and formatted contribution under a
 * TOP label. Tapping the row starts FamilyHomepageActivity for the entry's id. Both constructors
 * call onShow, which inflates the layout, so the child views exist before setPosition or setData
 * run. setData stores the entry that the click handler reads later.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import torviNor.widget.CyvoZoBaseView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.homepage.entity.FamilyContributionEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class FamilyRankingItemView extends CyvoZoBaseView {

    SimpleDraweeView portrait;
    TextView topText, pointText, nameText;
    FamilyContributionEntity.ContributionData.FamilyRank.FamilyRankMember contribution;
    long familyId;

    public FamilyRankingItemView(Context context) {
        super(context);
        onShow();
    }


    public FamilyRankingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onShow();
    }

    @Override
    public void onShow() {
        super.onShow();
        setContentView(R.layout.layout_family_ranking_item_view);
        portrait = findViewById(R.id.family_rank_protrait_sdv);
        nameText = findViewById(R.id.family_name);
        topText = findViewById(R.id.family_top_tv);
        pointText = findViewById(R.id.family_point);
        setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        // A click does nothing when there is no entry, when the id is not positive, or when the id
        // equals familyId, so the current family never reopens itself.
        if (contribution == null ||contribution.id <= 0 || familyId == contribution.id) return;
        FamilyHomepageActivity.startActivity(getContext(), contribution.id, false, "family_rank");

    }


    public void setPosition(int position) {
        // Position 1 gives the label TOP1.
        topText.setText("TOP" + position);


    }

    public void setData(FamilyContributionEntity.ContributionData.FamilyRank.FamilyRankMember contribution) {
        this.contribution = contribution;
        if (contribution == null) {
            // A null entry resets the row to the default avatar and placeholder name only while
            // points are shown, so a row already reset is left alone.
            if (!TextUtils.isEmpty(pointText.getText())) {
                portrait.setImageResource(R.drawable.default_head_perfect);
                nameText.setText("虚位以待");
                pointText.setText("");
            }

        } else {
            ImageLoader2.loadImage(contribution.avatar, portrait, R.drawable.default_head_perfect);
            nameText.setText(contribution.name);
            pointText.setText(FamilyContributionEntity.getContribution(contribution.contribution));
        }

    }
}
