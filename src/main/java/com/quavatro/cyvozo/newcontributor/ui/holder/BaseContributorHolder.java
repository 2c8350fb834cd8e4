/*
 * Binds one GiftContributorModel to a contributor row: avatar and live badge, rank number, rank
 * change arrow, contribution amount and a highlight when the row is the logged-in user. The row's
 * sub-views and arrow drawables are looked up once at construction, and bindData then fills them
 * for each model. The bound model is kept so onClick and resumeLive can act on it later.
 * Subclasses call super.bindData first and then overwrite the contribution and rank text.
 */
package com.quavatro.cyvozo.newcontributor.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.newcontributor.domain.ContributorActions;
import com.quavatro.cyvozo.view.OperateBaseItemView;
import com.quavatro.cyvozo.view.UserListItemView;

/**
 * Typed on GiftContributorModel, so bindData receives the model directly with no cast.
 */
public class BaseContributorHolder extends ItemViewHolder<GiftContributorModel> implements View.OnClickListener {

    protected View contentLayout;
    protected View selectedLeftView;
    protected TextView rankView;
    protected TextView rankDiffView;
    protected TextView contributionView;
    private UserListItemView userItemView;
    /**
     * Null until the first bindData with a non-null model and user; onClick passes it on as is.
     */
    protected GiftContributorModel model;
    protected UserModel user;
    protected Drawable downDrawable;
    protected Drawable upDrawable;
    protected boolean showRank = true;
    protected Context context;
    protected boolean preview;

    BaseContributorHolder(View itemView, Context context, boolean showRank, boolean preview) {
        super(itemView);
        this.showRank = showRank;
        this.context = context;
        this.preview = preview;
        initViews();
    }

    private void initViews() {
        userItemView = (UserListItemView) findView(R.id.user_item_view);
        // An operate view is attached to the user item with zero spacing, and its time-distance
        // text view is reused to show the contribution.
        OperateBaseItemView operateView = new OperateBaseItemView(getContext());
        userItemView.setOperateView(operateView, DensityUtils.dpToPx(getContext(), 0.0f));
        contributionView = operateView.getTxtTimeDistance();
        rankView = (TextView) findView(R.id.txt_rank);
        rankDiffView = (TextView) findView(R.id.cell_gift_contributor_new_nopic_tv);

        downDrawable = context.getResources().getDrawable(R.drawable.gift_new_contributor_down_img);
        // setCompoundDrawables draws with a drawable's existing bounds, so the bounds are set here
        // to its minimum size.
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());

        upDrawable = context.getResources().getDrawable(R.drawable.gift_new_contributor_top_img);
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());

        contentLayout = findView(R.id.content_layout);
        selectedLeftView = findView(R.id.selected_left_view);
    }

    @Override
    public void onClick(View view) {
        ContributorActions.handleClick(context, model);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData(GiftContributorModel data, int position) {
        // Returning early leaves a recycled row showing whatever it was last bound to.
        if (data == null || data.user == null) {
            return;
        }
        model = data;
        user = data.user;
        // Hidden contributors get the hidden user display and never a live badge.
        if (model.hide == 1) {
            userItemView.setUser(user, true);
        } else {
            userItemView.setUser(user);
            if (model.contributorViewType == 1 && !TextUtils.isEmpty(model.live_id)) {
                userItemView.setLive(true, model.liveResId);
            }
        }
        if (showRank) {
            // Integer addition runs before the string join: position 0 shows "4", position 2 shows
            // "6".
            rankView.setText(4 + position + "");
        }
        // For a contributor that is not new: rank_diff 0 shows "-" with no icon; 2 shows "2" with
        // the up arrow; -3 shows "-3" with the down arrow.
        if (data.is_new == 0) {
            if (data.rank_diff == 0) {
                rankDiffView.setText("-");
                rankDiffView.setCompoundDrawables(null, null, null, null);
            } else if (data.rank_diff > 0) {
                rankDiffView.setText(data.rank_diff + "");
                rankDiffView.setCompoundDrawables(upDrawable, null, null, null);
            } else {
                rankDiffView.setText(data.rank_diff + "");
                rankDiffView.setCompoundDrawables(downDrawable, null, null, null);

            }
        } else {
            rankDiffView.setText("NEW");
            rankDiffView.setCompoundDrawables(null, null, null, null);
        }
        // The logged-in uid is fetched on each bind to decide the highlight.
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (user.id == userId) {
            // Both the show and hide branches run on every bind, so a recycled row loses a stale
            // highlight; the style is applied only when both views were found.
            if (selectedLeftView != null && contentLayout != null) {
                selectedLeftView.setVisibility(View.VISIBLE);
                contentLayout.setBackgroundResource(R.color.color_EDF9F8);
            }
        } else {
            if (selectedLeftView != null && contentLayout != null) {
                selectedLeftView.setVisibility(View.GONE);
                contentLayout.setBackgroundResource(R.color.transparent);
            }
        }
        contributionView.setVisibility(View.VISIBLE);
        contributionView.setText(data.contribution + " 映币");
    }

    /**
     * Re-applies the live badge for a row that is bound, not hidden and live; it does nothing
     * before the first bind.
     */
    public void resumeLive() {
        if (model != null) {
            if (model.hide == 1) {
                // 金榜隐身 不处理头像
            } else {
                if (model.contributorViewType == 1 && !TextUtils.isEmpty(model.live_id)) {
                    if (userItemView != null) {
                        userItemView.setLive(true, model.liveResId);
                    }
                }
            }
        }
    }

}
