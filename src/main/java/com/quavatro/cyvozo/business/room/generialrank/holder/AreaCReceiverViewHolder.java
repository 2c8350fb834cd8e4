/*
 * Binds one receiver row in the extra C area from an AreaCExtraReceiverItemInfo. The row shows a
 * rank text and badge, an avatar with an optional decoration frame, the nickname and score, an
 * optional vote button with a caption, and a recommendation tag with its own background image.
 * initViews runs once from the base constructor, and each bind runs resetViews first, then
 * bindData, which also makes this holder the click listener for the row and the vote button. A row
 * tap posts the whole item, while a vote tap posts a GiftWallReceiverHolder built from the user's
 * uid, nick and portrait.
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
import com.quavatro.cyvozo.business.room.generialrank.bean.GiftWallReceiverInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.AreaCExtraReceiverItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.BaseItemHolder;
import com.quavatro.cyvozo.business.room.generialrank.event.GiftWallReceiverHolder;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class AreaCReceiverViewHolder extends BaseRankViewHolder {

    private RelativeLayout root;
    private SimpleDraweeView rankBg;
    private TextView rankView;
    private SimpleDraweeView headIcon;
    private SimpleDraweeView decorateIcon;
    private TextView nickNameView;
    private TextView scoreView;
    private SimpleDraweeView voteButton;
    private TextView voteDescView;
    private SimpleDraweeView tagBgView;
    private TextView tagView;
    private View dividerView;

    public AreaCReceiverViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        root = itemView.findViewById(R.id.root);
        rankView = itemView.findViewById(R.id.rank);
        rankBg = itemView.findViewById(R.id.rank_bg);
        headIcon = itemView.findViewById(R.id.head_icon);
        decorateIcon = itemView.findViewById(R.id.decorate_icon);
        voteButton = itemView.findViewById(R.id.vote_button);
        voteDescView = itemView.findViewById(R.id.vote_desc);
        nickNameView = itemView.findViewById(R.id.nick_name);
        scoreView = itemView.findViewById(R.id.score);
        tagBgView = itemView.findViewById(R.id.tag_bg);
        tagView = itemView.findViewById(R.id.tag);
        dividerView = itemView.findViewById(R.id.divider);
        TypefaceService service = ServiceLocator.getInstance().getService(TypefaceService.class);
        Typeface typeface = service.loadTypeface(itemView.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        // Rank and score share the same optional numeric typeface; a null result leaves both with
        // the layout font.
        if (typeface != null) {
            scoreView.setTypeface(typeface);
            rankView.setTypeface(typeface);
        }
    }

    @Override
    public void resetViews() {
        // bindData sets these views only in some cases or leaves their old text, so reset clears
        // them. The rank badge, vote caption and tag text are instead set visible or gone on every
        // bind that reaches them.
        headIcon.setVisibility(View.GONE);
        decorateIcon.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        tagBgView.setVisibility(View.GONE);
        voteButton.setVisibility(View.GONE);
        rankView.setText("");
        scoreView.setText("");
        nickNameView.setText("");
        tagView.setText("");
    }

    @Override
    public void bindData(BaseItemInfo item,int position) {
        // Items of another type, or items without userInfo, return here and keep the reset state,
        // including a hidden avatar.
        if (item == null || !(item instanceof AreaCExtraReceiverItemInfo)) {
            return;
        }
        AreaCExtraReceiverItemInfo itemInfo = (AreaCExtraReceiverItemInfo) item;
        if (itemInfo.userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(itemInfo.userInfo.rank)) {
            rankView.setText(itemInfo.userInfo.rank);
            applyTextColor(itemInfo.rankColor,rankView);
        }

        if (!TextUtils.isEmpty(itemInfo.userInfo.rank_bg_img)) {
            rankBg.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(itemInfo.userInfo.rank_bg_img,rankBg,-1,
                    20,20);
        } else {
            rankBg.setVisibility(View.GONE);
        }

        headIcon.setVisibility(View.VISIBLE);
        // Unlike the B row, the portrait is requested on every bind, with no tag check to skip a
        // repeat load.
        if (!TextUtils.isEmpty(itemInfo.userInfo.portrait)) {
            GenerialRankSizes.loadImage(itemInfo.userInfo.portrait,headIcon,R.drawable.default_head,
                    37,37);

        } else {
            headIcon.setImageResource(R.drawable.default_head);
        }
        if (!TextUtils.isEmpty(itemInfo.userInfo.top_img)) {
            decorateIcon.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(itemInfo.userInfo.top_img,decorateIcon,-1,
                    45,45);
        } else {
            decorateIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemInfo.userInfo.nick)) {
            nickNameView.setText(itemInfo.userInfo.nick);
            applyTextColor(itemInfo.nickColor,nickNameView);
        }
        if (!TextUtils.isEmpty(itemInfo.userInfo.score)) {
            scoreView.setText(itemInfo.userInfo.score);
            applyTextColor(itemInfo.scoreColor,scoreView);
        }
        GenerialRankLogger.logLogic("============gift wall support :"+itemInfo.userInfo.support);
        // The vote controls appear only when support equals 1; any other value hides both the
        // button and the caption. Within that case the button needs support_bg_img and the caption
        // needs support_text, and each is checked on its own, so a caption can show without a
        // button.
        if (itemInfo.userInfo.support == 1) {
            if (!TextUtils.isEmpty(itemInfo.userInfo.support_bg_img)) {
                voteButton.setVisibility(View.VISIBLE);
                GenerialRankSizes.loadImage(itemInfo.userInfo.support_bg_img,voteButton,-1,
                        40,24);
            } else {
                voteButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(itemInfo.userInfo.support_text)) {
                voteDescView.setVisibility(View.VISIBLE);
                voteDescView.setText(itemInfo.userInfo.support_text);
                // The caption takes the score color.
                applyTextColor(itemInfo.scoreColor,voteDescView);
            } else {
                voteDescView.setVisibility(View.GONE);
            }
        } else {
            voteButton.setVisibility(View.GONE);
            voteDescView.setVisibility(View.GONE);
        }

        GenerialRankLogger.logLogic("tag bg:"+itemInfo.userInfo.recommend_tags_img);
        if (!TextUtils.isEmpty(itemInfo.userInfo.recommend_tags_img)) {
            tagBgView.setVisibility(View.VISIBLE);
            GenerialRankSizes.loadImage(itemInfo.userInfo.recommend_tags_img,tagBgView,-1,
                    59,12);
        } else {
            tagBgView.setVisibility(View.GONE);
        }
        // Tag text and tag background are decided independently, so either can show without the
        // other. The text is colored with trackColor.
        if (!TextUtils.isEmpty(itemInfo.userInfo.recommend_tags_text)) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(itemInfo.userInfo.recommend_tags_text);
            applyTextColor(itemInfo.trackColor,tagView);
        } else {
            tagView.setVisibility(View.GONE);
        }

        dividerView.setVisibility(itemInfo.isLast ? View.GONE: View.VISIBLE);
        // Both listeners are set on every bind, even while the vote button is hidden.
        root.setOnClickListener(this);
        voteButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before either target is checked.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // Both the row and the vote button route here, and the view id picks the action.
        if (v.getId() == R.id.root) {
            if (item == null) {
                return;
            }
            BaseItemHolder holder = new BaseItemHolder(item);
            EventBus.getDefault().post(holder);
        } else if (v.getId() == R.id.vote_button) {
            GenerialRankLogger.logGift("vote click");
            // A vote needs a bound item with a non-empty uid; otherwise it logs and posts nothing.
            if (item == null || item.userInfo == null || TextUtils.isEmpty(item.userInfo.uid)) {
                GenerialRankLogger.logGift("vote click empty");
                return;
            }
            GiftWallReceiverInfo giftWallReceiverInfo = new GiftWallReceiverInfo();
            // The uid string is parsed as a decimal int, so "1024" becomes 1024. Nick and portrait
            // are copied as they are.
            giftWallReceiverInfo.uid = Integer.parseInt(item.userInfo.uid);
            giftWallReceiverInfo.nick = item.userInfo.nick;
            giftWallReceiverInfo.portrait = item.userInfo.portrait;
            GenerialRankLogger.logGift("vote post event");
            // Listeners for GiftWallReceiverHolder on the default EventBus receive the receiver
            // info; votes never post the row-click BaseItemHolder.
            EventBus.getDefault().post(new GiftWallReceiverHolder(giftWallReceiverInfo));
        }
    }

}
