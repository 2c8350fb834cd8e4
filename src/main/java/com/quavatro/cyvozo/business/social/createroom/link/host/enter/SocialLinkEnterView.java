/*
 * Draws the small link entry bar, which switches among three areas: a sub flipper cycling entry
 * types, a host entry layout, and a user info area with an apply count and a flipper of applicant
 * icons. showApplyList picks the area from hostMode and the data. Outside host mode it falls back
 * to entry types from the presenter's cached enter entity. Clicks on any of the three clickable
 * areas go to one enter callback, and detaching the view releases the presenter.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.enter;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEntriesEntity;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.widget.SocialLinkEnterSmallTypeView;
import com.quavatro.cyvozo.business.social.createroom.link.host.widget.SocialLinkUserIconView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;

/**
 * 连麦入口
 */
public class SocialLinkEnterView extends CustomBaseViewLinear implements View.OnClickListener, LinkContract.EnterView {
    private ViewFlipper subFlipper;//副标题
    private ViewFlipper iconFlipper;//头像
    private TextView applyNumText;//申请人数
    private LinearLayout hostEnterLayout;//主播入口

    private EnterPresenter enterPresenter;//数据源

    /**
     * Fixed at construction; decides which branch showApplyList takes.
     */
    private boolean hostMode;
    private View linkUserInfoView;

    public SocialLinkEnterView(Context context, boolean hostMode) {
        super(context);
        // Anything the base constructor runs sees hostMode as false, since it is assigned only
        // after super returns.
        this.hostMode = hostMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.link_enter_small_layout;
    }

