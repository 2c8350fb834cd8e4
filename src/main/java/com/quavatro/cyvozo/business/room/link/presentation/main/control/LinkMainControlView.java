/*
 * Stacks per-seat link views in a vertical list and keeps the right margin of this view in step
 * with the pending-invite state. showUserInfo adds receiving views and showUserCard adds sending
 * views, picking the class by seat_type. Type 1 views go to the bottom of the list with a top gap,
 * and type 2 views go to the top with a bottom gap. Each new view is handed to the presenter along
 * with its model. When the presenter reports a pending invite, setPresenter sets a fixed 3.5dp
 * right margin and settingLinkWindowPosition leaves it alone; otherwise settingLinkWindowPosition
 * scales the margin with the parent width.
 */
package com.quavatro.cyvozo.business.room.link.presentation.main.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.link.presentation.play.LinkAudioReceivingView;
import com.quavatro.cyvozo.business.room.link.presentation.play.LinkVideoReceivingView;
import com.quavatro.cyvozo.business.room.link.presentation.upstream.LinkAudioSendingView;
import com.quavatro.cyvozo.business.room.link.presentation.upstream.LinkVideoSendingView;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;

public class LinkMainControlView extends RelativeLayout implements LinkMainContract.LinkUserView {

    /**
     * Because inflate is called with attachToRoot true, it returns the root, so this holds this
     * view itself; its layout params are the ones its parent gave it.
     */
    private View containerView;
    private LinearLayout usersContainer;
    private LinkMainContract.LinkPresenter presenter;

    /**
     * Every constructor runs initView, so the list container exists however the view is built.
     */
    public LinkMainControlView(Context context) {
        super(context);
        initView();
    }

    public LinkMainControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinkMainControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setPresenter(LinkMainContract.LinkPresenter presenter) {
        this.presenter = presenter;

        // The margin is only changed when an invite is pending, and only for RelativeLayout or
        // FrameLayout params; for any other params type, the params are set back unchanged.
        if (this.presenter != null && this.presenter.hasPendingInvite() && containerView != null) {
            ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dpToPx(getContext(), 3.5F);

                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dpToPx(getContext(), 3.5F);
                }

                // Setting the params again requests a layout, so the new margin takes effect.
                containerView.setLayoutParams(layoutParams);
            }

        }
    }

    private void initView() {
        containerView = LayoutInflater.from(getContext())
                .inflate(R.layout.link_container_layout, this, true);
        // Later methods use this container without a null check, so the layout must define
        // link_users_container.
        usersContainer = containerView.findViewById(R.id.link_users_container);
    }

    @Override
    public void showUserInfo(LiveLinkModel model) {
        // With no presenter set, nothing is added.
        if (presenter == null) {
            return;
        }
        // Only seat types 1 and 2 add a view; any other value is ignored.
        switch (model.seat_type) {
            case 1: {
                // 普通客
                LinkAudioReceivingView view = new LinkAudioReceivingView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT;
                // The gap is only added when a view is already present, so the first one sits
                // flush: the first audio view gets no margin, and the second gets 10dp above it.
                if (usersContainer.getChildCount() > 0) {
                    lp.topMargin = (int) AndroidUnit.DP.toPx(10);
                }
                usersContainer.addView(view, lp);
                // The presenter receives a view that is already attached to the container.
                presenter.showInviteDialog(model, view);
            }
            break;
            case 2: {
                // 视频客
                LinkVideoReceivingView view = new LinkVideoReceivingView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT;
                if (usersContainer.getChildCount() > 0) {
                    lp.bottomMargin = (int) AndroidUnit.DP.toPx(10);
                }
                // Index 0 puts video views above all existing rows, and the bottom margin
                // separates each one from the row that was first before it.
                usersContainer.addView(view, 0, lp);
                presenter.showInviteDialog(model, view);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void showMenuAt(View button) {
        if (button == null) {
            return;
        }
        // A null button is ignored; otherwise that view is taken out of the list.
        usersContainer.removeView(button);
    }

    @Override
    public void showUserCard(LiveLinkModel model) {
        if (presenter == null) {
            return;
        }
        switch (model.seat_type) {
            case 1: {
                // 普通客
                LinkAudioSendingView view = new LinkAudioSendingView(getContext());
                // Unlike showUserInfo, the presenter receives the view here before it is added to
                // the container.
                presenter.showSlotDialog(model, view);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT;
                if (usersContainer.getChildCount() > 0) {
                    lp.topMargin = (int) AndroidUnit.DP.toPx(10);
                }
                usersContainer.addView(view, lp);
            }
            break;
            case 2: {
                // 视频客
                LinkVideoSendingView view = new LinkVideoSendingView(getContext());
                presenter.showSlotDialog(model, view);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT;
                if (usersContainer.getChildCount() > 0) {
                    lp.bottomMargin = (int) AndroidUnit.DP.toPx(10);
                }
                usersContainer.addView(view, 0, lp);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void showMenu() {
        // Clears every stacked seat view at once.
        usersContainer.removeAllViews();
    }

    /**
     * Only parentWidth is used: the margin is parentWidth × 10/960, truncated. For example, 1080
     * gives 11.25, stored as 11 px.
     */
    public void settingLinkWindowPosition(int parentWidth, int parentHeight, int width, int height, final int tabHeight) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Returning while an invite is pending keeps the 3.5dp margin that setPresenter applied.
        if (presenter != null && presenter.hasPendingInvite()) {
            return;
        }

        if (containerView != null && containerView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).rightMargin = (int) (parentWidth * (10f / 960f));

            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).rightMargin = (int) (parentWidth * (10f / 960f));
            }

            containerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void destroy() {
        // Tear-down only empties the list; the presenter reference stays.
        usersContainer.removeAllViews();
    }

    @Override
    public void hideMenu() {
        // Hides the whole list without removing its views, so updateMuteState can bring them back.
        usersContainer.setVisibility(GONE);
    }

    @Override
    public void updateMuteState() {
        usersContainer.setVisibility(VISIBLE);
    }

    @Override
    public void hideCard() {
        // In immersive mode, top padding equal to the status bar height keeps the list below the
        // status bar.
        if (RoomActivityHelper.isImmersive()) {
            setPadding(0, StatusBarUtil.getStatusBarHeight(AppContext.getContext()), 0, 0);
        }
    }

    @Override
    public void onMuteMessage(MuteMessage msg) {

    }

}
