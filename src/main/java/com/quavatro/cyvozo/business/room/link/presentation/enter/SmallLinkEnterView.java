/*
 * An Android view for the small-screen link entry that shows one of three areas at a time. The sub
 * flipper cycles entry types, the host button is the plain entry, and the applicant panel shows a
 * capped waiting count with rotating applicant icons. The presenter drives it through showEntries,
 * showApplyList and reset. Clicks on any of the three areas pass through ClickUtils.isValidClick
 * to the enter click listener. Detaching from the window calls release on the presenter, which
 * clears its requests and, through clearEntries, stops both flippers.
 */
package com.quavatro.cyvozo.business.room.link.presentation.enter;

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
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEntriesEntity;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.widget.SocialLinkEnterSmallTypeView;
import com.quavatro.cyvozo.business.room.link.presentation.widget.LinkUserIconView;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;
import java.util.Locale;

/**
 * 邀请连麦UI展示界面(小屏)
 */
public class SmallLinkEnterView extends CustomBaseViewLinear implements View.OnClickListener, LinkMainContract.LinkEnterView {

    private ViewFlipper subFlipper;

    private ViewFlipper iconFlipper;

    private TextView applyNum;

    private LinearLayout hostEnter;

    private OnEnterClickListener enterClickCallback;

    private LinkEnterPresenter enterPresenter;

    private View linkUserInfo;

    /**
     * Fixed at construction; it selects which of the two modes showApplyList uses.
     */
    private boolean hostHeadVisible; //是否显示连麦用户头像

    public SmallLinkEnterView(Context context, boolean hostHeadVisibility) {
        super(context);
        hostHeadVisible = hostHeadVisibility;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.link_enter_small_layout;
    }

