/*
 * Fills the header of the gift contributor board: a total income line, a host hide tip and three
 * podium slots for the top contributors. Each bind starts with showPlaceholders, which draws all
 * three slots with a placeholder nickname and 0 coins. bindTopThree then overwrites the slots the
 * list covers. The list given to setData is kept, so refresh can redraw it and the slot clicks can
 * open the matching user page.
 */
package com.quavatro.cyvozo.newcontributor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.newcontributor.domain.ContributorActions;
import com.quavatro.cyvozo.user.holder.ContributorViewHolder;
import com.quavatro.cyvozo.view.UserListVerticalItemView;

import java.util.ArrayList;

public class GiftNormalContributorHeader extends CustomBaseViewLinear {
    private UserListVerticalItemView topOneItem;
    private UserListVerticalItemView topTwoItem;
    private UserListVerticalItemView topThreeItem;
    private TextView totalCoinText;
    /**
     * The list last passed to setData, read by refresh and by the three click handlers. It may be
     * null or shorter than three.
     */
    private ArrayList<GiftContributorModel> contributors;
    private View hideTipLayout;

    public GiftNormalContributorHeader(Context context) {
        super(context);
    }

    public GiftNormalContributorHeader(Context context, int mode) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_new_normal_contributor_header;
    }

    @Override
    protected void initViews() {
        topOneItem = (UserListVerticalItemView) findViewById(R.id.top_one_header_item);
        topTwoItem = (UserListVerticalItemView) findViewById(R.id.top_two_header_item);
        topThreeItem = (UserListVerticalItemView) findViewById(R.id.top_three_header_item);
        hideTipLayout = findViewById(R.id.host_hide_tip_layout);
        totalCoinText = (TextView) findViewById(R.id.txt_total_coin);
        topTwoItem.setOnClickListener(v -> onTopTwoClick(v));
        topOneItem.setOnClickListener(v -> onTopOneClick(v));
        topThreeItem.setOnClickListener(v -> onTopThreeClick(v));
        // Slots start with placeholders, so the header looks filled before any data arrives.
        showPlaceholders();
    }

    private void onTopTwoClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        // Index 1 is opened only when the list has at least two entries. Fast repeat taps are
        // dropped by ClickUtils.isFastClick.
        if (contributors != null && contributors.size() >= 2) {
            ContributorActions.openUserPage(context, contributors.get(1));
        }
    }

    private void onTopOneClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        if (contributors != null && contributors.size() >= 1) {
            ContributorActions.openUserPage(context, contributors.get(0));
        }
    }

    private void onTopThreeClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        if (contributors != null && contributors.size() >= 3) {
            ContributorActions.openUserPage(context, contributors.get(2));
        }

    }

    public void setData(boolean showTip, GiftContributorListModel listModel, ArrayList<GiftContributorModel> contributors) {
        // contributors is stored before the null check. A null listModel still changes what
        // refresh and the clicks use, while the text and the tip stay as they were.
        this.contributors = contributors;
        if (listModel == null) {
            return;
        }
        // listModel.income is passed as the format argument of the string resource.
        totalCoinText.setText(AppContext.getString(R.string.room_contributors_contribution_all, listModel.income));
        // The tip shows only when showTip is true and open_all is 1, so open_all 0 hides it even
        // with showTip set.
        if (showTip && listModel.open_all == 1) {
            hideTipLayout.setVisibility(View.VISIBLE);
        } else {
            hideTipLayout.setVisibility(View.GONE);
        }
        bindTopThree(contributors);
    }

    /**
     * Same rule as in setData, applied without rebinding the slots.
     */
    public void setHideTipVisible(boolean visibility, int openAll) {
        if (visibility && openAll == 1) {
            hideTipLayout.setVisibility(View.VISIBLE);
        } else {
            hideTipLayout.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        // topOneItem is null until initViews has run, so a refresh before that does nothing.
        if (topOneItem == null) {
            return;
        }
        bindTopThree(contributors);
    }


    @SuppressLint("SetTextI18n")
    private void bindTopThree(ArrayList<GiftContributorModel> topThreeContributions) {
        IKLog.info("xyz", "handlerHeaderTopThreeContributor");
        // All slots are reset to the placeholders first, so an empty or null list shows only the
        // placeholders.
        showPlaceholders();
        if (topThreeContributions == null || topThreeContributions.size() == 0) return;
        GiftContributorModel first = topThreeContributions.get(0);
        if (first != null) {
            // If the user is null, the slot keeps the placeholder, but the secret and live flags
            // below still apply.
            if (first.user != null) {// empty user show empty
                topOneItem.setVisibility(View.VISIBLE);
                // Each bind inflates a fresh head layout. First place uses view_pk_head_first, and
                // the others use view_pk_head_normal with rank 2 or 3.
                topOneItem.setHeadAdapter(new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_first, null, false)));
                topOneItem.setBottomData(first.contribution + " 映币");
                topOneItem.bindUser(first.user);
            }
            // A hide value of 1 marks the slot secret and skips the live badge. Otherwise the live
            // badge is set only for contributorViewType 1 with a non-empty live_id.
            if (first.hide == 1) {
                topOneItem.setSecret(true);
            } else {
                topOneItem.setSecret(false);
                if (first.contributorViewType == 1 && !TextUtils.isEmpty(first.live_id)) {
                    topOneItem.setLive(true, first.liveResId);
                }
            }
        }
        // Lists with fewer than three entries stop early and leave the remaining slots as
        // placeholders.
        if (topThreeContributions.size() <= 1) return;
        GiftContributorModel second = topThreeContributions.get(1);
        if (second != null) {
            if (second.user != null) {// empty user show empty
                topTwoItem.setVisibility(View.VISIBLE);
                ContributorViewHolder secondViewHolder = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_normal, null, false));
                secondViewHolder.setRank(2);
                topTwoItem.setHeadAdapter(secondViewHolder);

                topTwoItem.setBottomData(second.contribution + " 映币");
                topTwoItem.bindUser(second.user);
            }
            if (second.hide == 1) {
                topTwoItem.setSecret(true);
            } else {
                topTwoItem.setSecret(false);
                if (second.contributorViewType == 1 && !TextUtils.isEmpty(second.live_id)) {
                    topTwoItem.setLive(true, second.liveResId);
                }
            }
        }
        if (topThreeContributions.size() <= 2) return;
        GiftContributorModel third = topThreeContributions.get(2);
        if (third != null) {
            if (third.user != null) {// empty user show empty
                topThreeItem.setVisibility(View.VISIBLE);
                ContributorViewHolder viewHolder = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_normal, null, false));
                viewHolder.setRank(3);
                topThreeItem.setHeadAdapter(viewHolder);
                topThreeItem.setBottomData(third.contribution + " 映币");
                topThreeItem.bindUser(third.user);
            }
            if (third.hide == 1) {
                topThreeItem.setSecret(true);
            } else {
                topThreeItem.setSecret(false);
                if (third.contributorViewType == 1 && !TextUtils.isEmpty(third.live_id)) {
                    topThreeItem.setLive(true, third.liveResId);
                }
            }
        }

    }

    public void showPlaceholders() {
        topOneItem.setVisibility(View.VISIBLE);
        topOneItem.setHeadAdapter(new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_first, null, false)));
        // One placeholder UserModel, holding only a nick, is shared by all three slots.
        UserModel user = new UserModel();
        user.nick = "虚位以待";
        topOneItem.bindUser(user);
        topOneItem.setBottomData("0 映币");
        topOneItem.resetBottomAdapter();
        // Secret is turned off for each slot here, so a contributor hidden in an earlier bind does
        // not stay marked.
        topOneItem.setSecret(false);

        ContributorViewHolder secondViewHolder = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_normal, null, false));
        secondViewHolder.setRank(2);
        topTwoItem.setVisibility(View.VISIBLE);
        topTwoItem.setHeadAdapter(secondViewHolder);
        topTwoItem.bindUser(user);
        topTwoItem.setBottomData("0 映币");
        topTwoItem.resetBottomAdapter();
        topTwoItem.setSecret(false);

        ContributorViewHolder viewHolder = new ContributorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_pk_head_normal, null, false));
        viewHolder.setRank(3);
        topThreeItem.setVisibility(View.VISIBLE);
        topThreeItem.setHeadAdapter(viewHolder);
        topThreeItem.bindUser(user);
        topThreeItem.setBottomData("0 映币");
        topThreeItem.resetBottomAdapter();
        topThreeItem.setSecret(false);
    }
}
