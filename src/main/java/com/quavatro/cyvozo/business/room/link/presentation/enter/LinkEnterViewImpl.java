/*
 * Implements the enter view without drawing anything: it keeps entries, wait text, visibility and
 * an in-list flag in memory and also acts as a ChannelPanel. Each state change calls the panel
 * callback's onPanelDismissed so the host can re-read isPanelShowing, which reports inList, and
 * isChannelAllVisible, which reports visibility. onPanelShown forwards to the enter click
 * callback.
 */
package com.quavatro.cyvozo.business.room.link.presentation.enter;

import android.view.View;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEntriesEntity;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPanel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LinkEnterViewImpl implements LinkMainContract.LinkEnterView, ChannelPanel {

    /**
     * Holds the last View visibility constant passed in; only View.VISIBLE makes
     * isChannelAllVisible true.
     */
    private int visibility;

    /**
     * Holds the formatted waiting count while applicants are shown; it is reset to empty when
     * entries or the linking state replace them.
     */
    private String waitText;

    private SmallLinkEnterView.OnEnterClickListener clickCallback;

    private ChannelPanel.PanelCallback listener;

    private LinkEnterPresenter presenter;

    /**
     * Final list whose contents are replaced wholesale by showEntries, hideEnter and
     * showApplyUsers.
     */
    private final List<LinkEntriesEntity> entries = new ArrayList<>();

    //每次刷新列表，重新计算用户申请状态
    private boolean inList;

    @Override
    public void reset() {

    }

    @Override
    public void clearEntries() {

    }

    @Override
    public void showApplyList(MultiLinkApplyListEntity result) {
        IKLog.info("requestUserApplyList", "刷新申请列表");

        if (result != null && result.list != null && result.list.size() > 0) {
            // The count shown is capped at 99, so a total of 150 is formatted as "99".
            int num = Math.min(99, result.total); //等待人数
            waitText = String.format(Locale.US, AppContext.getResources().getString(R.string.link_wait_short), String.valueOf(num));
            showApplyUsers(result.list);
            IKLog.info("requestUserApplyList", "showinfo");
        } else if (presenter.repository.getEnterEntity() != null) {
            IKLog.info("requestUserApplyList", "showType");
            showEntries(presenter.repository.getEnterEntity().entries);
        }
    }

    @Override
    public void showEntries(List<LinkEntriesEntity> entries) {
        // Reset on every call, so an empty or null list always leaves the user marked as not in
        // the list.
        inList = false;
        if (entries != null && entries.size() > 0) {
            this.entries.clear();
            this.entries.addAll(entries);
            waitText = "";
            // setVisibility notifies the panel callback here, before the loop below has recomputed
            // inList.
            setVisibility(View.VISIBLE);
            //查看当前用户是否在列表中
            for (LinkEntriesEntity entry : entries) {
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // There is no break, so the whole list is scanned even after a match.
                if (entry.id == userId) {
                    inList = true;
                }
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEnter() {
        waitText = "";
        entries.clear();
        // While linking, the entries are replaced by one placeholder with the linking icon, and
        // inList is forced true so isPanelShowing reports true.
        LinkEntriesEntity entity = new LinkEntriesEntity();
        entity.iconRes = R.drawable.icon_linking;
        entity.title = "连麦中";
        entries.add(entity);
        inList = true;
        if (listener != null) {
            listener.onPanelDismissed();
        }
    }

    private void showApplyUsers(List<MultiLinkApplyUserEntity> entries) {
        if (CollectionUtils.isEmpty(entries)) {
            return;
        }
        List<MultiLinkApplyUserEntity> list;
        // At most three applicants become entries; five applicants yield the first three, taken as
        // a subList view of the given list.
        if (entries.size() > 3) { //图标只显示3个
            list = entries.subList(0, 3);
        } else {
            list = entries;
        }
        this.entries.clear();
        for (MultiLinkApplyUserEntity entry : list) {
            LinkEntriesEntity entity = new LinkEntriesEntity();
            entity.title = entry.nick;
            entity.icon = entry.portrait;
            // Applicant ids are copied into the entries, but inList is not recalculated here.
            entity.id = entry.id;
            this.entries.add(entity);
        }
        if (listener != null) {
            listener.onPanelDismissed();
        }
    }

    @Override
    public void setEnterPresenter(LinkEnterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setOnEnterClickCallback(SmallLinkEnterView.OnEnterClickListener enterClickCallback) {
        this.clickCallback = enterClickCallback;
    }

    @Override
    public void onPanelShown() {
        if (clickCallback != null) {
            clickCallback.onEnterClick();
        }
    }

    @Override
    public boolean isPanelShowing() {
        // Reports whether the current user is in the entry list or linking, not whether anything
        // is visible.
        return inList;
    }

    @Override
    public void setVisibility(int mode) {
        visibility = mode;
        if (listener != null) {
            listener.onPanelDismissed();
        }
    }

    @Override
    public boolean isChannelAllVisible() {
        return visibility == View.VISIBLE;
    }

    @Override
    public void setCallback(ChannelPanel.PanelCallback callback) {
        this.listener = callback;
    }
}
