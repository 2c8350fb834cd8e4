/*
 * Shows a user's top three gift contributors and the viewer's own rank on a profile page. setUser
 * is the entry point: it stores the user and layout mode, rebuilds the child views from one of two
 * layouts and, for a non-zero user id, requests the contributor list through LegacyApiFacade. The
 * response arrives in ContributionCallback, which calls setData to fill the portraits and crowns
 * and then setTip to show the rank, or resets both on failure. setData and setTip rely on the
 * views that rebuildLayout looks up, and setUser rebuilds before it issues the request.
 */
package com.quavatro.cyvozo.business.user.account.view.profile;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.view.item.GiftContributorItemWrapper;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.LegacyApiFacade;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcContributionClick;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class UserHomeGiftContributorView extends LinearLayout {
    /**
     * The layout inflated when wideLayout is true. singleLayoutId holds the other one, and
     * layoutId the one currently in use.
     */
    private int listLayoutId;
    private Uri defaultPortraitUri;
    private ImageView crown1;
    private ImageView crown2;
    private ImageView crown3;
    private int layoutId;
    private TextView tipView;
    private TextView rankNumView;
    /**
     * Chooses between the wide list layout and the compact single layout. setUser sets it, and
     * rebuildLayout and setTip read it.
     */
    private boolean wideLayout;
    private RelativeLayout portraitContainer1;
    private RelativeLayout portraitContainer2;
    private RelativeLayout portraitContainer3;
    private SimpleDraweeView portrait1;
    private SimpleDraweeView portrait2;
    private SimpleDraweeView portrait3;
    private UserModel user;
    private TextView rankTitleView;
    /**
     * Copied from the user in setUser. A value of 0 means no list is requested and taps are
     * ignored.
     */
    private int userId;
    private int singleLayoutId;

    public UserHomeGiftContributorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.defaultPortraitUri = Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.user_info_head_default);
        this.singleLayoutId = R.layout.userhome_gift_contributor_list_single;
        this.listLayoutId = R.layout.userhome_gift_contributor_list;
        // The compact layout is the default until setUser rebuilds.
        this.layoutId = this.singleLayoutId;
    }

    protected void rebuildLayout() {
        // All children are removed first, so each rebuild starts empty and the fields below point
        // only at the newly inflated children.
        removeAllViews();
        LayoutParams layoutParams;
        if (this.wideLayout) {
            this.layoutId = this.listLayoutId;
            // The cast requires a LinearLayout parent and existing params. Wide mode sets width 0
            // with weight 1, so the view shares leftover width with weighted siblings, and adds a
            // 12dp left margin.
            layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.leftMargin = (int) AndroidUnit.DP.toPx(12.0f);
            layoutParams.width = 0;
            layoutParams.weight = 1.0f;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
            setBackgroundResource(R.drawable.bg_user_gift);
        } else {
            this.layoutId = this.singleLayoutId;
            layoutParams = (LayoutParams) getLayoutParams();
            // Compact mode sets only a 2dp left margin and leaves the other params as they already
            // are.
            layoutParams.leftMargin = (int) AndroidUnit.DP.toPx(2.0f);
            setLayoutParams(layoutParams);
            setBackgroundResource(R.drawable.bg_user_wealth);
        }
        // Inflating into this view attaches the layout's children directly, so the lookups that
        // follow find them.
        inflate(getContext(), this.layoutId, this);
        this.tipView = (TextView) findViewById(R.id.txt_tip);
        this.rankNumView = (TextView) findViewById(R.id.txt_num);
        this.rankTitleView = (TextView) findViewById(R.id.rank_title);
        this.rankTitleView.setText("礼物贡献榜");
        this.portraitContainer1 = (RelativeLayout) findViewById(R.id.fl_portrait_container_1);
        this.portraitContainer2 = (RelativeLayout) findViewById(R.id.fl_portrait_container_2);
        this.portraitContainer3 = (RelativeLayout) findViewById(R.id.fl_portrait_container_3);
        this.portrait1 = (SimpleDraweeView) findViewById(R.id.sd_portrait_1);
        this.portrait2 = (SimpleDraweeView) findViewById(R.id.sd_portrait_2);
        this.portrait3 = (SimpleDraweeView) findViewById(R.id.sd_portrait_3);
        this.crown1 = (ImageView) findViewById(R.id.iv_crwon_1);
        this.crown2 = (ImageView) findViewById(R.id.iv_crwon_2);
        this.crown3 = (ImageView) findViewById(R.id.iv_crwon_3);
        findViewById(R.id.whole_item).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserHomeGiftContributorView.this.onWholeItemClick(view);
            }
        });
    }

    private void onWholeItemClick(View v) {
        // Only a non-zero user id opens the page and records a tracking event carrying the shown
        // user's id.
        if (this.userId != 0) {
            GiftContributorItemWrapper.trackEnter("uc-个人主页");
            PageNavigator.openPageWithId(getContext(), this.userId);
            TrackUcContributionClick event = new TrackUcContributionClick();
            event.obj_uid = this.user.id + "";
            EventTrackerAltTwo.track(event);
        }
    }

    public void setUser(UserModel user, boolean wideLayoutParam) {
        this.wideLayout = wideLayoutParam;
        this.user = user;
        rebuildLayout();
        // userId is assigned after rebuildLayout. user must be non-null because its id is read
        // here.
        this.userId = user.id;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setUID:uid:" + this.userId);
        }
        if (this.userId != 0) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // The callback holds only a weak reference to this view. subscribe() starts the
            // request without keeping its handle.
            LegacyApiFacade.fetchContributors(new ContributionCallback(this), this.userId, 0, 20, uid, "month").subscribe();
        }
    }

    private void setTip(int rank) {
        // The self-rank row is optional in the layouts, hence the null checks. It first gets its
        // background and the logged-in user's portrait at 22dp, then stays hidden until a rank
        // above 3 shows it.
        View containerLayout = findViewById(R.id.ll_self_rank_container);
        if (containerLayout != null) {
            containerLayout.setBackgroundResource(R.drawable.bg_contributor_me);
            SimpleDraweeView rankHead = (SimpleDraweeView) containerLayout.findViewById(R.id.iv_rank_head);
            int width = (int) AndroidUnit.DP.toPx(22.0f);
            UserModel meModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            // Without a current user, an empty URL is passed with the default head as placeholder.
            ImageLoader2.loadImage(meModel != null ? meModel.portrait : "", rankHead, R.drawable.user_info_head_default, width, width);
            containerLayout.setVisibility(GONE);
        }
        // On the shown user's own profile, the tip, the rank number and the self-rank row are all
        // hidden and nothing else changes.
        if (this.userId == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
            this.tipView.setVisibility(GONE);
            this.rankNumView.setVisibility(GONE);
            if (containerLayout != null) {
                containerLayout.setVisibility(GONE);
            }
        } else {
            // A non-zero rank is the viewer's position. Rank 2 shows only the plain number. Rank 5
            // also reveals the self-rank row when it exists, rewrites the number through a fixed
            // Locale.US template and shifts portraits 2 and 3 through adjustRankMargins.
            if (rank != 0) {
                this.rankNumView.setVisibility(View.VISIBLE);
                this.rankNumView.setText(String.valueOf(rank));
                this.tipView.setVisibility(GONE);
                if (containerLayout != null && rank > 3) {
                    containerLayout.setVisibility(View.VISIBLE);
                    containerLayout.setBackgroundResource(R.drawable.bg_contributor_me);
                    this.rankNumView.setText(String.format(Locale.US, "第%d名", Integer.valueOf(rank)));
                    adjustRankMargins();
                }
            } else {
                this.tipView.setVisibility(View.VISIBLE);
                this.tipView.setText(R.string.userhome_no);
                this.rankNumView.setVisibility(GONE);
                if (containerLayout != null) {
                    containerLayout.setVisibility(GONE);
                }
            }
            // The compact layout overrides what was set above: the tip and the number are both
            // shown and the tip gets fixed text. A non-zero rank is drawn in a highlight color;
            // rank 0 is drawn in gray with fixed placeholder text.
            if (!this.wideLayout) {
                this.rankNumView.setVisibility(View.VISIBLE);
                this.tipView.setVisibility(View.VISIBLE);
                this.tipView.setText("我的排名");
                if (rank != 0) {
                    int c = Color.parseColor("#05C3CA");
                    this.rankNumView.setTextColor(c);
                    this.tipView.setTextColor(c);
                    this.rankNumView.setText(String.valueOf(rank));
                    // Returning here skips the gray styling that applies only to rank 0.
                    return;
                }
                int grayColor = Color.parseColor("#999999");
                this.tipView.setTextColor(grayColor);
                this.rankNumView.setTextColor(grayColor);
                this.rankNumView.setText("未上榜");
            }
        }
    }

    private void adjustRankMargins() {
        // Both casts require the portrait containers to sit in FrameLayouts. Containers 2 and 3
        // move to 20dp and 36dp from the left.
        FrameLayout.LayoutParams portrait2Layout = (FrameLayout.LayoutParams) this.portraitContainer2.getLayoutParams();
        portrait2Layout.leftMargin = (int) AndroidUnit.DP.toPx(20.0f);
        this.portraitContainer2.setLayoutParams(portrait2Layout);
        FrameLayout.LayoutParams portrait3Layout = (FrameLayout.LayoutParams) this.portraitContainer3.getLayoutParams();
        portrait3Layout.leftMargin = (int) AndroidUnit.DP.toPx(36.0f);
        this.portraitContainer3.setLayoutParams(portrait3Layout);
    }

    private void setData(ArrayList<GiftContributorModel> contributors) {
        // With no contributors, all three portraits and crowns reset to the default URI.
        if (contributors == null || contributors.size() == 0) {
            resetPortraits();
            this.crown1.setImageURI(this.defaultPortraitUri);
            this.crown2.setImageURI(this.defaultPortraitUri);
            this.crown3.setImageURI(this.defaultPortraitUri);
            if (this.singleLayoutId != R.layout.userhome_gift_contributor_list_single) {
                setBackgroundResource(R.drawable.bg_contributor_empty);
                return;
            }
            return;
        }
        // Here rank is the contributor count, not a position. With 2 contributors, slot 3 is
        // blanked and slots 1 and 2 load portraits with gold and silver crowns. With 1, slots 2
        // and 3 are blanked and only gold shows. Longer lists use only the first three entries.
        int rank = contributors.size();
        if (rank <= 2) {
            this.portrait3.setImageURI(this.defaultPortraitUri);
            this.portrait3.setTag("");
            this.crown3.setImageURI(this.defaultPortraitUri);
        }
        if (rank <= 1) {
            this.portrait2.setImageURI(this.defaultPortraitUri);
            this.portrait2.setTag("");
            this.crown2.setImageURI(this.defaultPortraitUri);
        }
        loadContributorPortrait(this.portrait1, contributors.get(0));
        // A contributor whose hide is 1 gets the hidden-head drawable in place of the medal crown.
        this.crown1.setImageResource(contributors.get(0).hide == 1 ? R.drawable.user_info_head_hide : R.drawable.user_gold);
        if (rank >= 2) {
            loadContributorPortrait(this.portrait2, contributors.get(1));
            this.crown2.setImageResource(contributors.get(1).hide == 1 ? R.drawable.user_info_head_hide : R.drawable.user_silver);
        }
        if (rank >= 3) {
            loadContributorPortrait(this.portrait3, contributors.get(2));
            this.crown3.setImageResource(contributors.get(2).hide == 1 ? R.drawable.user_info_head_hide : R.drawable.user_bronze);
        }
        ((TextView) findViewById(R.id.rank_title)).setText("礼物贡献榜");
    }

    private void loadContributorPortrait(SimpleDraweeView portrait, GiftContributorModel contribution) {
        // A missing entry, a missing user or a hidden contributor shows the default head. Any
        // other contributor loads at 27 by 27.
        if (contribution == null || contribution.user == null || contribution.hide == 1) {
            portrait.setImageResource(R.drawable.default_head);
        } else {
            ImageLoader2.loadImage(contribution.user.portrait, portrait, R.drawable.default_head, 27, 27);
        }
    }

    private void resetPortraits() {
        this.portrait1.setImageURI(this.defaultPortraitUri);
        this.portrait2.setImageURI(this.defaultPortraitUri);
        this.portrait3.setImageURI(this.defaultPortraitUri);
        this.portrait1.setTag("");
        this.portrait2.setTag("");
        this.portrait3.setTag("");
    }

    private static class ContributionCallback implements HttpCallback {
        /**
         * The weak reference lets the view be collected while a request is pending. Each callback
         * checks it and does nothing once it is cleared.
         */
        private WeakReference<UserHomeGiftContributorView> viewRef;

        ContributionCallback(UserHomeGiftContributorView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(HttpResponse response) {
            // The unchecked cast treats every successful response as a contributor list.
            onContributionListLoaded((HttpResponse2) response);
        }

        public void onContributionListLoaded(HttpResponse2<GiftContributorListModel> response) {
            if (this.viewRef != null && this.viewRef.get() != null) {
                UserHomeGiftContributorView view = this.viewRef.get();
                // A null response or entity leaves the view unchanged. Otherwise the contribution
                // list drives setData and my_rank drives setTip, in that order.
                if (response != null && response.getResultEntity() != null) {
                    GiftContributorListModel contributorList = response.getResultEntity();
                    view.setData(contributorList.contributions);
                    view.setTip(contributorList.my_rank);
                }
            }
        }

        @Override
        public void onFail(int code, String error) {
            if (this.viewRef != null && this.viewRef.get() != null) {
                UserHomeGiftContributorView view = this.viewRef.get();
                // A failure code of 0 is ignored. Any other code shows the empty state, as if
                // there were no contributors and the rank were 0.
                if (code != 0) {
                    view.setData(null);
                    view.setTip(0);
                }
            }
        }
    }
}
