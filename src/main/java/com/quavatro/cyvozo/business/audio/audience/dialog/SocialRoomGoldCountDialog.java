/*
 * Shows a room dialog with two tabbed pages, a contributor ranking and a charm ranking.
 * ViewFactory builds each page from one shared ViewParam. The constructor fills that param with
 * the given data, source, live info and a gift-dialog flag before initViews creates the pages, so
 * both pages read the same values. While attached, the dialog listens on the default EventBus and
 * closes on any ReservedTypeE. Showing and dismissing switch the user-info dialog cache on and
 * off, but only while RoomManager reports the user as in a room.
 */
package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.CustomViewPager;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.audience.view.SocialRoomGiftCharmListView;
import com.quavatro.cyvozo.business.audio.audience.view.SocialRoomGiftContributorListView;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeE;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 贡献榜、魅力榜弹窗
 */
public class SocialRoomGoldCountDialog extends InkeBaseRoomBottomOrRightDialog {

    private ViewPagerTabs tabs;
    private CustomViewPager viewPager;
    /**
     * Pages in tab order; the view at index i pairs with titles[i].
     */
    private ArrayList<CyvoZoBaseView> views = new ArrayList<>();
    private String[] titles = new String[2];
    /**
     * Shared by both pages, so it must be filled before initViews creates them.
     */
    private ViewParam viewParam = new ViewParam();

    public SocialRoomGoldCountDialog(Context context, int data, String soucreFrom, LiveModel liveModel) {
        super(context, InkeBaseRoomBottomOrRightDialog.DialogHeight.HEIGHT_72);
        viewParam.data = data;
        viewParam.soucreFrom = soucreFrom;
        viewParam.extras = new Bundle();
        // The live model is wrapped as a Parcelable under live_info, and isRoomGiftDialog is set
        // to true for the pages to read.
        viewParam.extras.putParcelable("live_info", new LiveParcelableParam(liveModel));
        viewParam.extras.putBoolean("isRoomGiftDialog", true);
        setContentView(R.layout.dialog_socail_contributor_list);
        initViews();
    }

    private void initViews() {
        tabs = findViewById(R.id.view_pager_tabs);
        tabs.setSidePadding(DensityUtils.dpToPx(getContext(), 1));
        findViewById(R.id.rbtn).setOnClickListener(v -> onRuleClicked(v));
        viewPager = findViewById(R.id.viewpager);
        // Paging is turned off on the pager, so page changes go through the tabs bound below.
        viewPager.setPagingEnabled(false);

        titles[0] = getContext().getResources().getString(R.string.room_contributor_contributors_rank);
        // Pages are created with the owner activity, not with the dialog's context.
        CyvoZoBaseView v1 = ViewFactory.createView(getOwnerActivity(), SocialRoomGiftContributorListView.class, viewParam);
        views.add(v1);

        titles[1] = getContext().getResources().getString(R.string.room_charm_rank);
        CyvoZoBaseView v2 = ViewFactory.createView(getOwnerActivity(), SocialRoomGiftCharmListView.class, viewParam);
        views.add(v2);

        // The adapter is set before the tabs are bound, so the pager already holds both pages when
        // the tabs attach.
        viewPager.setAdapter(new GoldCountPagerAdapter());
        tabs.setViewPager(viewPager);
    }

    private void onRuleClicked(View v) {
        showRankRule();
    }

    private void showRankRule() {
        // Passes Dialog::dismiss as the button handler, so tapping the button only closes the rule
        // dialog.
        DialogHelper.showStyledConfirm(getContext(),
                AppContext.getString(R.string.room_rank_rule),
                false,
                3,
                AppContext.getString(R.string.contribution_help),
                AppContext.getString(R.string.known),
                AppContext.getResources().getColor(R.color.inke_color_1),
                Dialog::dismiss);
    }

    @Override
    public void show() {
        super.show();
        // The cache is switched on only while in a room, and dismiss switches it back off under
        // the same check.
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against registering twice if the window attaches again; detach unregisters under
        // the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any ReservedTypeE (posted when a board entry leads on into the room) closes this dialog on
     * the main thread.
     */
    public void onEventMainThread(ReservedTypeE event) {
        dismiss();
    }

    /**
     * Hands out the prebuilt page views instead of creating new ones. instantiateItem adds a view
     * and returns that same view as its key, which is why isViewFromObject compares by identity.
     */
    private class GoldCountPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