    @Override
    protected void initViews() {
        // The sub flipper, host entry and user info area all use this view as their click
        // listener; the icon flipper has none.
        subFlipper = (ViewFlipper) findViewById(R.id.sub_flipper);
        subFlipper.setOnClickListener(this);
        subFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in));
        subFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out));

        iconFlipper = (ViewFlipper) findViewById(R.id.icon_flipper);
        iconFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_right_in));
        iconFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_left_out));

        applyNumText = (TextView) findViewById(R.id.apply_num);
        hostEnterLayout = (LinearLayout) findViewById(R.id.host_enter);
        hostEnterLayout.setOnClickListener(this);
        linkUserInfoView = findViewById(R.id.link_user_info);
        linkUserInfoView.setOnClickListener(this);
    }

    @Override
    public void setEnterPresenter(EnterPresenter enterPresenter) {
        this.enterPresenter = enterPresenter;
    }

    /**
     * Stops both flippers but keeps their children, so a later show call replaces them.
     */
    @Override
    public void clearEntries() {
        if (subFlipper != null) {
            subFlipper.stopFlipping();
        }
        if (iconFlipper != null) {
            iconFlipper.stopFlipping();
        }
    }

    /**
     * 入口点击回调
     */
    private OnEnterClickListener enterClickCallback;

    public interface OnEnterClickListener {
        void onEnterClick();
    }

    @Override
    public void setOnEnterClickCallback(OnEnterClickListener callback) {
        this.enterClickCallback = callback;
    }

    @Override
    public void showApplyList(MultiLinkApplyListEntity data) {
        IKLog.verbose("requestUserApplyList", "刷新申请列表");
        // Host mode needs no presenter. A non-empty list shows the count and icons; anything else
        // resets to the host entry.
        if (hostMode) {
            if (data != null && data.list != null && data.list.size() > 0) {
                IKLog.verbose("requestUserApplyList:", data.list.size() + "");
                subFlipper.setVisibility(View.GONE);
                hostEnterLayout.setVisibility(View.GONE);
                linkUserInfoView.setVisibility(View.VISIBLE);
                // Capped at 99; for example, a total of 250 shows 99.
                int total = Math.min(99, data.total);
                String tip = String.format(AppContext.getString(R.string.link_apply_short), total);
                applyNumText.setText(tip);
                showApplyUsers(data.list);
            } else {
                IKLog.verbose("requestUserApplyList:", "hostType");
                reset();
            }
        } else {
            // Outside host mode the presenter and its data are required, since the fallback reads
            // the cached enter entity.
            if (enterPresenter == null || enterPresenter.data == null) {
                return;
            }
            if (data != null && data.list != null && data.list.size() > 0) {
                subFlipper.setVisibility(View.GONE);
                hostEnterLayout.setVisibility(View.GONE);
                linkUserInfoView.setVisibility(View.VISIBLE);
                int total = Math.min(99, data.total);
                applyNumText.setText(String.format(getContext().getResources().getString(R.string.link_wait_short), String.valueOf(total)));

                showApplyUsers(data.list);
                IKLog.verbose("requestUserApplyList", "showinfo");
            } else if (enterPresenter.data.getEnterEntity() != null) {
                IKLog.verbose("requestUserApplyList", "showType");
                showEntries(enterPresenter.data.getEnterEntity().entries);
            }
        }
    }

    @Override
    public void showEntries(List<SocialLinkEntriesEntity> entries) {
        // The areas switch before the emptiness check, so a null or empty list still shows the sub
        // flipper with whatever children it already had.
        subFlipper.setVisibility(View.VISIBLE);
        hostEnterLayout.setVisibility(View.GONE);
        linkUserInfoView.setVisibility(View.GONE);
        if (entries != null && entries.size() > 0) {
            // Stops the running cycle before its children are replaced.
            subFlipper.stopFlipping();
            subFlipper.removeAllViews();
            for (SocialLinkEntriesEntity item : entries) {
                SocialLinkEnterSmallTypeView typeView = new SocialLinkEnterSmallTypeView(getContext());
                // A null item still adds a blank type view, so it counts toward the flip
                // threshold.
                if (item != null) {
                    typeView.setData(item.title, item.icon);
                }
                subFlipper.addView(typeView);
            }
            // Flipping starts only with two or more children, and each child is shown for 3000 ms.
            if (subFlipper.getChildCount() >= 2) {
                subFlipper.setAutoStart(true);
                subFlipper.setFlipInterval(3000);
                subFlipper.startFlipping();
            }
        } else {
            return;
        }
    }

    /**
     * Shows only the host entry; flipper children are left in place.
     */
    @Override
    public void reset() {
        subFlipper.setVisibility(View.GONE);
        hostEnterLayout.setVisibility(View.VISIBLE);
        linkUserInfoView.setVisibility(View.GONE);
    }

    @Override
    public void disable() {

    }

    private void showApplyUsers(List<MultiLinkApplyUserEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // Takes the first three users, then skips nulls. For example, A, null, B, C gives icons
        // for A and B, which is enough to flip at 1000 ms.
        List<MultiLinkApplyUserEntity> temp = data;
        if (data.size() > 3) {
            temp = data.subList(0, 3);
        }
        iconFlipper.stopFlipping();
        iconFlipper.removeAllViews();
        for (MultiLinkApplyUserEntity item : temp) {
            if (item == null) {
                continue;
            }
            SocialLinkUserIconView iconView = new SocialLinkUserIconView(getContext());
            iconView.setData(item);
            iconFlipper.addView(iconView);
        }
        if (iconFlipper.getChildCount() >= 2) {
            iconFlipper.setAutoStart(true);
            iconFlipper.setFlipInterval(1000);
            iconFlipper.startFlipping();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickUtils.isValidClick are ignored. Every accepted click, whatever
        // the area, goes to the same callback.
        if (!ClickUtils.isValidClick(v)) {
            return;
        }
        if (enterClickCallback != null) {
            enterClickCallback.onEnterClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the presenter each time the view leaves the window, which ties its lifetime to
        // the view's attachment.
        super.onDetachedFromWindow();
        if (enterPresenter != null) {
            enterPresenter.release();
        }
    }
}
