/*
 * Builds and fills one card of a followed-live list. The static factory picks a layout by card
 * type. The private constructor looks up the views, sizes the card container from the screen width
 * and caches the extra views that type needs. bindData then fills those views from a LiveModel.
 * The card type fixed at creation steers both the constructor and the switch in bindData, so each
 * helper touches only views its own layout set up. The bound model is kept in a field so a click
 * can open that live room and late level-icon bitmaps can be matched to the current bind.
 */
package com.quavatro.cyvozo.business.follow.live.view.holder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.hall.config.AgeCalculator;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.LabelTags;
import com.quavatro.cyvozo.business.recommend.view.holder.CardCallback;
import com.quavatro.cyvozo.business.recommend.view.widget.RecHolderUtil;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagAView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagDView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagEView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagFView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagHView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagIView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现关注页直播的条目
 */

public class FollowLivingCardHolder extends ItemViewHolder implements CardCallback<LabelTags.CoverInfo> {
    /**
     * Layout selector passed to create; it also decides sizing through isBigType and which extra
     * views are looked up and bound.
     */
    private int cardType;
    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView nameView;
    private TextView locationView;
    private View pointView;
    private View genderAgeContainer;
    private ImageView genderIcon;
    private TextView ageView;
    private ImageView levelIcon;
    private ComponentTagFView tagFView;
    private ComponentTagAView tagAView;
    private ComponentTagHView tagHView;
    private ComponentTagIView tagIView;
    private ComponentTagDView tagDView;
    private ComponentTagEView tagEView;
    /**
     * Passed through to openLiveRoom on click, and also decides whether tagAView uses the hot
     * style.
     */
    private String hallName;
    private String sourceTag;
    /**
     * Model from the last successful bindData; it stays null until then, so a click before any
     * bind passes null to openLiveRoom.
     */
    private LiveModel liveModel;
    private TextView companionDaysView;
    /**
     * Half the screen width in pixels, requested as both width and height for the cover portrait.
     */
    private int imageSize;
    /**
     * Avatar slots in the head container: three, or five for type 1002. It is null when the layout
     * has no head container.
     */
    private List<SimpleDraweeView> headViews;
    private SimpleDraweeView otherIconView;
    private SimpleDraweeView centerCoverView;
    /**
     * The big cover followed by the two small ones, for types 1008 and 1003; bindCenterCovers
     * reads indexes 0 to 2.
     */
    private List<SimpleDraweeView> centerCoverViews;

    /**
     * Inflates the layout for cardType without attaching it to parent, then wraps it in a holder.
     * Unknown types get the default layout. Types that share a case, such as 1008 and 1003 or 1004
     * and 1005, share a layout and differ only in later binding.
     */
    public static FollowLivingCardHolder create(LayoutInflater layoutInflater, ViewGroup parent, String hallName, String sourceTag, int cardType) {
        View itemView;
        switch (cardType) {
            case 1000:
                itemView = layoutInflater.inflate(R.layout.item_follow_living_friend_one, parent, false);
                break;
            case 1001:
                //fm 单人
                itemView = layoutInflater.inflate(R.layout.item_follow_living_friend_one_fm, parent, false);
                break;
            case 1008:
            case 1003:
                //FM 多人
                itemView = layoutInflater.inflate(R.layout.item_follow_living_friend_multi_fm, parent,
                        false);
                break;
            case 1002:
                //视频多人
                itemView = layoutInflater.inflate(R.layout.item_follow_living_friend_multi_video, parent,
                        false);
                break;
            case 1006:
                itemView = layoutInflater.inflate(R.layout.item_follow_living_friend_public_show, parent,
                        false);
                break;
            case 1007:
                itemView = layoutInflater.inflate(R.layout.item_follow_living_friend_channel, parent, false);
                break;
            case 1004:
            case 1005:
                //pk
                itemView = layoutInflater.inflate(R.layout.item_follow_living_friend_pk, parent, false);
                break;
            case 8:
                itemView = layoutInflater.inflate(R.layout.item_follow_living_find_friend, parent, false);
                break;
            default:
                itemView = layoutInflater.inflate(R.layout.item_follow_living_friend, parent, false);
                break;
        }
        return new FollowLivingCardHolder(itemView, hallName, sourceTag, cardType);
    }

