/*
 * Keeps the link entry as plain state rather than views: entries, a short text, a visibility value
 * and a linking flag. It serves both as a ChannelPanel and as a LinkContract.EnterView, and after
 * each state change it calls onPanelDismissed on the PanelCallback. In showApplyList, apply users
 * take priority over entry types, and disable switches to a single linking entry.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.enter;

import android.view.View;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPanel;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEntriesEntity;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 连麦入口面板
 */
public class SocialLinkEnterPresenter implements ChannelPanel, LinkContract.EnterView {
    private EnterPresenter enterPresenter;
    private PanelCallback visibilityListener;
    private int visibility;
    private String enterText;
    /**
     * Reused list that is cleared and refilled in place, never replaced.
     */
    private final List<SocialLinkEntriesEntity> entries = new ArrayList<SocialLinkEntriesEntity>();
    private SocialLinkEnterView.OnEnterClickListener enterClickCallback;
    /**
     * Set by disable and cleared by showEntries; isPanelShowing reports it.
     */
    private boolean linking;

    @Override
    public void clearEntries() {
    }

    @Override
    public void showApplyList(MultiLinkApplyListEntity data) {
        //显示快速连麦那一栏的数据
        IKLog.verbose("requestUserApplyList", "刷新申请列表");
        if (data != null && data.list != null && data.list.size() > 0) {
            // The count is capped at 99, so a total of 150 puts 99 into the wait text.
            int total = Math.min(99, data.total);
            enterText = String.format(AppContext.getResources().getString(R.string.link_wait_short), String.valueOf(total));
            showApplyUsers(data.list);
            IKLog.verbose("requestUserApplyList", "showinfo");
        } else if (enterPresenter.data.getEnterEntity() != null) {
            IKLog.verbose("requestUserApplyList", "showType");
            showEntries(enterPresenter.data.getEnterEntity().entries);
        }
    }

    @Override
    public void showEntries(List<SocialLinkEntriesEntity> entries) {
        linking = false;
        if (entries != null && entries.size() > 0) {
            this.entries.clear();
            this.entries.addAll(entries);
            // Entry mode carries no count text.
            enterText = "";
            setVisibility(View.VISIBLE);
        } else {
            // An empty or null list hides the panel but keeps the previous entries.
            setVisibility(View.GONE);
        }
    }

    /**
     * Notifies onPanelDismissed for every visibility value, visible included.
     */
    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;

        if (visibilityListener != null) {
            visibilityListener.onPanelDismissed();
        }
    }

    @Override
    public void setCallback(PanelCallback visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void disable() {
        enterText = "";
        this.entries.clear();
        // Replaces all entries with one fixed linking item and no count text.
        SocialLinkEntriesEntity entity = new SocialLinkEntriesEntity();
        entity.iconRes = R.drawable.icon_linking;
        entity.title = "连麦中";
        entries.add(entity);
        linking = true;

        if (visibilityListener != null) {
            visibilityListener.onPanelDismissed();
        }
    }

    @Override
    public void reset() {

    }

    /**
     * Copies at most the first three users into entries; for example, five users yield users 0 to
     * 2. The linking flag is left unchanged.
     */
    private void showApplyUsers(List<MultiLinkApplyUserEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        List<MultiLinkApplyUserEntity> temp = data;
        if (data.size() > 3) {
            temp = data.subList(0, 3);
        }
        this.entries.clear();
        for (MultiLinkApplyUserEntity item : temp) {
            SocialLinkEntriesEntity entity = new SocialLinkEntriesEntity();
            entity.title = item.nick;
            entity.icon = item.portrait;
            entity.id = item.id;
            entries.add(entity);
        }
        if (visibilityListener != null) {
            visibilityListener.onPanelDismissed();
        }
    }

    @Override
    public void setEnterPresenter(EnterPresenter presenter) {
        this.enterPresenter = presenter;
    }

    @Override
    public void setOnEnterClickCallback(SocialLinkEnterView.OnEnterClickListener callback) {
        this.enterClickCallback = callback;
    }

    /**
     * Showing the panel counts as an entry click.
     */
    @Override
    public void onPanelShown() {
        if (enterClickCallback != null) {
            enterClickCallback.onEnterClick();
        }
    }

    /**
     * Reports the linking flag, not any actual display state.
     */
    @Override
    public boolean isPanelShowing() {
        return linking;
    }

    @Override
    public boolean isChannelAllVisible() {
        return visibility == View.VISIBLE;
    }
}
