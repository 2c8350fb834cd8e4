/*
 * Binds an AreaCTitleInfo into a section title row of the rank list: a two-colour background, an
 * optional track icon and track text, and a title placed beside the track or centred when neither
 * track part is present. resetViews hides the track parts and the centred title and clears the
 * side title's text, because bindData only ever turns them on. It follows the same steps as
 * AreaCExtraTitleHolder but without the light sweep or click handling. Both of its background
 * colours use the same alpha string.
 */
package com.quavatro.cyvozo.business.room.generialrank.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCTitleInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankViews;
import com.quavatro.cyvozo.businessspecific.R;

public class AreaCTitleHolder extends BaseRankViewHolder {

    private RelativeLayout titleContainer;
    private SimpleDraweeView trackIcon;
    private TextView trackIconDesc;
    private TextView titleDesc;
    private TextView titleDescCenter;

    public AreaCTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View view) {
        titleContainer = view.findViewById(R.id.title_container);
        trackIcon = view.findViewById(R.id.title_icon);
        trackIconDesc = view.findViewById(R.id.title_icon_desc);
        titleDesc = view.findViewById(R.id.title_desc);
        titleDescCenter = view.findViewById(R.id.title_desc_center);
    }

    @Override
    public void resetViews() {
        // INVISIBLE keeps the icon's layout space while the other parts collapse with GONE.
        trackIcon.setVisibility(View.INVISIBLE);
        trackIconDesc.setVisibility(View.GONE);
        titleDescCenter.setVisibility(View.GONE);

        titleDesc.setText("");
    }

    @Override
    public void bindData(BaseItemInfo item, int position) {
        if (item == null || !(item instanceof AreaCTitleInfo)) {
            return;
        }

        AreaCTitleInfo info = (AreaCTitleInfo) item;
        GenerialRankViews.setLabelBackground(titleContainer, info.startColor, "#ff", info.endColor, "#ff", 0, 0, 0, 0);

        // A non-empty track text or a non-empty icon URL each counts as a track, and both may show
        // together.
        boolean isTrackShow = false;
        if (!TextUtils.isEmpty(info.trackDesc)) {
            isTrackShow = true;
            trackIconDesc.setVisibility(View.VISIBLE);
            trackIconDesc.setText(info.trackDesc);
            applyTextColor(info.trackColor, trackIconDesc);
        }

        if (!TextUtils.isEmpty(info.trackIconUrl)) {
            isTrackShow = true;
            trackIcon.setVisibility(View.VISIBLE);
            // The icon is sized 51 by 22 here, narrower than the 61 used in the extra title row.
            GenerialRankSizes.loadImage(info.trackIconUrl, trackIcon, -1, 51, 22);
        }

        // The title goes to titleDesc when a track is shown and to titleDescCenter otherwise, and
        // only the centred slot is hidden when not used.
        if (isTrackShow) {
            titleDescCenter.setVisibility(View.GONE);
            setTitle(info.title, info.titleColor, titleDesc);
        } else {
            titleDesc.setVisibility(View.GONE);
            setTitle(info.title, info.titleColor, titleDescCenter);
        }
    }

    /**
     * An empty title leaves the chosen view as it was, so it stays hidden only if it was already
     * hidden.
     */
    private void setTitle(String title, String titleColor, TextView titleView) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            applyTextColor(titleColor, titleView);
        }
    }
}
