/*
 * Shows the top gift contributors of a user in a menu row and opens that user's page on tap. The
 * uid starts as the logged-in user in initView and is replaced by bindUser. onNetworkAvailable
 * reloads the contributor view with the stored uid, and onDestroy pauses and releases it.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.view.LayoutInflater;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.me.view.contribute.UserGiftContributorThreeView;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContribution;
import com.quavatro.cyvozo.usercenter.R;

/**
 * 礼物贡献
 */
public class GiftContributorItemWrapper extends BaseItemWrapper {

    private UserGiftContributorThreeView contributorsView;
    private int uid;

    GiftContributorItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();

        contributorsView = (UserGiftContributorThreeView) itemView.findViewById(R.id.userhome_gift_contributors);
        contributorsView.onResume();
        // Default until bindUser supplies the user being shown.
        uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        setOnClickListener(v -> onContributorClick(v));
    }

    private void onContributorClick(View v) {
        // sendClickTrack2 returns the stored uid; a uid of 0 skips both navigation and the
        // tracking event.
        if (sendClickTrack2() != 0) {
            PageNavigator.openPageWithId(itemView.getContext(), sendClickTrack2());
            trackEnter("uc-个人主页");
        }
    }


    @Override
    public void onDestroy() {
        // Does not call super.onDestroy; only the contributor view is paused and released.
        contributorsView.onPause();
        contributorsView.release();
    }

    @Override
    public void onNetworkAvailable() {
        contributorsView.setUID(uid);
    }

    @Override
    public void bindUser(UserModel u) {
        super.bindUser(u);
        // Updates the view and the field together so a later onNetworkAvailable reloads the same
        // user.
        contributorsView.setUID(u.id);
        this.uid = u.id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_item_gift;
    }

    private int sendClickTrack2() {
        return uid;
    }


    public static void trackEnter(String enter) {
        TrackGiftContribution trackGiftContribution = new TrackGiftContribution();
        trackGiftContribution.enter = enter;
        EventTrackerAltTwo.track(trackGiftContribution);
    }


}
