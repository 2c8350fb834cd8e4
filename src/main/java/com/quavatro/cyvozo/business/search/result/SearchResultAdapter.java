/*
 * Binds the rows of a search result list. onCreateBaseViewHolder maps each viewType from 0 to 6 to
 * one layout and one holder class, and each holder's bindData casts the row object to the model
 * type it expects, doing nothing for any other type. Clicks in the holders can open a user home
 * page, a live room or a recording, send follow and unfollow requests, or open the follow list for
 * a keyword. SearchUserHolder reads the adapter's keyword and listener. When the keyword is
 * "dynamic_at_friend", the follow button is hidden and each click hands the user to the
 * OnItemClickListener, so a listener must be set before such rows are tapped.
 */
package com.quavatro.cyvozo.business.search.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.view.WaveImageView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.ObjectDescriber;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.homehall.api.entity.card.ChannelLiveModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.ChannelPlayModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.FollowGuideHelper;
import com.quavatro.cyvozo.business.main.entry.legacy.push.UserNotifyModelImpl;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.search.model.api.SearchApi;
import com.quavatro.cyvozo.business.search.model.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.search.model.entity.SearchRecordModel;
import com.quavatro.cyvozo.business.search.model.entity.SearchRecordTitleModel;
import com.quavatro.cyvozo.business.search.model.entity.StarModel;
import com.quavatro.cyvozo.business.search.model.track.SearchTracker;
import com.quavatro.cyvozo.business.user.account.view.head.BeautifulNumberView;
import com.quavatro.cyvozo.business.user.follow.FollowActivity;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import rx.functions.Action1;

/**
 * "搜索结果页"的适配器
 */
public class SearchResultAdapter extends InkeBaseRecyclerAdapter {

    /**
     * Set through setOnItemClickListener and read only by SearchUserHolder.onClick when the
     * keyword is "dynamic_at_friend".
     */
    private OnItemClickListener itemClickListener;
    /**
     * Fixed at construction. It is compared with "dynamic_at_friend" to switch SearchUserHolder
     * into pick mode, where rows return a user instead of navigating.
     */
    private String keyword;

