/*
 * Shows one fans-team manager as a clickable card: avatar, optional nobility head frame, a leader
 * or deputy title, nickname, level badge, nobility badge, fans-team nameplate and medals. The
 * constructors inflate the layout and look up the child views once. setData then fills them from a
 * FansTeamUserEntity. It also starts bitmap loads through ResourceManagerService, and their
 * callbacks write into the views later. A click on the card opens that user's home page.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamLabelView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.homerec.badge.MedalBadgeView;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

public class MyFansTeamManageView extends LinearLayout {

    private SimpleDraweeView avatarImage;
    private TextView managerTypeText;
    private TextView nicknameText;
    private ImageView levelImage;
    private FansTeamLabelView fansTeamLabel;
    private ImageView privilegeImage;
    /**
     * Not set by initViews; setData replaces it with a new MedalBadgeView over honorLayout on each
     * call where the user has privilege info.
     */
    private MedalBadgeView medalViewHelper;
    private SimpleDraweeView frameImage;

    public MyFansTeamManageView(Context context) {
        this(context, null);
    }

    public MyFansTeamManageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFansTeamManageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The other two constructors delegate here, so every instance has its child views resolved
        // before setData can be called.
        initViews();
    }

    /**
     * Host layout handed to MedalBadgeView in setData; it is resolved in initViews like the other
     * child views.
     */
    private LinearLayout honorLayout;

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this LinearLayout and the
        // findViewById calls below find them there.
        LayoutInflater.from(getContext()).inflate(R.layout.view_fans_manager_icon, this, true);
        avatarImage = (SimpleDraweeView) findViewById(R.id.user_avatar_image);
        frameImage = (SimpleDraweeView) findViewById(R.id.user_frame);
        managerTypeText = (TextView) findViewById(R.id.manager_type);
        nicknameText = (TextView) findViewById(R.id.user_nickname);
        levelImage = (ImageView) findViewById(R.id.img_level);
        privilegeImage = (ImageView) findViewById(R.id.privilege_dignitaries);
        fansTeamLabel = (FansTeamLabelView) findViewById(R.id.fans_team_nameplate_view);
        honorLayout = (LinearLayout) findViewById(R.id.info_honor);
    }

    public void setData(FansTeamUserEntity fansTeamUserEntity) {
        // A null entity, or an entity without a user, leaves the view untouched and sets no click
        // listener.
        if (fansTeamUserEntity != null && fansTeamUserEntity.user != null) {
            final UserModel user = fansTeamUserEntity.user;

            // The lambda captures this user, so a later setData call replaces the listener with
            // one for the new user.
            setOnClickListener(v -> MyFansTeamManageView.this.openUserRoom(user, v));

            //设置头像
            com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(user.portrait, avatarImage, R.drawable.default_head, 69, 69);

            //贵族头像框
            if (user.privilege_info != null && user.privilege_info.nobility_head_icon_v3 != 0) {
                // The head frame is stored as a resource id, which the resource service turns into
                // a URL string. A zero id or an empty string leaves the frame in its current
                // state.
                String iconUrl = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(user.privilege_info.nobility_head_icon_v3);
                if (!TextUtils.isEmpty(iconUrl)) {
                    frameImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(frameImage, iconUrl, ImageRequest.CacheChoice.DEFAULT);
                }
            }

            //是否是团长或者副管
            switch (fansTeamUserEntity.is_commander) {
                // is_commander 0 shows the deputy title and 1 the leader title; any other value
                // hides the label.
                case 0:
                    managerTypeText.setText("副团长");
                    break;

                case 1:
                    managerTypeText.setText("团长");
                    break;

                default:
                    managerTypeText.setVisibility(View.GONE);
                    break;
            }

            //设置昵称
            nicknameText.setText(user.nick);

            //设置用户等级
            ServiceLocator.getInstance().getService(ResourceManagerService.class)
                    .getBitmapWithResId(user.level + 400000, new BitmapListener() {

                        // Callback for the level badge, which is requested with resource id
                        // user.level + 400000; level 12, for example, requests 400012.
                        @Override
                        public void onBitmapLoadCompleted(int resourceId, Bitmap bitmap, Object extraData) {
                            // The user object was passed as the last argument of the request. The
                            // identity check drops any result whose extraData is not that exact
                            // object, so a bitmap meant for another user is not drawn here.
                            if (extraData != user) {
                                return;
                            }

                            // An invalid bitmap is skipped, so levelImage keeps whatever it
                            // already shows.
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                levelImage.setImageBitmap(bitmap);
                            }
                        }
                    }, user);

            //设置贵族等级
            PrivilegeModel privilege = user.privilege_info;
            // Without privilege info the nobility badge is hidden, and an icon id of zero or less
            // also hides it. Otherwise the badge keeps its current state until a valid bitmap
            // arrives.
            if (privilege == null) {
                privilegeImage.setVisibility(View.GONE);
            } else {
                if (privilege.nobility_icon_v3 > 0) {
                    ServiceLocator.getInstance().getService(ResourceManagerService.class)
                            .getBitmapWithResId(privilege.nobility_icon_v3, new BitmapListener() {

                                @Override
                                public void onBitmapLoadCompleted(int resourceId, Bitmap bitmap, Object extraData) {
                                    if (extraData != user) {
                                        return;
                                    }

                                    if (BitmapUtil2.isBitmapValid(bitmap)) {
                                        // Visibility is set only here, once a valid bitmap for
                                        // this same user has arrived.
                                        privilegeImage.setVisibility(View.VISIBLE);
                                        privilegeImage.setImageBitmap(bitmap);
                                    }
                                }
                            }, user);
                } else {
                    privilegeImage.setVisibility(View.GONE);
                }
            }

            //设置团名牌和勋章
            if (user.privilege_info != null) {
                if (user.privilege_info.fans_club_info != null) {
                    // The background width is 80dp converted to pixels for the screen density. The
                    // background and the 0.7 scale are both set before setLabel supplies the
                    // background URL, guard icon and club name.
                    fansTeamLabel.setDefaultBg(R.drawable.fan_team_chat_bg_for_label, DensityUtils.dpToPx(getContext(), 80.0f));
                    fansTeamLabel.setScaleRadio(0.7f);
                    PrivilegeModel.FanClubInfo info = user.privilege_info.fans_club_info;
                    fansTeamLabel.setLabel(info.fans_bg_url, info.fans_guard_icon, info.fans_anchor_club_name);
                }

                // Medals are bound whenever privilege info exists, even when fans_club_info is
                // null.
                medalViewHelper = new MedalBadgeView(honorLayout);
                medalViewHelper.bind(user.privilege_info.medal_info);
            }
        }

    }

    /**
     * The target view is not used; only the user's id is passed on to open that user's home page.
     */
    private void openUserRoom(UserModel model, View target) {
        DMGT.gotoOtherUserHome(getContext(), model.id);
    }
}