    private FollowLivingCardHolder(View itemView, String hallName, String sourceTag, int cardType) {
        super(itemView);
        this.hallName = hallName;
        this.sourceTag = sourceTag;
        this.cardType = cardType;
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.sd_cover);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        locationView = (TextView) itemView.findViewById(R.id.tv_location);
        pointView = findView(R.id.view_point);
        genderAgeContainer = itemView.findViewById(R.id.container_gender_age);
        genderIcon = (ImageView) itemView.findViewById(R.id.iv_gender);
        ageView = (TextView) itemView.findViewById(R.id.tv_age);
        levelIcon = (ImageView) itemView.findViewById(R.id.img_level);
        tagFView = (ComponentTagFView) itemView.findViewById(R.id.tag_f);
        tagAView = (ComponentTagAView) itemView.findViewById(R.id.tag_a);
        tagHView = (ComponentTagHView) itemView.findViewById(R.id.tag_h);
        tagIView = (ComponentTagIView) itemView.findViewById(R.id.tag_i);
        tagDView = (ComponentTagDView) itemView.findViewById(R.id.tag_d);
        tagEView = (ComponentTagEView) itemView.findViewById(R.id.tag_e);

        // Both tag views get the opposite of isBigType, so full-width cards pass true and
        // half-width cards pass false.
        tagHView.setIsBig(!isBigType(this.cardType));
        // Hot styling is on only when the hall name exactly equals one of these two literals.
        tagAView.setHot(TextUtils.equals(hallName, "hall_global_hot") ||
                TextUtils.equals(hallName, "hall_global_hot_INNER"));
        tagDView.setIsBig(!isBigType(this.cardType));

        companionDaysView = (TextView) findView(R.id.tv_companion_days);

        // For example, a 1080 px wide screen requests the cover at 540 by 540.
        imageSize = DensityUtils.getScreenWidth(getContext()) / 2;

        // The handler reads liveModel at click time, so it follows later rebinds of this recycled
        // holder.
        itemView.setOnClickListener(v -> onCardClick(v));
        // Only layouts with a head container get headViews; type 1002 adds two more slots to the
        // three.
        if ((FrameLayout) findView(R.id.head_container) != null) {
            headViews = new ArrayList<>();
            headViews.add((SimpleDraweeView) findView(R.id.head_first));
            headViews.add((SimpleDraweeView) findView(R.id.head_second));
            headViews.add((SimpleDraweeView) findView(R.id.head_third));
            if (cardType == 1002) {
                headViews.add((SimpleDraweeView) findView(R.id.head_forth));
                headViews.add((SimpleDraweeView) findView(R.id.head_fifth));
            }
        }

        int screenWidth = DensityUtils.getScreenWidth(AppContext.getContext());
        int width;
        int height;
        // Full-width cards are the screen width minus 12 dp, with height kept at 256/343 of the
        // width. For example, a 1080 px screen at density 3 gives width 1044 and height 779 after
        // truncation. Half-width cards are square at (screen minus 18 dp) / 2, for example (1080 -
        // 54) / 2 = 513.
        if (!isBigType(cardType)) {
            width = (int) (screenWidth - AndroidUnit.DP.toPx(12));
            height = (int) (width / 343f * 256);
        } else {
            width = (int) (screenWidth - AndroidUnit.DP.toPx(18)) / 2;
            height = width;
        }
        // Its layout params are read without a null check, so every layout must contain
        // item_container.
        View container = findView(R.id.item_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);