    public SearchResultAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    /**
     * A row's viewType must match the model its holder expects. For example, a StarModel row must
     * use type 0, a RecommendUserModel row type 4, and a SearchRecordModel row type 2; otherwise
     * bindData silently leaves the views unchanged. Any viewType outside 0 to 6 matches no case,
     * so null is returned.
     */
    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = null;
        switch (viewType) {
            case 0:
                View hotRecommendView = mInflater.inflate(R.layout.search_bigimage_item, parent, false);
                itemViewHolder = new SearchBigImageHolder(hotRecommendView);
                break;
            case 1:
                View recordTitleView = mInflater.inflate(R.layout.search_recordtitle_item, parent, false);
                itemViewHolder = new SearchRecordTitleHolder(recordTitleView);
                break;
            case 2:
                View recordView = mInflater.inflate(R.layout.search_record_item, parent, false);
                itemViewHolder = new SearchRecordHolder(recordView);
                break;
            case 3:
                View emptyView = mInflater.inflate(R.layout.search_emp_item, parent, false);
                itemViewHolder = new SearchEmptyHolder(emptyView);
                break;
            case 4:
                View searchResultView = mInflater.inflate(R.layout.search_user_item, parent, false);
                itemViewHolder = new SearchUserHolder(searchResultView);
                break;
            case 5:
                View followView = mInflater.inflate(R.layout.search_follow_item, parent, false);
                itemViewHolder = new SearchFollowHolder(followView);
                break;

            // Type 6 is the "view all" row. Its holder expects the row object to be the String
            // keyword.
            case 6:
                View allDeleteView = mInflater.inflate(R.layout.search_all_item, parent, false);
                itemViewHolder = new SearchAllHolder(allDeleteView);
                break;
        }
        return itemViewHolder;
    }

    /**
     * Replaces any earlier listener. SearchUserHolder calls it without a null check in pick mode.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * 热门推荐明星的背景图片
     */
    public static class SearchBigImageHolder extends ItemViewHolder implements View.OnClickListener {
        private SimpleDraweeView ivBg;
        /**
         * The last StarModel bound. It is passed as the tag of the level icon request and read
         * again by onClick.
         */
        private StarModel model;
        private WaveImageView searchReHeat;
        private TextView liveState;
        private TextView userName;
        private TextView tvDescription;
        private ImageView ivSex;
        private Button followBtn;
        private ImageView levelIcon;
        /**
         * The clickable layer over the card. Tapping it navigates, while the background image has
         * no listener of its own.
         */
        private View maskView;

        public SearchBigImageHolder(View itemView) {
            super(itemView);
            ivBg = (SimpleDraweeView) itemView.findViewById(R.id.id_background);
            maskView = itemView.findViewById(R.id.id_mask);
            searchReHeat = (WaveImageView) itemView.findViewById(R.id.waveimageview);
            liveState = (TextView) itemView.findViewById(R.id.id_living_stat);
            userName = (TextView) itemView.findViewById(R.id.id_name);
            tvDescription = (TextView) itemView.findViewById(R.id.id_description);
            ivSex = (ImageView) itemView.findViewById(R.id.id_sex_icon);
            levelIcon = (ImageView) itemView.findViewById(R.id.id_level_icon);
            followBtn = (Button) itemView.findViewById(R.id.id_follow_btn);
            maskView.setOnClickListener(this);
            followBtn.setOnClickListener(this);
        }

        /**
         * Returns early at two points. When user_info is null, nothing is touched and the views
         * keep the previous row's content. When user_info.user is null, only the live state and
         * background are updated.
         */
        @Override
        public void bindData(Object object, int position) {
            if (object != null && object instanceof StarModel) {
                this.model = (StarModel) object;
                if (model.user_info == null) {
                    return;
                }
                // An empty live_id counts as not live: the text points to the user's home page and
                // the wave animation is hidden. Any non-empty live_id shows the on-live text and
                // the wave.
                if (TextUtils.isEmpty(model.user_info.live_id)) {
                    liveState.setText(AppContext.getString(R.string.live_end_go_user_home));
                    searchReHeat.setVisibility(View.GONE);
                } else {
                    liveState.setText(AppContext.getString(R.string.userhome_onlive));
                    searchReHeat.setVisibility(View.VISIBLE);
                }
                // The background is loaded before the user null check below, so it appears even
                // for a row without a user.
                ImageLoader2.loadImage(ivBg, model.background_image, ImageRequest.CacheChoice.DEFAULT);
                if (model.user_info.user == null) {
                    return;
                }
                userName.setText(model.user_info.user.nick);
                tvDescription.setText(AppContext.getString(R.string.userhome_verified_reason, model.user_info.user.verified_reason));
                UserListUtils.setGenderIcon(ivSex, model.user_info.user.gender);
                // 等级图标的资源 ID 为等级加 400000
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(model.user_info.user.level + 400000,
                        new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int propertyId, Bitmap bitmap, Object tag) {
                                // The request was tagged with the model bound at that time. If the
                                // holder was rebound to another StarModel before the bitmap
                                // arrived, the tags differ and the stale icon is dropped. An
                                // invalid bitmap also leaves the old icon in place.
                                if (tag != model) return;
                                if (BitmapUtils.isBitmapValid(bitmap)) {
                                    levelIcon.setImageBitmap(bitmap);
                                }
                            }
                        }, model);
                // isFollowing is recomputed from user_info.relation on every bind. onClick
                // therefore has to write the new relation back into user_info, or a rebind would
                // undo the toggle on screen.
                model.user_info.user.isFollowing = AppUtils2.isFollowing(model.user_info.relation);
                if (model.user_info.user.isFollowing) {
                    followBtn.setText(AppContext.getString(R.string.userhome_already_followed));
                } else {
                    followBtn.setText(AppContext.getString(R.string.hall_follow));
                }
            }
        }

        /**
         * Does nothing when no model or user_info is bound. The follow button and the mask are the
         * only views wired to this listener.
         */
        @Override
        public void onClick(View v) {
            if (model != null && model.user_info != null) {
                final int id = v.getId();
                if (id == R.id.id_follow_btn) {
                    // If ensureLogin returns false, the method stops before any tracking or state
                    // change.
                    if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
                        return;
                    }

                    // This local shadows the field: model is the UserModel here, and this.model is
                    // the StarModel.
                    UserModel model = this.model.user_info.user;
                    if (model == null) {
                        return;
                    }
                    // 埋点

                    if (model.isFollowing) {
                        // The third tracking argument is "2" on the unfollow path and "1" on the
                        // follow path.
                        LegacyTrackers.sendFollowAction(model.id, "srh_wh", "2", "", " ", " ", " ");

                        // The request is only subscribed to; the code does not wait for its result
                        // before the local toggle below.
                        ServiceLocator.getInstance().getService(UserInfoService.class)
                                .unfollow(model, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                    } else {
                        LegacyTrackers.sendFollowAction(model.id, "srh_wh", "1", "", " ", " ", " ");

                        ServiceLocator.getInstance().getService(UserInfoService.class)
                                .follow(model, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                    }
                    // The follow state flips right away rather than waiting for the server. The
                    // converted relation is stored in both the user and user_info, because
                    // bindData reads user_info.relation to restore the button.
                    model.isFollowing = !model.isFollowing;
                    String relationship = AppUtils2.convertFollowState(model.relation, model.isFollowing);
                    model.relation = relationship;
                    this.model.user_info.relation = relationship;
                    followBtn.setText(model.isFollowing ? AppContext.getString(R.string.userhome_already_followed) : AppContext.getString(R.string.hall_follow));
                } else if (id == R.id.id_mask) {
                    // Search history is saved only when a user object exists, using the user's id
                    // and nick.
                    if (model.user_info.user != null) {
                        SearchApi.getInstance().saveSearchHistory(model.user_info.user.id, model.user_info.user.nick);
                    }
                    // With no live_id, the user's home page is opened through model.uid and the
                    // profile entry is tracked. Otherwise the live room is opened by live_id,
                    // passing the adapter position.
                    if (TextUtils.isEmpty(model.user_info.live_id)) {
                        ServiceLocator.getInstance().getService(UserNavigator.class)
                                .openOtherHomeWithEnter(getContext(), model.uid, "srh_result", "", false, false);
                        //埋点
                        SearchTracker.trackProfileEnter(model.uid);
                    } else {
                        DMGT.gotoRoomByIdWithSourceKey(getContext(), model.user_info.live_id, "srh_result", getAdapterPosition(), null);
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * 一条搜索结果
     */
    public class SearchUserHolder extends ItemViewHolder implements View.OnClickListener {
        /**
         * Loaded at the fixed 100 by 100 arguments in loadPortrait.
         */
        private SimpleDraweeView ivUserPortrait;
        /**
         * The last RecommendUserModel bound. It is the tag for level icon requests and the source
         * for every click.
         */
        private RecommendUserModel model;
        private Button followButton;
        /**
         * The channel is set by a row's reply and cleared whenever the holder is bound to a new
         * row.
         */
        private ChannelLiveModel liveChannel = null;
        /**
         * One callback per holder, reused for each request made in bindData. On success with a
         * non-empty live_list, the first entry becomes liveChannel and the live icon is shown. For
         * example, with two channels in the list, index 0 is kept. A null result, an empty list or
         * a failure hides the icon.
         */
        private HttpCallback<HttpResponse2<ChannelPlayModel>> channelPlayCallback = new HttpCallback<HttpResponse2<ChannelPlayModel>>() {

            @Override
            public void onSuccess(
                    HttpResponse2<ChannelPlayModel> httpResponse) {
                bindChannel(httpResponse);
            }

            public void bindChannel(HttpResponse2<ChannelPlayModel> result) {
                if (result == null || result.getResultEntity() == null
                        || CollectionUtils.isEmpty(result.getResultEntity().live_list)) {
                    livingIcon.setVisibility(View.GONE);
                } else {
                    liveChannel = result.getResultEntity().live_list.get(0);
                    livingIcon.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 在请求的动作失败时回调。
             */
            @Override
            public void onFail(int code, String msg) {
                livingIcon.setVisibility(View.GONE);
            }
        };
        /**
         * Shows whether the user can be entered live. A click on it opens liveChannel when set,
         * otherwise the room for live_id.
         */
        private SimpleDraweeView livingIcon;
        private ImageView ivGender;
        private ImageView ivUserLevel;
        private TextView tvUserName;
        private TextView txtTip;
        /**
         * Shown only when the user has a non-empty good_id other than the string "null"; see
         * bindPublisher.
         */
        private BeautifulNumberView beautifulNumView;

        public SearchUserHolder(View view) {
            super(view);
            // The whole row is clickable. Clicks that hit neither the follow button nor the live
            // icon fall to the profile branch of onClick.
            view.setOnClickListener(this);
            ivUserPortrait = (SimpleDraweeView) view.findViewById(R.id.user_portrait);
            followButton = (Button) view.findViewById(R.id.img_follow);
            livingIcon = (SimpleDraweeView) findView(R.id.living_icon);
            livingIcon.setOnClickListener(this);
            // The icon image is a fixed URL loaded once per holder, not per bind; only its
            // visibility changes between rows.
            ImageLoader2.loadImage(livingIcon, "http://img2.cdn.example/MTUzMjA4MzM1OTgyMSMzNDkjanBn.jpg", ImageRequest.CacheChoice.DEFAULT);
            ivGender = (ImageView) view.findViewById(R.id.img_gender);
            ivUserLevel = (ImageView) view.findViewById(R.id.img_level);
            tvUserName = (TextView) view.findViewById(R.id.tv_username);
            txtTip = (TextView) view.findViewById(R.id.txt_tip);
            beautifulNumView = (BeautifulNumberView) findView(R.id.beautiful_num_view);
            // Hidden until bindPublisher decides for the bound user.
            beautifulNumView.setVisibility(View.GONE);
        }

        /**
         * Non-RecommendUserModel rows and rows without a user return before any view changes.
         * Views are then filled in a fixed order: live icon, optional channel request, name,
         * description, gender, level, portrait, follow button, publisher.
         */
        @Override
        public void bindData(Object item, int position) {
            if (item == null || !(item instanceof RecommendUserModel)) {
                return;
            }
            model = (RecommendUserModel) item;
            if (model == null || model.user == null) return;
            // The icon is first made visible exactly when live_id is non-empty. The audiolive
            // check below can only set it to visible again.
            livingIcon.setVisibility(!TextUtils.isEmpty(model.live_id) ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(model.live_id) && "audiolive".equals(model.live_type)) {
                livingIcon.setVisibility(View.VISIBLE);
            }
            // Cleared before the optional request so that a channel from an earlier row cannot be
            // entered from this one.
            liveChannel = null;
            // Only when rank_veri equals 92 is the channel play list requested for this user id.
            // Its reply may later show the live icon even when live_id is empty.
            if (model.user.rank_veri == 92) {
                LiveNetManager.requestChannelPlay(channelPlayCallback, model.user.id).subscribe(new DefaultSubscriber("SearchResultAdapter onGetData -> doRefreshChannelPlayRequest"));
            }
            setNickname(model.user.nick, model.user.id);
            bindDescription();
            UserListUtils.setGenderIcon(ivGender, model.user.gender);
            // The level icon is tagged with the model, so a reply for an earlier row is ignored
            // after a rebind, as in SearchBigImageHolder.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(model.user.level + 400000,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int propertyId, Bitmap bitmap, Object tag) {
                            if (tag != model) return;
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                ivUserLevel.setImageBitmap(bitmap);
                            }
                        }
                    }, model);
            loadPortrait();
            // In pick mode the follow button is made INVISIBLE, so it keeps its space, and its
            // listener and label are left as they were.
            if ("dynamic_at_friend".equals(keyword)) {
                followButton.setVisibility(View.INVISIBLE);
            } else {
                bindFollowButton();
            }
            // Runs after bindDescription, so a user with a good_id hides the tip text that
            // bindDescription may have just shown.
            bindPublisher(model.user);
        }

        /**
         * A null user, an empty good_id or the literal string "null" all show the tip text instead
         * of the number view.
         */
        private void bindPublisher(UserModel model) {
            if (model == null || TextUtils.isEmpty(model.good_id)
                    || "null".equals(model.good_id)) {
                beautifulNumView.setVisibility(View.GONE);
                txtTip.setVisibility(View.VISIBLE);
            } else {
                beautifulNumView.setBeautifulNum(model.good_id, true);
                beautifulNumView.setPublisherId(model.id);
                txtTip.setVisibility(View.GONE);
            }
        }

        /**
         * Delegates to UserListUtils.getNickOrDefault, which also receives the id, so an empty
         * name can still produce a label.
         */
        protected void setNickname(String name, int id) {
            String nick = UserListUtils.getNickOrDefault(name, id);
            tvUserName.setText(nick);
        }

        /**
         * Long descriptions are shortened. One of 20 characters keeps its first 14 and gains
         * "......". One of exactly 15 is cut the same way. One of 14 is shown unchanged.
         */
        private void bindDescription() {
            if (model.user == null) return;
            String description = model.user.description;
            if (!TextUtils.isEmpty(description)) {
                if (description.length() >= 15) {
                    description = description.substring(0, 14) + "......";
                }
                txtTip.setText(description);
                txtTip.setVisibility(View.VISIBLE);
            } else {
                // An empty description clears the text but leaves visibility as it was;
                // bindPublisher sets it afterwards.
                txtTip.setText("");
            }
        }

        /**
         * Requires model.user to be non-null, which bindData checks before calling. The small
         * image cache is used for portraits.
         */
        private void loadPortrait() {
            String portraitUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(model.user.portrait, 100, 100);
            ImageLoader2.loadImage(ivUserPortrait, portraitUrl, ImageRequest.CacheChoice.SMALL);
        }

        /**
         * A "self" relation hides the button and removes its listener, so the user cannot follow
         * themself. For other relations, isFollowing is recomputed from model.relation, then the
         * background and the fixed label are chosen from it.
         */
        private void bindFollowButton() {
            if ("self".equals(model.relation)) {
                followButton.setVisibility(View.INVISIBLE);
                followButton.setOnClickListener(null);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followButton.setOnClickListener(this);
                model.user.isFollowing = AppUtils2.isFollowing(model.relation);
                followButton.setBackgroundResource(model.user.isFollowing ? R.drawable.user_follow_normal : R.drawable.user_follow_selected);
                followButton.setText(model.user.isFollowing ? "已关注" : "关注");
            }
        }

        /**
         * In pick mode any tap on the row, button or icon returns the bound user through the
         * listener and stops there. Otherwise the clicked view's id chooses follow, enter live, or
         * open profile.
         */
        @Override
        public void onClick(View v) {
            if ("dynamic_at_friend".equals(keyword) && model != null && model.user != null) {
                itemClickListener.onItemClick(model.user);
                return;
            }
            int id = v.getId();
            if (id == R.id.img_follow) {
                // Login is checked before the model, so a not-logged-in user is prompted even when
                // no user is bound.
                if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
                    return;
                }
                if (model == null || model.user == null) return;

                if (model.user.isFollowing) {
                    LegacyTrackers.sendFollowAction(model.user.id, "srh_wh", "2", "", " ", " ", " ");

                    ServiceLocator.getInstance().getService(UserInfoService.class)
                            .unfollow(model.user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                } else {
                    LegacyTrackers.sendFollowAction(model.user.id, "srh_wh", "1", "", " ", " ", " ");
                    ServiceLocator.getInstance().getService(UserInfoService.class)
                            .follow(model.user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                    // Only after a follow, a notify request is sent with the user id as a string,
                    // its reply is logged by relationCallback, and the follow guide is triggered.
                    UserNotifyModelImpl.requestNotify(String.valueOf(model.user.id)).subscribe(relationCallback);
                    FollowGuideHelper.showFollowTrigger(model.user.id);
                }
                // The state flips without waiting for the server. Both model.user.relation and
                // model.relation get the converted value, because bindFollowButton reads
                // model.relation on the next bind.
                model.user.isFollowing = !model.user.isFollowing;
                String relationship = AppUtils2.convertFollowState(model.user.relation, model.user.isFollowing);
                model.user.relation = relationship;
                model.relation = relationship;
                // Here the button is restyled through AppUtils2.setFollowButton, with the new
                // follow flag and relation, rather than through bindFollowButton.
                AppUtils2.setFollowButton(followButton, model.user.isFollowing, model.user.relation);
            } else if (id == R.id.living_icon) {
                // A channel from the channel play reply takes priority. Without one, live_id is
                // used, and search history is saved only on this path.
                if (liveChannel != null) {
                    DMGT.gotoRoom(getContext(), liveChannel, "srh_result", getAdapterPosition());
                } else {
                    if (TextUtils.isEmpty(model.live_id)) return;
                    if (model != null && model.user != null) {
                        SearchApi.getInstance().saveSearchHistory(model.user.id, model.user.nick);
                    }
                    DMGT.gotoRoomByIdWithSourceKey(getContext(), model.live_id, "srh_result", getAdapterPosition(), null);
                }
            } else {
                // Any other click, including the row itself, saves search history and opens the
                // user's home page, then tracks the profile entry.
                if (model == null || model.user == null) return;
                SearchApi.getInstance().saveSearchHistory(model.user.id, model.user.nick);
                ServiceLocator.getInstance().getService(UserNavigator.class)
                        .openOtherHomeWithEnter(getContext(), model.user.id, "srh_result", "", false, false);
                //埋点
                SearchTracker.trackProfileEnter(model.user.id);
            }
        }


        /**
         * Subscribed to the notify request sent after a follow; it only logs the response.
         */
        private final Action1<HttpResponse2<BaseModel>> relationCallback = response -> {
            logResponse(response);
        };

        /**
         * All logging happens only in debug builds. A successful response counts as done only when
         * its BaseModel is non-null and dm_error is 0; otherwise the failure text is logged and
         * the method returns.
         */
        private void logResponse(HttpResponse2<BaseModel> response) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("SearchResultAdapter", "onFailure() called with: errorCode = [" + response.getErrorCode() + "], errorMsg = [" + response.getErrorMessage() + "]");
            }
            if (response.isSuccess()) {
                BaseModel model = response.getResultEntity();
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.d("SearchResultAdapter", "call: model = " + ObjectDescriber.describe(model));
                }
                if (model == null || model.dm_error != 0) {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("关闭通知失败");
                    }
                    return;
                }
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("关闭通知成功");
                }
            } else {
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.d("SearchResultAdapter", "onFailure() called with: errorCode = [" + response.getErrorCode() + "], errorMsg = [" + response.getErrorMessage() + "]");
                }
            }
        }


    }


    /**
     * 一条回放记录
     */

    public static class SearchRecordHolder extends ItemViewHolder implements View.OnClickListener {
        private SimpleDraweeView recImg;
        private TextView recText;
        private TextView recNum;
        /**
         * Set by bindData and read by onClick. It stays null until a SearchRecordModel row is
         * bound, so earlier clicks do nothing.
         */
        private SearchRecordModel recModel;

        public SearchRecordHolder(View itemView) {
            super(itemView);
            recImg = (SimpleDraweeView) itemView.findViewById(R.id.id_recimg);
            recText = (TextView) itemView.findViewById(R.id.id_rectext);
            recNum = (TextView) itemView.findViewById(R.id.id_recnum);
            itemView.setOnClickListener(this);
        }

        /**
         * The viewer count is shown as a number followed by a fixed suffix, for example
         * online_users 120 gives "120人看过".
         */
        @Override
        public void bindData(Object object, int position) {

            if (object != null && object instanceof SearchRecordModel) {
                recModel = (SearchRecordModel) object;
                ImageLoader2.loadImage(recImg, recModel.image, ImageRequest.CacheChoice.SMALL);
                recText.setText(recModel.name);
                recNum.setText(recModel.online_users + "人看过");
            } else {
                return;
            }
        }

        /**
         * Copies the record into a new LiveModel for the record player. source goes into slot, and
         * create_time is written both as a string into create_time and unchanged into
         * record_seconds.
         */
        @Override
        public void onClick(View v) {
            if (recModel == null) {
                return;
            }
            LiveModel model = new LiveModel();


            model.id = recModel.id;
            model.creator = recModel.creator;
            model.city = recModel.city;
            model.name = recModel.name;
            model.online_users = recModel.online_users;
            model.image = recModel.image;
            model.buz_url = recModel.buz_url;
            model.record_url = recModel.record_url;
            model.slot = recModel.source;
            model.create_time = String.valueOf(recModel.create_time);
            model.record_seconds = recModel.create_time;
            model.share_addr = recModel.share_addr;
            model.stream_addr = recModel.stream_addr;

            DMGT.gotoLiveRecord(getContext(), model, getAdapterPosition(), "srh_result");
        }
    }


    /**
     * Shows only its static layout; bindData ignores the row object.
     */
    public static class SearchFollowHolder extends ItemViewHolder {
        SearchFollowHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object object, int position) {

        }
    }


    /**
     * The heading above the record rows. A click on its "more" container opens the home page of
     * model.user.user.
     */
    public static class SearchRecordTitleHolder extends ItemViewHolder implements View.OnClickListener {
        private TextView recTitle;
        private SearchRecordTitleModel model;
        private View moreBtn;

        public SearchRecordTitleHolder(View itemView) {
            super(itemView);
            recTitle = (TextView) itemView.findViewById(R.id.id_rectitle);
            moreBtn = itemView.findViewById(R.id.id_containerbtn);
            moreBtn.setOnClickListener(this);
        }

        @Override
        public void bindData(Object object, int position) {
            if (object != null && object instanceof SearchRecordTitleModel) {
                model = (SearchRecordTitleModel) object;
                // The more button shows only for a non-other title with showMore set. isOther true
                // hides it whatever showMore is, and isOther false with showMore false hides it
                // too.
                moreBtn.setVisibility(!model.isOther && model.showMore ? View.VISIBLE : View.GONE);
                // isOther picks the related-records title, and its absence the excellent-records
                // title.
                if (model.isOther) {
                    recTitle.setText(AppContext.getString(R.string.room_live_relative_record));
                } else {
                    recTitle.setText(AppContext.getString(R.string.room_live_excellent_record));
                }
            } else {
                return;
            }
        }

        @Override
        public void onClick(View v) {
            // Each link of model.user.user must be non-null. The trailing 0 and empty strings are
            // passed through to openOtherHomeTracked as they stand.
            if (model != null && model.user != null && model.user.user != null)
                ServiceLocator.getInstance().getService(UserNavigator.class)
                        .openOtherHomeTracked(getContext(), model.user.user.id, "", "", false, false, 0);
        }
    }

    /**
     * 空信息条目
     */
    public static class SearchEmptyHolder extends ItemViewHolder {

        SearchEmptyHolder(View itemView) {
            super(itemView);

        }

        /**
         * Binds nothing; the empty layout is fixed.
         */
        @Override
        public void bindData(Object object, int position) {

        }
    }

    /**
     * 查看全部条目
     */
    public static class SearchAllHolder extends ItemViewHolder implements View.OnClickListener {
        /**
         * This holder's own keyword, separate from the adapter's, because the class is static. It
         * comes from the bound row object.
         */
        private String keyword;

        SearchAllHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(Object object, int position) {
            // A non-String row leaves the keyword from the previous bind, or null if none.
            if (!(object instanceof String)) {
                return;
            }
            keyword = object.toString();
        }

        @Override
        public void onClick(View v) {
            // Opens FollowActivity with the keyword and the flag asking it to save search history,
            // even when the keyword is still null.
            Intent intent = new Intent(getContext(), FollowActivity.class);
            intent.putExtra("keyword", keyword);
            intent.putExtra("save_search_history", true);
            ActivityLauncher.startActivity(getContext(), intent);
        }
    }


    /**
     * Implemented by the screen that owns the adapter. It is called only in "dynamic_at_friend"
     * mode, with the UserModel of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(UserModel user);
    }

}
