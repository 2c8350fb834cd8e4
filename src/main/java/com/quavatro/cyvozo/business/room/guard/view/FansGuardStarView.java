/*
 * Shows one guard member's card: basic and honor info through the BasicInfoView and HonorInfoView
 * binders, companion value and days, contributed coins and the avatar. setData fills it all and
 * makes the whole view clickable; a tap opens the in-room user dialog when inside a room and not
 * already on the other-user home page, and otherwise navigates to that user's home page.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.room.guard.utils.NumberFormatUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.component.api.ActivityNames;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.homerec.BasicInfoView;
import com.quavatro.cyvozo.homerec.HonorInfoView;

/**
 * 守护之星用户信息View
 */
public class FansGuardStarView extends LinearLayout {
    private FrameLayout avatarContainer;
    private LinearLayout basicsLayout;//基本数据模块
    private LinearLayout honorLayout;//荣耀数据模块
    private LinearLayout extendLayout;//扩展数据模块
    private RelativeLayout operateLayout;
    private BasicInfoView basicsBinder;
    private HonorInfoView honorBinder;

    //个人信息
    private View infoContainer;
    private TextView companyValueView;    //陪伴值
    private TextView companyDayView; //陪伴天数
    private TextView contributingCoinsView; //映币值
    private SimpleDraweeView headView; //头像

    /**
     * Every constructor inflates and binds the child views at once, so setData can be called as
     * soon as the view exists.
     */
    public FansGuardStarView(Context context) {
        super(context);
        initViews();
    }

    public FansGuardStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FansGuardStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // inflate attaches the layout to this LinearLayout, so the findViewById calls below search
        // the inflated children.
        inflate(getContext(), R.layout.view_fans_guard_star, this);
        avatarContainer = (FrameLayout) findViewById(R.id.user_avatar_container);
        basicsLayout = (LinearLayout) findViewById(R.id.info_basics);
        honorLayout = (LinearLayout) findViewById(R.id.info_honor);
        extendLayout = (LinearLayout) findViewById(R.id.info_extend);
        operateLayout = (RelativeLayout) findViewById(R.id.user_operate1);

        infoContainer = findViewById(R.id.info_container);
        companyValueView = (TextView) findViewById(R.id.tv_company_value);
        companyDayView = (TextView) findViewById(R.id.tv_company_day);
        headView = (SimpleDraweeView) findViewById(R.id.user_head);
        contributingCoinsView = (TextView) findViewById(R.id.tv_contributing_coins);

        basicsBinder = new BasicInfoView(basicsLayout, 0);
        basicsBinder = new BasicInfoView(basicsLayout, 0);
        honorBinder = new HonorInfoView(honorLayout);

    }

    public void setData(FansTeamUserEntity mFansTeamUserEntity) {
        // A null user returns before anything is bound, leaving earlier content and the earlier
        // click listener in place.
        if (mFansTeamUserEntity.user == null) return;
        basicsBinder.bind(mFansTeamUserEntity.user);
        honorBinder.bind(mFansTeamUserEntity.user, true);
        companyValueView.setText(String.valueOf(mFansTeamUserEntity.accompany));
        companyDayView.setText(String.valueOf(mFansTeamUserEntity.accompany_days) + "天");
        contributingCoinsView.setText(NumberFormatUtils.formatNumber(mFansTeamUserEntity.point) + "映币");
        ImageLoader2.loadImage(mFansTeamUserEntity.user.portrait, headView, R.drawable.default_head, 80, 80);
        // The listener captures this entity, so each setData call replaces it with one for the new
        // user.
        setOnClickListener(v -> onItemClick(mFansTeamUserEntity, v));
    }

    private void onItemClick(FansTeamUserEntity mFansTeamUserEntity, View v) {
        openUserCard(mFansTeamUserEntity.user.id);
    }

    private void openUserCard(int uid) {
        // 房间内处理
        boolean isShowPrivateChater = !isCurrentUserClass(ServiceLocator.getInstance().getTopActivity());
        if (RoomManager.ins().isInRoom() && isShowPrivateChater) {
            DMGT.showRoomUserInfoDialog(RoomManager.ins().roomActivity, uid, RoomManager.ins().privateChatListener);
        } else {
            DMGT.gotoOtherUserHome(getContext(), uid);
        }
    }

    private boolean isCurrentUserClass(Object activity) {
        // Compares the runtime class name with ActivityNames.otherHomeActivityName; a null
        // activity gives false, which lets the room dialog open.
        return activity != null && activity.getClass().getName().equals(ActivityNames.otherHomeActivityName);
    }


}
