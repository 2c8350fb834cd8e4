/*
 * Binds followed or searched users into rows of the follow list and handles taps on them. Each
 * UserViewHolder keeps the current model and fills the name, description, gender, level bitmap,
 * avatar, live badge and follow button from it. mode, taken from the screen type, decides whether
 * the follow button shows and which page a row tap opens, and recordSearch decides whether taps
 * save a search history entry. A tap on the follow button updates the model and the button at once
 * while the service request runs.
 */
package com.quavatro.cyvozo.business.user.follow.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.search.model.api.SearchApi;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

public class FollowUserAdapter extends InkeBaseRecyclerAdapter {

    /**
     * Fixed image loaded into the live badge of every row.
     */
    private static final String AUDIO_LOGO = "http://img.example/MTUzMjA4MzM1OTgyMSMzNDkjanBn.jpg";
    /**
     * Mode 1 hides the follow button and opens the user page through LiveNavigator, mode 2 hides
     * the button on each bind, and other values show it.
     */
    private int mode = 0;
    private boolean recordSearch;

    public FollowUserAdapter(Context context, int type, boolean recordSearch) {
        super(context);
        this.mode = type;
        this.recordSearch = recordSearch;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int itemviewType) {
        // Only view type 0 is handled, and any other type returns a null holder.
        ItemViewHolder holder = null;
        View view;
        switch (itemviewType) {
            case 0:
                view = mInflater.inflate(R.layout.search_user_item, parent, false);
                holder = new UserViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }


    public class UserViewHolder extends ItemViewHolder implements View.OnClickListener {

        private UserFollowingOrFanModel model;
        private Button followButton;
        private SimpleDraweeView avatar;
        private ImageView genderIcon;
        private ImageView levelIcon;
        private TextView nameText;
        private TextView tipText;
        private SimpleDraweeView livingIcon;

        UserViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            avatar = (SimpleDraweeView) view.findViewById(R.id.user_portrait);
            followButton = (Button) view.findViewById(R.id.img_follow);
            followButton.setOnClickListener(this);
            // Mode 1 hides the button once here, and updateFollowState then leaves it alone.
            if (mode == 1) {
                followButton.setVisibility(View.GONE);
            }
            livingIcon = (SimpleDraweeView) findView(R.id.living_icon);
            livingIcon.setOnClickListener(this);

            // The badge image is set once per holder, and bindData only toggles its visibility.
            ImageLoader2.loadImage(livingIcon, AUDIO_LOGO, ImageRequest.CacheChoice.DEFAULT);
            genderIcon = (ImageView) view.findViewById(R.id.img_gender);
            levelIcon = (ImageView) view.findViewById(R.id.img_level);
            nameText = (TextView) view.findViewById(R.id.tv_username);

            tipText = (TextView) view.findViewById(R.id.txt_tip);
        }

        @Override
        public void bindData(Object object, int position) {
            if (!(object instanceof UserFollowingOrFanModel)) return;
            model = (UserFollowingOrFanModel) object;
            // When the user is null nothing more is bound, but model has already been replaced, so
            // clicks act on this row's model.
            if (model.user == null) return;
            livingIcon.setVisibility(TextUtils.isEmpty(model.living_id) ? View.GONE : View.VISIBLE);
            setName(model.user.nick, model.user.id);
            setDescription();
            UserListUtils.setGenderIcon(genderIcon, model.user.gender);
            // The level bitmap is looked up by resource id level + 400000, so level 12 asks for
            // 400012, and the current model is passed as the tag.
            ServiceLocator.getInstance().getService(ResourceManagerService.class)
                    .getBitmapWithResId(model.user.level + 400000,
                            new BitmapListener() {
                                @Override
                                public void onBitmapLoadCompleted(int requestToken,
                                                                  final Bitmap bitmap,
                                                                  Object tag) {
                                    // The holder may have been rebound to another row before the
                                    // bitmap arrives, and comparing the tag with the current model
                                    // drops such late results.
                                    if (tag != model) {
                                        return;
                                    }
                                    if (BitmapUtils.isBitmapValid(bitmap)) {
                                        levelIcon.setImageBitmap(bitmap);
                                    }
                                }
                            }, model);

            loadPortrait(model.user.portrait);
            updateFollowState();
        }

        protected void setName(String nick, int id) {
            nameText.setText(UserListUtils.getNickOrDefault(nick, id));
        }

        /**
         * set description
         */
        private void setDescription() {
            if (model.user == null) return;
            String description = model.user.description;
            String text = "";
            if (!TextUtils.isEmpty(description)) {
                // Descriptions of 15 or more characters are cut to their first 14 plus six dots,
                // so 20 characters become 14 and the dots, while 14 characters stay whole.
                if (description.length() >= 15) {
                    description = description.substring(0, 14) + "......";
                }
                text = description;
                tipText.setText(text);
                tipText.setVisibility(View.VISIBLE);
            } else {
                // An empty description clears the text but leaves the visibility as the layout or
                // an earlier bind set it.
                tipText.setText(text);
            }
        }

        private void loadPortrait(String url) {
            // resolve the image url at 100x100
            HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
            // Asks the resolver for a 100 by 100 version of the portrait URL, then loads it with
            // the SMALL cache choice.
            url = resolver.resolveInRange(url, 100, 100);
            ImageLoader2.loadImage(avatar, url, ImageRequest.CacheChoice.SMALL);
        }

        private void updateFollowState() {
            // The follow flag is recomputed from the relation string on every bind and overwrites
            // any earlier value.
            model.user.isFollowing = AppUtils2.isFollowing(model.relation);
            // Mode 2 hides the button, mode 1 already hid it in the constructor, and other modes
            // draw it from the flag and relation.
            if (mode == 2) {
                followButton.setVisibility(View.GONE);
                return;
            } else if (mode == 1) {
                return;
            }
            AppUtils2.setFollowButton(followButton, model.user.isFollowing, model.user.relation);
        }


        @Override
        public void onClick(View view) {
            if (this.model == null) return;
            int id = view.getId();
            if (id == R.id.img_follow) {

                // Follow taps need a logged-in user, and a false result from ensureLogin ends the
                // click.
                boolean isLogin = ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext());
                if (!isLogin) {
                    return;
                }

                if (model.user == null) return;

                // Which service call runs depends on the flag as it stands before it is toggled
                // below.
                if (model.user.isFollowing) {
                    ServiceLocator.getInstance().getService(UserInfoService.class).blockUser(model.user)
                            .subscribe(new DefaultSubscriber("unfollowUser error"));
                } else {
                    ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(model.user)
                            .subscribe(new DefaultSubscriber("unfollowUser error"));
                }
                // The flag and relation change without waiting for the request, and both
                // model.user.relation and model.relation get the new string so a later bind
                // derives the same state.
                model.user.isFollowing = !model.user.isFollowing;
                String newRelation = AppUtils2.convertFollowState(model.user.relation, model.user.isFollowing);
                model.user.relation = newRelation;
                model.relation = newRelation;
                AppUtils2.setFollowButton(followButton, model.user.isFollowing, model.user.relation);
            } else if (id == R.id.living_icon) {
                // Only rows with a live id respond to the badge, and that id, the source "follow"
                // and the row position go to LiveNavigator.openUrl.
                if (TextUtils.isEmpty(model.living_id)) return;
                if (model.user != null && recordSearch) {
                    SearchApi.getInstance().saveSearchHistory(model.user.id, model.user.nick);
                }
                ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(getContext(), model.living_id, "follow", getAdapterPosition(), null);
            } else {
                if (model.user == null) return;
                // Further taps on this view within 1000 ms are ignored.
                if (ClickUtils.isFastClick(1000L, view)) {
                    return;
                }
                if (recordSearch) {
                    SearchApi.getInstance().saveSearchHistory(model.user.id, model.user.nick);
                }
                // Mode 1 opens the user page through LiveNavigator, and other modes open the other
                // user's home through UserNavigator with the user's id.
                if (mode == 1) {
                    ServiceLocator.getInstance().getService(LiveNavigator.class).openUserPage(getContext(), model.user, 1, false, "", "", "", false);
                } else {
                    ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHomeWithEnter(getContext(), model.user.id, "", "", false, false);
                }
            }
        }
    }
}
