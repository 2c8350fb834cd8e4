/*
 * Shows the author header of a feed item: portrait, name, gender and age badge, live marker, tag
 * with follow button and a decorative frame, all filled in by bind from a DynamicMessageEntity.
 * What a tap does depends on what was bound. The component opens the author's home, the portrait
 * opens the live room when the message carries a room id, and the more and close buttons forward
 * to listeners the host sets. When setFrom receives "uc", the inflated layout is replaced by a
 * DynamicUserHomeHead and later bind calls forward the message to it, so setFrom must run before
 * bind.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.user.edit.main.view.RealPersonLogoView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTracker;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.manager.FeedEnterRoomTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.DynamicBinder;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class DynamicUserComponent extends RelativeLayout {
    /**
     * Author taken from the bound message. onComponentClick ignores taps while it is null, and
     * onLiveClick substitutes 0 or an empty id instead.
     */
    private UserModel user;
    private SimpleDraweeView portraitView;
    private SimpleDraweeView verifyView;
    private ImageView portraitBgView;
    private TextView nameView;
    private ViewGroup genderAgeContainer;
    private ImageView genderIcon;
    private TextView ageView;
    private TextView friendView;

    private TextView followView;
    private TextView tagView;
    private ImageView closeButton;

    private SimpleDraweeView backLogoView;


    private int type;
    private String from;   //来源模块
    /**
     * Sent to the click reports in place of from when non-empty; a null or empty referrer falls
     * back to from.
     */
    private String referrer;

    private SimpleDraweeView livingIconView;
    private RealPersonLogoView realPersonLogoView;
    /**
     * Message passed to the latest bind call; it is also the tag that matches asynchronous bitmap
     * results to the current binding.
     */
    private DynamicMessageEntity message;

    private ImageView moreButton;


    private MoreListener moreListener;
    private CloseListener closeListener;
    /**
     * Created only by setFrom("uc") and null otherwise, in which case bind skips the home-head
     * step.
     */
    private DynamicUserHomeHead homeHead;

    public DynamicUserComponent(Context context) {
        super(context);
        initView();
    }

    public DynamicUserComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DynamicUserComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot true makes the layout's children direct children of this RelativeLayout,
        // which is what lets setFrom drop them all with removeAllViews.
        LayoutInflater.from(getContext()).inflate(R.layout.component_dynamiccomponent_user, this, true);
        // Taps that no child consumes reach onComponentClick and open the author's home.
        setOnClickListener(this::onComponentClick);

        backLogoView = findView(R.id.back_logo);
        portraitView = findView(R.id.sd_portrait);
        verifyView = findView(R.id.sd_verify);
        portraitBgView = findView(R.id.iv_portrait_bg);
        nameView = findView(R.id.tv_name);
        genderAgeContainer = findView(R.id.container_gender_age);
        genderIcon = findView(R.id.iv_gender);
        ageView = findView(R.id.tv_age);
        moreButton = findView(R.id.iv_more);
        moreButton.setOnClickListener(this::onMoreClick);

        friendView = findView(R.id.tv_friend);
        followView = findView(R.id.tv_follow);

        tagView = findView(R.id.tv_tag);
        closeButton = findView(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);

        this.livingIconView = (SimpleDraweeView) findViewById(R.id.living_icon);
        this.realPersonLogoView = (RealPersonLogoView) findViewById(R.id.real_person_logo);

        ImageLoader2.loadResource(livingIconView, R.drawable.dynamic_live_playing, true);
    }

    /**
     * One-way swap: nothing in this class makes the more button visible again once the close
     * button is shown.
     */
    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
        moreButton.setVisibility(GONE);
    }


    private void onComponentClick(View v) {
        // Taps that ClickUtils.isFastClick flags are dropped before any navigation or report.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        if (this.user == null) {
            return;
        }

        // from is passed as the source module. Report type "1" marks a tap that opened the home
        // page, while onLiveClick reports "2" for entering the live room; both send referrer when
        // it is non-empty and from otherwise.
        ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHomeWithEnter(getContext(), user.id, from, "1", false, false);
        DynamicTracker.sendPortraitLog(message, from);
        //  埋点
        DynamicTrackReporter.reportPortraitClick("1", this.message.feed_id, this.user == null ? "" : "" + user.id, TextUtils.isEmpty(referrer) ? from : referrer);
    }

    private void onMoreClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // With no listener registered the tap does nothing; the home head's more view is also
        // wired here by bind, so one listener serves both layouts.
        if (moreListener != null) {
            moreListener.onClick();
        }
    }

    private void onCloseClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        if (closeListener != null) {
            closeListener.onClick();
        }
    }


    /**
     * Follows the message's author through UserInfoService; the request starts only when
     * subscribe() is called. The follow button is hidden as soon as the request starts and is
     * shown again only on failure, together with a toast, so after a success it stays hidden; the
     * status and count callbacks do nothing.
     */
    private void followUser(final View followView, DynamicMessageEntity entity) {
        if (entity == null || entity.user == null) {
            return;
        }

        ServiceLocator.getInstance().getService(UserInfoService.class).follow(entity.user,
                new FollowStatusListener() {
                    @Override
                    public void onStart() {
                        followView.setVisibility(GONE);
                    }

                    @Override
                    public void onFollowStatus(boolean isFollowSucc) {

                    }

                    @Override
                    public void onFollowNum(int followNum) {

                    }

                    @Override
                    public void onFail() {
                        ToastUtils.show(AppContext.getString(R.string.follow_fail));
                        followView.setVisibility(VISIBLE);
                    }
                }).subscribe();
    }


    //  进入直播间
    public void onLiveClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        // With no room id there is no room to open, so the tap is ignored; bind installs this
        // handler on the portrait only when room_id is non-empty.
        if (message == null || TextUtils.isEmpty(message.room_id)) {
            return;
        }

        ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(getContext(), message.room_id, "user_feed", 0, null);

        // A missing user is tracked with id 0 and reported with an empty id rather than skipped.
        FeedEnterRoomTracker.trackEnterRoom(message.feed_id, user == null ? 0 : user.id, message.token);
        DynamicTrackReporter.reportPortraitClick("2", message.feed_id, user == null ? "" : "" + user.id, TextUtils.isEmpty(referrer) ? from : referrer);
    }

    /**
     * message must be non-null, since message.user is read at once. All fields are stored before
     * the null-user check, so click handlers and the bitmap callback see the new message even when
     * bind returns early.
     */
    public void bind(int type, String from, String referrer, DynamicMessageEntity message) {
        this.message = message;
        this.type = type;
        this.from = from;
        this.referrer = referrer;
        this.user = message.user;
        // Without a user the view shows the default head, hides the live icon, tag, follow button
        // and background frame, and returns early.
        if (this.user == null) {
            portraitView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_head));
            verifyView.setVisibility(GONE);
            nameView.setText(null);
            genderAgeContainer.setVisibility(INVISIBLE);
            livingIconView.setVisibility(GONE);
            tagView.setVisibility(GONE);
            followView.setVisibility(GONE);
            followView.setOnClickListener(null);
            portraitBgView.setVisibility(GONE);
            return;
        }

        // A non-empty room_id marks the author as live: the live icon replaces the rank badge and
        // a portrait tap goes to onLiveClick instead of the home page.
        if (!TextUtils.isEmpty(message.room_id)) {
            verifyView.setVisibility(GONE);
            livingIconView.setVisibility(VISIBLE);
            portraitView.setOnClickListener(this::onLiveClick);
        } else {
            livingIconView.setVisibility(GONE);
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(verifyView, user.rank_veri);
            // setClickable(false) stops the portrait from consuming taps, so they reach the
            // component's own listener and open the home page.
            portraitView.setClickable(false);
        }

        // The portrait address comes from HostResolver with 100 and 100 as arguments. It is then
        // loaded at the portrait's layout-params size, with default_head passed along.
        String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(user.portrait, 100, 100);

        int textWidth = portraitView.getLayoutParams().width;
        int textHeight = portraitView.getLayoutParams().height;
        ImageLoader2.loadImage(url, portraitView, R.drawable.default_head, textWidth, textHeight);
        // The back logo shows only when content exists and has a non-empty icon; otherwise it is
        // hidden explicitly so a logo from a previous bind does not stay visible.
        if (message.content != null && !TextUtils.isEmpty(message.content.icon)) {
            backLogoView.setVisibility(VISIBLE);
            ImageLoader2.loadImage(backLogoView, message.content.icon, ImageRequest.CacheChoice.SMALL);
        } else {
            backLogoView.setVisibility(GONE);
        }
        nameView.setText(user.nick);

        genderAgeContainer.setVisibility(VISIBLE);
        // Only gender 1 gets the male background and icon; any other value, including 0, is styled
        // as female.
        genderAgeContainer.setBackgroundResource(user.gender == 1 ? R.drawable.bg_nearby_male : R.drawable.bg_nearby_female);
        genderIcon.setImageResource(user.gender == 1 ? R.drawable.nearby_male : R.drawable.nearby_female);
        // A non-positive age from DynamicBinder.getAgeYears hides only the age text; the gender
        // badge stays.
        int age = DynamicBinder.getAgeYears(user.birth);
        if (age <= 0) {
            ageView.setVisibility(GONE);
        } else {
            ageView.setVisibility(VISIBLE);
            ageView.setText(String.valueOf(age));
        }

        // The friend label appears only when relation equals "mutual"; a null relation hides it.
        friendView.setVisibility("mutual".equals(message.relation) ? VISIBLE : GONE);

        // The home head exists only after setFrom("uc"), so only in that mode is the message
        // forwarded and its more view rewired to onMoreClick.
        if ("uc".equals(this.from) && homeHead != null) {
            homeHead.setOnMoreClickListener(this::onMoreClick);
            homeHead.bindEntity(message);
        }

        // isRecommend takes precedence over tags: when it is set, the fixed recommend text is
        // shown and tags is never read, so tags may be null. The follow button is shown and hidden
        // together with the tag.
        if (message.isRecommend || (message.tags != null && !TextUtils.isEmpty(message.tags.text))) {
            tagView.setVisibility(VISIBLE);
            tagView.setText(message.isRecommend ? "为你推荐" : message.tags.text);
            followView.setVisibility(VISIBLE);
            followView.setOnClickListener(view -> onFollowClick(message, view));
        } else {
            tagView.setVisibility(GONE);
            {
                followView.setVisibility(GONE);
                followView.setOnClickListener(null);
            }
        }

        realPersonLogoView.setData(user, "light_show");

        // A nobility head icon id of 0 means there is no frame to show.
        boolean hasHeadGlance = message.nobility_info != null && message.nobility_info.nobility_head_icon != 0;

        if (hasHeadGlance) {
            // Passing this.message as the tag lets the callback tell which bind requested the
            // bitmap.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(message.nobility_info.nobility_head_icon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int resId, Bitmap bitmap, Object tag) {
                    // Comparing by reference with the current message drops results that arrive
                    // after bind has moved on to another message, so a late bitmap cannot land on
                    // the wrong item.
                    if (tag != DynamicUserComponent.this.message) {
                        return;
                    }

                    // An invalid bitmap leaves the previous drawable in place; visibility is set
                    // by bind whatever the load result.
                    if (BitmapUtil2.isBitmapValid(bitmap)) {
                        BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                        portraitBgView.setImageDrawable(drawable);
                    }
                }
            }, this.message);
        }
        portraitBgView.setVisibility(hasHeadGlance ? VISIBLE : GONE);
    }

    private void onFollowClick(DynamicMessageEntity entity, View followView) {
        followUser(followView, entity);
    }

    /**
     * The return type is inferred from the assignment target, so the field assignments in initView
     * need no casts.
     */
    private <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public void setOnMoreBtnListener(MoreListener listener) {
        this.moreListener = listener;
    }

    public void setOnCloseBtnListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * With "uc", the inflated row is removed and replaced by a DynamicUserHomeHead, and the
     * component's own tap handler is cleared; any other value only updates from.
     */
    public void setFrom(String from) {
        this.from = from;
        if (("uc").equals(from)) {
            removeAllViews();
            setOnClickListener(null);
            homeHead = new DynamicUserHomeHead(getContext());
            addView(homeHead, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface MoreListener {
        void onClick();
    }

    public interface CloseListener {
        void onClick();
    }
}