    @Override
    protected void initViews() {
        // All three clickable areas share this view as their click listener, so each one leads to
        // the same enter callback.
        subFlipper = (ViewFlipper) findViewById(R.id.sub_flipper);
        subFlipper.setOnClickListener(this);
        subFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in));
        subFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out));
        iconFlipper = (ViewFlipper) findViewById(R.id.icon_flipper);
        iconFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_right_in));
        iconFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_left_out));
        applyNum = (TextView) findViewById(R.id.apply_num);
        hostEnter = (LinearLayout) findViewById(R.id.host_enter);
        hostEnter.setOnClickListener(this);
        linkUserInfo = findViewById(R.id.link_user_info);
        linkUserInfo.setOnClickListener(this);
    }

    @Override
    public void setEnterPresenter(LinkEnterPresenter presenter) {
        enterPresenter = presenter;
    }

    @Override
    public void clearEntries() {
        // Only stops auto-flipping; the flippers keep their children.
        if (subFlipper != null) {
            subFlipper.stopFlipping();
        }
        if (iconFlipper != null) {
            iconFlipper.stopFlipping();
        }
    }

    @Override
    public void setOnEnterClickCallback(OnEnterClickListener enterClickCallback) {
        this.enterClickCallback = enterClickCallback;
    }

    @Override
    public void showApplyList(MultiLinkApplyListEntity result) {
        IKLog.info("requestUserApplyList", "刷新申请列表");
        // In head-visible mode a non-empty list shows the applicant panel and an empty or null
        // list shows the host button. The method returns without consulting the presenter's cached
        // entries.
        if (hostHeadVisible) { //是否显示连麦用户头像
            if (result != null && result.list != null && result.list.size() > 0) {
                IKLog.info("requestUserApplyList:", result.list.size() + "");
                subFlipper.setVisibility(GONE);
                hostEnter.setVisibility(GONE);
                linkUserInfo.setVisibility(VISIBLE);

                // The count is capped at 99, so a total of 120 displays as 99.
                int num = Math.min(99, result.total); //等待人数
                // The link_apply_short resource is formatted with the int count, while the other
                // mode formats link_wait_short with the count as a string.
                String waitText = String.format(Locale.US, AppContext.getString(R.string.link_apply_short), num);
                applyNum.setText(waitText);

                showApplyIcons(result.list);
            } else {
                IKLog.info("requestUserApplyList:", "hostType");
                reset();
            }
            return;
        }

        // The other mode needs the presenter because an empty list falls back to its cached entry
        // data.
        if (enterPresenter == null || enterPresenter.repository == null) {
            return;
        }
        if (result != null && result.list != null && !result.list.isEmpty()) {
            subFlipper.setVisibility(GONE);
            hostEnter.setVisibility(GONE);
            linkUserInfo.setVisibility(VISIBLE);

            int num = Math.min(99, result.total); //等待人数
            String waitText = String.format(Locale.US, context.getResources().getString(R.string.link_wait_short), String.valueOf(num));
            applyNum.setText(waitText);

            showApplyIcons(result.list);
            IKLog.info("requestUserApplyList", "showinfo");
        } else if (enterPresenter.repository.getEnterEntity() != null) {
            IKLog.info("requestUserApplyList", "showType");
            showEntries(enterPresenter.repository.getEnterEntity().entries);
        }
    }

    @Override
    public void showEntries(List<LinkEntriesEntity> entities) {
        // Visibility switches before the empty check, so an empty or null list shows the sub
        // flipper with whatever children it already had.
        subFlipper.setVisibility(VISIBLE);
        hostEnter.setVisibility(GONE);
        linkUserInfo.setVisibility(GONE);
        if (entities == null || entities.size() <= 0) {
            return;
        }
        // Flipping stops before the children are removed, so the flipper never cycles over views
        // that are being replaced.
        subFlipper.stopFlipping();
        subFlipper.removeAllViews();
        for (LinkEntriesEntity entry : entities) {
            SocialLinkEnterSmallTypeView typeView = new SocialLinkEnterSmallTypeView(context);
            // A null entry still adds a blank type view, so the child count always equals the list
            // size.
            if (entry != null) {
                typeView.setData(entry.title, entry.icon); //可能为null
            }
            subFlipper.addView(typeView);
        }
        // A single entry stays static; two or more rotate every 3000 ms.
        if (subFlipper.getChildCount() < 2) {
            return;
        }
        subFlipper.setAutoStart(true);
        subFlipper.setFlipInterval(3000);
        subFlipper.startFlipping();
    }

    @Override
    public void reset() {
        subFlipper.setVisibility(GONE);
        hostEnter.setVisibility(VISIBLE);
        linkUserInfo.setVisibility(GONE);
    }

    @Override
    public void hideEnter() {

    }

    private void showApplyIcons(List<MultiLinkApplyUserEntity> entries) {
        if (CollectionUtils.isEmpty(entries)) {
            return;
        }
        List<MultiLinkApplyUserEntity> list;
        // At most three icons are shown, e.g. five applicants give the first three.
        if (entries.size() > 3) { //图标只显示3个
            list = entries.subList(0, 3);
        } else {
            list = entries;
        }
        iconFlipper.stopFlipping();
        iconFlipper.removeAllViews();
        for (MultiLinkApplyUserEntity entry : list) {
            // Unlike showEntries, null applicants are skipped, so fewer than three children can
            // result.
            if (entry == null) {
                continue;
            }
            LinkUserIconView typeView = new LinkUserIconView(context);
            typeView.setData(entry);
            iconFlipper.addView(typeView);
        }
        // With two or more icons, they rotate every 1000 ms, faster than the entry types.
        if (iconFlipper.getChildCount() < 2) {
            return;
        }
        iconFlipper.setAutoStart(true);
        iconFlipper.setFlipInterval(1000);
        iconFlipper.startFlipping();
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickUtils.isValidClick are dropped before the callback.
        if (!ClickUtils.isValidClick(v)) {
            return;
        }
        if (enterClickCallback != null) {
            enterClickCallback.onEnterClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing the presenter here cancels its requests once the view leaves the window, and
        // clearEntries then stops both flippers if this view is the presenter's view.
        if (enterPresenter != null) {
            enterPresenter.release();
        }
    }

    /**
     * Receives every accepted click on the entry, applicant or host area, and LinkEnterViewImpl's
     * onPanelShown.
     */
    public interface OnEnterClickListener {
        void onEnterClick();
    }
}
