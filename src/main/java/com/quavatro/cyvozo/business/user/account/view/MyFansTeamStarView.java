/*
 * Shows a guard user flagged guard_star as a full-width clickable row: avatar, nickname, gender
 * icon, level badge, guard icon and this week's contribution. The constructors inflate the layout
 * and resolve the child views. setData fills them only for a star user, and two of the bitmaps
 * arrive later through ResourceManagerService callbacks. Clicking the row opens the user's home
 * page.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

public class MyFansTeamStarView extends LinearLayout {
    private SimpleDraweeView avatarImage;
    private TextView nicknameText;
    private ImageView genderImage;
    private ImageView levelImage;
    private ImageView labelHeadImage;
    private TextView contributionText;
    public MyFansTeamStarView(Context context) {
        this(context, null);
    }

    public MyFansTeamStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFansTeamStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the lookups below search this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_fans_star_icon, this, true);

        // The view sets its own params to full width and content height, so it has them even when
        // its parent supplies none.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        avatarImage = (SimpleDraweeView) findViewById(R.id.user_head);
        nicknameText = (TextView) findViewById(R.id.user_nickname);
        genderImage = (ImageView) findViewById(R.id.img_gender);
        levelImage = (ImageView) findViewById(R.id.img_level);
        labelHeadImage = (ImageView) findViewById(R.id.label_head);
        contributionText = (TextView) findViewById(R.id.user_contribution);
    }

    public void setData(UserModel user) {
        // A null user, a missing guard_info or a non-star user returns here with no change, no
        // click listener and no loads. The contribution text at the end relies on guard_info being
        // non-null past this point.
        if (user == null || user.guard_info == null || !user.guard_info.guard_star) {
            return;
        }

        // 设置 item 点击事件
        setOnClickListener(view -> MyFansTeamStarView.this.openUserRoom(user, view));

        // 设置用户头像
        com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(user.portrait, avatarImage, R.drawable.default_head, 69, 69);

        // 设置昵称
        nicknameText.setText(user.nick);

        // 设置性别
        UserListUtils.setGenderIcon(genderImage,user.gender);

        // 设置用户等级
        ServiceLocator.getInstance().getService(ResourceManagerService.class)
                .getBitmapWithResId(user.level + 400000, new BitmapListener() {

                    // Level badge callback. The resource id is user.level + 400000, so level 3
                    // requests 400003.
                    @Override
                    public void onBitmapLoadCompleted(int resourceId, Bitmap bitmap, Object extraData) {
                        // extraData must be the exact user object passed as the request's last
                        // argument; results for any other object are dropped.
                        if (extraData != user) {
                            return;
                        }

                        if (com.cyvozo.gift.bitmap.BitmapUtils.isBitmapValid(bitmap)) {
                            levelImage.setImageBitmap(bitmap);
                        }
                    }
                }, user);

        // 设置守护图标
        if(user.privilege_info != null && user.privilege_info.fans_club_info != null) {
            PrivilegeModel.FanClubInfo info = user.privilege_info.fans_club_info;
            // This request passes null as extraData, and its callback makes no identity check, so
            // any valid bitmap it receives is shown.
            ServiceLocator.getInstance().getService(ResourceManagerService.class)
                    .getBitmapWithResId(info.fans_guard_icon, new BitmapListener() {

                        @Override
                        public void onBitmapLoadCompleted(int resourceId, Bitmap bitmap, Object extraData) {
                            if (com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2.isBitmapValid(bitmap)) {
                                labelHeadImage.setImageBitmap(bitmap);
                            }
                        }
                    }, null);
        }

        // 设置本周贡献
        contributionText.setText("本周贡献" + user.guard_info.gold + "映币");
    }

    /**
     * Only model.id is used; the clicked view is ignored.
     */
    private void openUserRoom(UserModel model, View target) {
        DMGT.gotoOtherUserHome(getContext(), model.id);
    }


}
