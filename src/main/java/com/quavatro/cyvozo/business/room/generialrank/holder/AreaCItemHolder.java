/*
 * Binds an AreaCItemInfo into one ranked user row: rank, portrait, live badge, nickname, score and
 * a divider, each drawn only when its data is present. The row whose user uid matches the current
 * room creator's id is highlighted with a gradient background, an optional marker icon and the
 * diff_score text. initViews sets the typeface for the numeric fields once, and resetViews clears
 * text and hides the parts that bindData only switches on. Tapping the row posts a BaseItemHolder
 * wrapping the holder's item on the default EventBus, and rapid repeat taps are dropped.
 */
package com.quavatro.cyvozo.business.room.generialrank.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.BaseItemHolder;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankViews;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import de.greenrobot.event.EventBus;

public class AreaCItemHolder extends BaseRankViewHolder {

    private RelativeLayout itemContainer;
    private TextView rank;
    private SimpleDraweeView headIcon;
    private SimpleDraweeView liveStatus;
    private SimpleDraweeView currentIcon;
    private RelativeLayout infoContainer;
    private TextView nickname;
    private TextView score;
    private TextView distance;
    private TextView distanceScore;
    private View divider;
    private View selectBg;

    public AreaCItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View view) {
        itemContainer = view.findViewById(R.id.c_item_container);
        rank = view.findViewById(R.id.c_rank);
        headIcon = view.findViewById(R.id.head_icon);
        liveStatus = view.findViewById(R.id.live_status);
        currentIcon = view.findViewById(R.id.current_icon);
        infoContainer = view.findViewById(R.id.info_container);
        nickname = view.findViewById(R.id.nickname);
        score = view.findViewById(R.id.c_score);

        distance = view.findViewById(R.id.distance);
        distanceScore = view.findViewById(R.id.distance_score);
        divider = view.findViewById(R.id.divider);
        selectBg = view.findViewById(R.id.select_bg);

        // The typeface is loaded once per holder from the app assets through TypefaceService; when
        // it comes back null, the three numeric fields keep their default typeface.
        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(view.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        if (typeface != null) {
            score.setTypeface(typeface);
            rank.setTypeface(typeface);
            distance.setTypeface(typeface);
        }
    }

    @Override
    public void resetViews() {
        currentIcon.setVisibility(View.GONE);
        selectBg.setVisibility(View.GONE);
        // The highlight parts start hidden and are turned on only for the creator's row; bindData
        // sets the divider again on every bind that gets past its early returns.
        divider.setVisibility(View.GONE);
        rank.setText("");
        score.setText("");
        nickname.setText("");

        distance.setVisibility(View.GONE);
        distanceScore.setVisibility(View.GONE);
    }

    @Override
    public void bindData(BaseItemInfo item, int position) {
        // Rows without an AreaCItemInfo or without userInfo return early, so nothing below is set
        // for them, including the click listener.
        if (item == null || !(item instanceof AreaCItemInfo)) {
            return;
        }
        AreaCItemInfo info = (AreaCItemInfo) item;

        if (info.userInfo == null) {
            return;
        }

        UserModel creator = RoomManager.ins().creator;
        // Integer.valueOf parses the uid string, so a uid that is not a decimal integer throws
        // NumberFormatException here. For example, uid "1024" highlights the row only when the
        // creator's id is 1024.
        if (creator != null && !TextUtils.isEmpty(info.userInfo.uid)
                && RoomManager.ins().creator.id == Integer.valueOf(info.userInfo.uid)) {

            selectBg.setVisibility(View.VISIBLE);
            GenerialRankViews.setLabelBackground(selectBg, info.selectStartColor, "#ff", info.selectEndColor, "#00", 0, 0, 0, 0);

            if (!TextUtils.isEmpty(info.currentIcon)) {
                currentIcon.setVisibility(View.VISIBLE);
                GenerialRankSizes.loadImage(info.currentIcon, currentIcon, -1, 7, 18);
            }
            // The diff_score text reuses scoreColor, so it matches the score column.
            if (!TextUtils.isEmpty(info.userInfo.diff_score)) {
                distance.setVisibility(View.VISIBLE);
                distance.setText(info.userInfo.diff_score);
                applyTextColor(info.scoreColor, distance);
            }
        } else {
            // Rows other than the creator's have their info container background cleared to
            // transparent.
            infoContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        if (!TextUtils.isEmpty(info.userInfo.rank)) {
            rank.setText(info.userInfo.rank);
            applyTextColor(info.rankColor, rank);
        }

        headIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(info.userInfo.portrait)) {
            // The view tag holds the last loaded portrait URL, so a rebind with the same URL skips
            // the image load.
            if (headIcon.getTag() != null && headIcon.getTag().equals(info.userInfo.portrait)) {
                GenerialRankLogger.logLogic("c head not need load");
            } else {
                GenerialRankSizes.loadImage(info.userInfo.portrait, headIcon, R.drawable.default_head, 33, 33);
                headIcon.setTag(info.userInfo.portrait);
            }
        } else {
            headIcon.setImageResource(R.drawable.default_head);
            // The tag must be replaced here: if the old URL stayed in it, a later bind back to
            // that URL would be skipped and the default image would remain.
            headIcon.setTag("default_head");
        }

        // The badge needs both a live id on the user and an icon URL. It is hidden explicitly
        // because resetViews does not touch it.
        if (!TextUtils.isEmpty(info.userInfo.liveId) && !TextUtils.isEmpty(info.liveIcon)) {
            liveStatus.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(info.liveIcon, liveStatus, -1, 15, 15);
        } else {
            liveStatus.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.userInfo.nick)) {
            nickname.setText(info.userInfo.nick);
            applyTextColor(info.nickColor, nickname);
        }
        if (!TextUtils.isEmpty(info.userInfo.score)) {
            score.setText(info.userInfo.score);
            applyTextColor(info.scoreColor, score);
        }

        // The last row drops its divider, and every other row shows one.
        divider.setVisibility(info.isLast ? View.GONE : View.VISIBLE);

        // The listener is set on every bind that gets this far, and the method reference routes
        // taps through onClick below.
        itemContainer.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags are discarded before the view id is even checked.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        if (v.getId() == R.id.c_item_container) {
            if (item == null) {
                return;
            }
            // 点击用户item
            EventBus.getDefault().post(new BaseItemHolder(item));

        }
    }
}
