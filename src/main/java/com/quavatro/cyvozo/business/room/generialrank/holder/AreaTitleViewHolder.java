/*
 * Binds a section header row from an AreaBTitleInfo: a colored container background, an optional
 * track icon and track caption, and the section title. When either track element is present, the
 * title goes into the side title view; otherwise it goes into a centered title view. The holder
 * sets no click listener, so it keeps the base class's empty onClick.
 */
package com.quavatro.cyvozo.business.room.generialrank.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaBTitleInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankViews;
import com.quavatro.cyvozo.businessspecific.R;

public class AreaTitleViewHolder extends BaseRankViewHolder {

    private RelativeLayout titleContainer;
    private SimpleDraweeView titleIcon;
    private TextView titleIconDesc;
    private TextView titleDesc;
    private TextView titleDescCenter;

    public AreaTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        titleContainer = itemView.findViewById(R.id.title_container);
        titleIcon = itemView.findViewById(R.id.title_icon);
        titleIconDesc = itemView.findViewById(R.id.title_icon_desc);
        titleDesc = itemView.findViewById(R.id.title_desc);
        titleDescCenter = itemView.findViewById(R.id.title_desc_center);
    }

    @Override
    public void resetViews() {
        // bindData only ever makes the icon, icon caption and centered title visible, so reset
        // hides them. titleDesc keeps its visibility here because bindData sets it on both
        // branches.
        titleIcon.setVisibility(View.GONE);
        titleIconDesc.setVisibility(View.GONE);
        titleDescCenter.setVisibility(View.GONE);
        titleDesc.setText("");
    }

    @Override
    public void bindData(BaseItemInfo item,int position) {
        if (item == null || !(item instanceof AreaBTitleInfo)) {
            return;
        }
        AreaBTitleInfo itemInfo = (AreaBTitleInfo) item;
        // The container background is built from startColor and endColor, with all four trailing
        // values set to 0.
        GenerialRankViews.setLabelBackground(titleContainer,itemInfo.startColor,"#ff",
                itemInfo.endColor,"#ff",0,0,0,0);
        // This is set when trackDesc or trackIconUrl is non-empty; for example, an icon URL with
        // an empty caption still counts.
        boolean hasTrackTitle = false;
        if (!TextUtils.isEmpty(itemInfo.trackDesc)) {
            hasTrackTitle = true;
            titleIconDesc.setVisibility(View.VISIBLE);
            titleIconDesc.setText(itemInfo.trackDesc);
            applyTextColor(itemInfo.trackColor,titleIconDesc);
        }
        if (!TextUtils.isEmpty(itemInfo.trackIconUrl)) {
            hasTrackTitle = true;
            titleIcon.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(itemInfo.trackIconUrl,titleIcon,-1,
                    51,
                    22);
        }
        // After this branch, exactly one of the two title views is visible.
        if (hasTrackTitle) {
            titleDescCenter.setVisibility(View.GONE);
            titleDesc.setVisibility(View.VISIBLE);
            titleDesc.setText(itemInfo.title);
            applyTextColor(itemInfo.titleColor,titleDesc);
        } else {
            titleDesc.setVisibility(View.GONE);
            titleDescCenter.setVisibility(View.VISIBLE);
            titleDescCenter.setText(itemInfo.title);
            applyTextColor(itemInfo.titleColor,titleDescCenter);
        }
    }

}