        // The two PK types share a layout; 1005 shows the centre icon and 1004 hides it.
        if (cardType == 1004) {
            otherIconView = (SimpleDraweeView) findView(R.id.img_other_icon);
            setCenterIconVisible(false);
        } else if (cardType == 1005) {
            otherIconView = (SimpleDraweeView) findView(R.id.img_other_icon);
            setCenterIconVisible(true);
        } else if (cardType == 1001 ||
                cardType == 1008 ||
                cardType == 1003) {

            // The single FM card has one centre cover. Multi FM cards collect the big cover and
            // the two small ones, but only if the big one exists.
            if (cardType == 1001) {
                centerCoverView = (SimpleDraweeView) findView(R.id.sd_img_center_cover);
            } else {
                SimpleDraweeView big = (SimpleDraweeView) findView(R.id.img_center_cover_big);
                SimpleDraweeView small1 = (SimpleDraweeView) findView(R.id.img_center_cover_small1);
                SimpleDraweeView small2 = (SimpleDraweeView) findView(R.id.img_center_cover_small2);
                if (big != null) {
                    centerCoverViews = new ArrayList<>();
                    centerCoverViews.add(big);
                    centerCoverViews.add(small1);
                    centerCoverViews.add(small2);
                }
            }

            // Splits the card height between the FM top and bottom backgrounds at 62.4% and 37.6%.
            // For example, a 513 px square card gives 320 and 192, and a 779 px full-width card
            // gives 486 and 292, each truncated.
            View top = findView(R.id.iv_follow_fm_bg_top);
            ViewGroup.LayoutParams topLayoutParams = top.getLayoutParams();
            topLayoutParams.height = (int) (height * 0.624f);
            top.setLayoutParams(topLayoutParams);
            View bottom = findView(R.id.iv_follow_fm_bg_bottom);
            ViewGroup.LayoutParams bottomLayoutParams = bottom.getLayoutParams();
            bottomLayoutParams.height = (int) (height * 0.376f);
            bottom.setLayoutParams(bottomLayoutParams);
        }
    }

    /**
     * Repeated clicks that ClickUtils.isFastClick flags are dropped. Otherwise the room for the
     * bound model opens with the current adapter position.
     */
    private void onCardClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        ServiceLocator.getInstance().getService(LiveNavigator.class)
                .openLiveRoom(getContext(), liveModel, 0, null, hallName, sourceTag, getAdapterPosition());
    }

    /**
     * The view is looked up on every call, so img_other_center_icon must exist in the PK layout
     * where this runs.
     */
    private void setCenterIconVisible(boolean visible) {
        ImageView imageView = (ImageView) findView(R.id.img_other_center_icon);
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindData(Object data, int position) {
        // Data that is not a LiveModel, or a model with no creator, leaves the card showing what
        // it last bound and keeps the old liveModel.
        if (!(data instanceof LiveModel)) {
            return;
        }

        LiveModel liveModel = (LiveModel) data;
        final UserModel user = liveModel.creator;
        if (user == null) {
            return;
        }

        // Set before the level-icon request so that its callback can compare against the current
        // model.
        this.liveModel = liveModel;

        String url = user.portrait;
        ImageLoader2.loadImage(url, coverView, R.drawable.default_room, imageSize, imageSize);

        tagFView.setBigCardText(liveModel);

        // The title is hidden when the room name is null or empty.
        if (TextUtils.isEmpty(liveModel.name)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(liveModel.name);
        }

        // The separator dot shows only when both the nick and the city are non-empty.
        pointView.setVisibility(TextUtils.isEmpty(user.nick) || TextUtils.isEmpty
                (liveModel.city) ? View.GONE : View.VISIBLE);

        nameView.setText(user.nick);
        locationView.setText(liveModel.city);

        // Gender 1 picks the male style; any other value picks the female style.
        genderAgeContainer.setBackgroundResource(user.gender == 1 ? R.drawable.bg_following_male :
                R.drawable.bg_following_female);
        genderIcon.setImageResource(user.gender == 1 ? R.drawable.dynamic_male : R.drawable
                .dynamic_female);
        // The age is hidden whenever calculateAge returns zero or less.
        int age = AgeCalculator.calculateAge(user.birth);
        if (age > 0) {
            ageView.setVisibility(View.VISIBLE);
            ageView.setText(String.valueOf(age));
        } else {
            ageView.setVisibility(View.GONE);
        }

        // Cleared first so that a recycled card does not keep the previous rank icon while the new
        // one loads, or when the creator has no rank.
        levelIcon.setImageDrawable(null);
        if (user.liverank != null) {
            // The resource id is the level offset by 400000, so level 12 asks for 400012. The
            // model is passed as the tag and compared in the callback, so a bitmap that arrives
            // after the holder was rebound is ignored. Invalid bitmaps are ignored too.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(user.liverank.getLevel() + 400000,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                            if (o != FollowLivingCardHolder.this.liveModel) {
                                return;
                            }
                            if (BitmapUtil2.isBitmapValid(bitmap)) {
                                levelIcon.setImageBitmap(bitmap);
                            }
                        }
                    }, liveModel);
        }

        // Per-type extras: each case uses only views the constructor prepared for that same type.
        switch (cardType) {
            case 1001:
                loadCenterCover(user);
                break;
            case 1004:
                bindOtherIcon(liveModel);
                break;
            case 1008:
            case 1003:
                bindCenterCovers(liveModel);
                break;
            case 1002:
                bindHeadLabels(liveModel);
                break;
            case 1005:
                bindOtherIcon(liveModel);
                break;
            default:
                break;
        }

        bindTimeText(liveModel);

        // The tag views keep their previous data when label_tags is null or does not convert to a
        // CoverTag.
        if (liveModel.label_tags != null) {
            CoverTag coverTag = RecHolderUtil.toCoverTag(liveModel.label_tags);
            if (coverTag != null) {
                tagAView.setData(coverTag.posa);
                tagHView.setData(coverTag.posh);
                tagIView.setData(coverTag.posi);
                tagDView.setData(coverTag.posd);
                tagEView.setData(coverTag.pose);
            }
        }
    }

    /**
     * The companion-days text shows only in layouts that contain it and only when time_text is
     * non-empty.
     */
    private void bindTimeText(LiveModel liveModel) {
        if (companionDaysView == null) {
            return;
        }
        if (liveModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(liveModel.time_text)) {
            companionDaysView.setVisibility(View.VISIBLE);
            companionDaysView.setText(liveModel.time_text);
        } else {
            companionDaysView.setVisibility(View.GONE);
        }
    }


    @SuppressLint("SetTextI18n")
    private void bindHeadLabels(LiveModel liveModel) {
        // Without label tags, all head slots are hidden.
        if (liveModel.label_tags == null) {
            hideHeadViews(0);
            return;
        }
        List<LabelTags.CoverInfo> coverInfos = liveModel.label_tags.cover_infos;
        List<LabelTags.CoverInfo> filterList = new ArrayList<>();
        int showNum = 5;
        // Up to five entries are shown. For example, eight cover infos fill all five slots, while
        // two fill slots 0 and 1 and the rest stay invisible after hideHeadViews(0).
        if (coverInfos != null && !headViews.isEmpty()) {
            filterList.addAll(coverInfos);
        }
        hideHeadViews(0);
        int size = filterList.size() > showNum ? showNum : filterList.size();
        for (int i = 0; i < size; i++) {
            bindHeadView(Pair.create(i, filterList.get(i)));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each slot's space, so the avatar row does not shift.
     */
    public void hideHeadViews(int startIndex) {
        for (int i = startIndex; i < headViews.size(); i++) {
            SimpleDraweeView imageView = headViews.get(i);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The pair's first value is the slot index and must be below headViews.size().
     */
    public void bindHeadView(Pair<Integer, LabelTags.CoverInfo> coverInfo) {
        SimpleDraweeView imageView = headViews.get(coverInfo.first);
        imageView.setVisibility(View.VISIBLE);
        loadHeadImage(imageView, coverInfo.second);
    }

    /**
     * Decodes at 60% of the view's layout size, so a 50 by 50 px slot requests 30 by 30. A null
     * info or portrait leaves the slot's current image in place.
     */
    private void loadHeadImage(SimpleDraweeView imageView, LabelTags.CoverInfo coverInfo) {
        if (coverInfo == null || coverInfo.portrait == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        float scale = 0.6f;
        ImageLoader2.loadImage(coverInfo.portrait,
                imageView, R.drawable.default_head, (int) (layoutParams.width * scale),
                (int) (layoutParams.height * scale));
    }

    /**
     * The single FM centre cover shows the creator's portrait, requested at 60% of the view's
     * layout size.
     */
    private void loadCenterCover(UserModel user) {
        ViewGroup.LayoutParams layoutParams = centerCoverView.getLayoutParams();
        float scale = 0.6f;
        ImageLoader2.loadImage(user.portrait,
                centerCoverView, R.drawable.default_head, (int) (layoutParams.width * scale),
                (int) (layoutParams.height * scale));
    }

    /**
     * PK cards show the first cover info's portrait, sized from the parent's layout params rather
     * than the icon's own. A null or empty list hides both the other icon and the centre icon. A
     * null label_tags leaves both as last bound.
     */
    private void bindOtherIcon(LiveModel liveModel) {
        if (liveModel.label_tags == null) {
            return;
        }
        List<LabelTags.CoverInfo> coverInfos = liveModel.label_tags.cover_infos;
        if (coverInfos != null && !coverInfos.isEmpty()) {
            otherIconView.setVisibility(View.VISIBLE);
            LabelTags.CoverInfo first = coverInfos.get(0);
            ViewGroup parent = (ViewGroup) otherIconView.getParent();
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            float scale = 0.6f;
            ImageLoader2.loadImage(first.portrait,
                    otherIconView, R.drawable.default_head, (int) (layoutParams.width * scale),
                    (int) (layoutParams.height * scale));
        } else {
            setCenterIconVisible(false);
            otherIconView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindCenterCovers(LiveModel liveModel) {
        // Without label tags, all three covers reset to the default head.
        if (liveModel.label_tags == null) {
            for (int i = 0; i < 3; i++) {
                setDefaultImage(centerCoverViews.get(i));
            }
            return;
        }
        List<LabelTags.CoverInfo> coverInfos = liveModel.label_tags.cover_infos;
        int hasCoverSize = 0;
        int limitSize = 3;
        // Fills up to three covers from the list and resets the rest. For example, two infos load
        // slots 0 and 1, and slot 2 gets the default head.
        if (coverInfos != null && !coverInfos.isEmpty()) {
            hasCoverSize = coverInfos.size() > limitSize ? 3 : coverInfos.size();
            for (int i = 0; i < hasCoverSize; i++) {
                SimpleDraweeView coverView = centerCoverViews.get(i);
                loadCoverImage(coverInfos.get(i), coverView);
            }
        }

        for (int i = hasCoverSize; i < 3; i++) {
            SimpleDraweeView coverView = centerCoverViews.get(i);
            setDefaultImage(coverView);
        }
    }

    /**
     * A null info leaves the slot untouched, so it may keep an earlier image.
     */
    private void loadCoverImage(LabelTags.CoverInfo coverInfo, SimpleDraweeView coverView) {
        if (coverInfo == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        float scale = 0.6f;
        ImageLoader2.loadImage(coverInfo.portrait,
                coverView, R.drawable.default_head, (int) (layoutParams.width * scale),
                (int) (layoutParams.height * scale));
    }

    private void setDefaultImage(SimpleDraweeView imageView) {
        Uri uri = Uri.parse("res://com.quavatro.cyvozo/" + R.drawable
                .default_head);
        imageView.setImageURI(uri);
    }

    /**
     * True for the half-width square card types; all other types are full width.
     */
    private boolean isBigType(int cardType) {
        switch (cardType) {
            case 8:
            case 1008:
            case 1002:
            case 1003:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease() {

    }
}
