/*
 * Binds one ranked user row in the general rank list from an AreaBItemInfo. The base constructor
 * runs initViews once, which finds the child views and gives the score a numeric typeface; each
 * bind then runs resetViews before bindData fills the row. Optional pieces such as the header
 * background, tag, live badge and divider are shown only when their data is present, so reset
 * defaults them to hidden or empty. A tap on the row container posts the bound item on the default
 * EventBus.
 */
package com.quavatro.cyvozo.business.room.generialrank.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaBItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.BaseItemHolder;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankViews;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class AreaBViewHolder extends BaseRankViewHolder {

    private RelativeLayout itemContainer;
    private RelativeLayout headContainer;
    private SimpleDraweeView headBg;
    private TextView nicknameView;
    private SimpleDraweeView headIcon;
    private SimpleDraweeView liveStatus;
    private TextView tagView;
    private TextView scoreView;
    private View dividerView;

    public AreaBViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        itemContainer = itemView.findViewById(R.id.b_item_container);
        headContainer = itemView.findViewById(R.id.head_container);
        headBg = itemView.findViewById(R.id.head_bg);
        nicknameView = itemView.findViewById(R.id.nickname);
        headIcon = itemView.findViewById(R.id.head_icon);
        liveStatus = itemView.findViewById(R.id.live_status);
        tagView = itemView.findViewById(R.id.b_tag);
        scoreView = itemView.findViewById(R.id.b_score);
        dividerView = itemView.findViewById(R.id.divider);
        TypefaceService service = ServiceLocator.getInstance().getService(TypefaceService.class);
        // The score font is optional: if the typeface service returns null, the score keeps the
        // layout's font.
        Typeface typeface = service.loadTypeface(itemView.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        if (typeface != null) {
            scoreView.setTypeface(typeface);
        }
    }

    @Override
    public void resetViews() {
        // bindData only ever makes the tag, live badge and divider visible, so hiding them here
        // stops a recycled row from showing the previous user's state. Score and nickname are
        // cleared because bindData leaves them untouched when the new values are empty.
        tagView.setVisibility(View.GONE);
        liveStatus.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        scoreView.setText("");
        nicknameView.setText("");
    }

    @Override
    public void bindData(BaseItemInfo item,int position) {
        // Any other item type, or an item without userInfo, returns before drawing and leaves the
        // row as resetViews left it.
        if (item == null || !(item instanceof AreaBItemInfo)) {
            return;
        }
        AreaBItemInfo itemInfo = (AreaBItemInfo) item;
        if (itemInfo.userInfo == null) {
            return;
        }
        // The header background is set visible or gone on both branches, which is why resetViews
        // need not touch it.
        if (!TextUtils.isEmpty(itemInfo.userInfo.head_bg_img)) {
            headBg.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(itemInfo.userInfo.head_bg_img,headBg,-1,
                    93,35);
        } else {
            headBg.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemInfo.userInfo.tags)) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(itemInfo.userInfo.tags);
            applyTextColor(itemInfo.tagTextColor,tagView);
            // The tag's background passes tagBgColor for both of its color arguments.
            GenerialRankViews.setLabelBackground(tagView,itemInfo.tagBgColor,"#ff",
                    itemInfo.tagBgColor,"#ff",6,0,6,0);
        }

        if (!TextUtils.isEmpty(itemInfo.userInfo.score)) {
            scoreView.setText(itemInfo.userInfo.score);
            applyTextColor(itemInfo.scoreColor,scoreView);
        }
        if (!TextUtils.isEmpty(itemInfo.userInfo.nick)) {
            nicknameView.setText(itemInfo.userInfo.nick);
            applyTextColor(itemInfo.nickColor,nicknameView);
        }

        // For a valid item the avatar is always visible, falling back to the default drawable when
        // no portrait is given.
        headIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(itemInfo.userInfo.portrait)) {
            // the tag holds the portrait already loaded into this view
            if (headIcon.getTag() != null && headIcon.getTag().equals(itemInfo.userInfo.portrait)) {
                GenerialRankLogger.logLogic("b head not need load");
            } else {
                GenerialRankSizes.loadImage(itemInfo.userInfo.portrait,headIcon,R.drawable.default_head,
                        33,33);
                headIcon.setTag(itemInfo.userInfo.portrait);
            }
        } else {
            // With the marker tag in place, the next bind with a real portrait URL will not match
            // it and will load that image.
            headIcon.setImageResource(R.drawable.default_head);
            headIcon.setTag("default_head");
        }

        // The live badge needs both a live id and an icon URL; otherwise it stays hidden from
        // resetViews.
        if (!TextUtils.isEmpty(itemInfo.userInfo.liveId) && !TextUtils.isEmpty(itemInfo.liveIcon)) {
            liveStatus.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(itemInfo.liveIcon,liveStatus,-1,
                    15,15);
        }

        dividerView.setVisibility(!itemInfo.isLast ? View.VISIBLE : View.GONE);

        // The listener is reattached on every bind, and onClick reads the item field set in bind,
        // so a tap posts the row's current item.
        itemContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, as judged by ClickUtils.isFastClick, are ignored.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.b_item_container) {
            if (item == null) {
                return;
            }
            BaseItemHolder holder = new BaseItemHolder(item);
            EventBus.getDefault().post(holder);
        }
    }

}
