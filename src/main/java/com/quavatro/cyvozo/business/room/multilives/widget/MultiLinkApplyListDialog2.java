/*
 * Keeps a short list of entries for the multi-link applicant panel: up to three applicants, a
 * single placeholder, or a single in-link marker. It tells the registered panel callback through
 * onPanelDismissed each time that state changes. show() requests the apply list for the stored
 * live model, and the response goes to updateApplyInfo. That method either builds applicant
 * entries and a wait text, or falls back to the placeholder through setEnterClickable. refresh()
 * switches to the in-link marker, which isPanelShowing reports. The callback has to be set before
 * data arrives, or the change notifications are lost.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.view.View;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEntriesEntity;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPanel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

public class MultiLinkApplyListDialog2 implements MultiLinkContract.EnterViewContract, ChannelPanel {
    /**
     * Never appended to without being cleared first; fillEntries, setEnterClickable and refresh
     * each rebuild it from scratch.
     */
    private final List<LinkEntriesEntity> entries = new ArrayList<>();
    private LiveModel liveModel;
    /**
     * Last apply list received; getData returns null until a response arrives, or when the
     * response entity itself was null.
     */
    private MultiLinkApplyListEntity applyList;
    /**
     * Starts at 0, which is the value of View.VISIBLE, so isChannelAllVisible returns true until
     * setVisibility is called with another value.
     */
    private int visibility;
    private ChannelPanel.PanelCallback panelListener;
    private String waitText;
    private MultiLinkEnterView.OnEnterClickListener enterClickListener;
    /**
     * True only after refresh; fillEntries and the placeholder path reset it to false.
     */
    private boolean linking;

    @Override
    public void showLive(LiveModel liveModel, boolean fake) {
        this.liveModel = liveModel;
        this.show();
    }

    @Override
    public List<MultiLinkApplyUserEntity> getData() {
        return applyList == null ? null : applyList.list;
    }

    @Override
    public void show() {
        // Read into a local once so the request uses the model present at call time; with no model
        // nothing is requested and the current state stays.
        final LiveModel local = liveModel;
        if (local != null) {
            MultiLinkNetManager.requestLinkList(local.id, ClubWidgetHelper.getRoomType(local), new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    // The response entity is taken to be a MultiLinkApplyListEntity.
                    handleResponse((HttpResponse2) response);
                }

                public void handleResponse(HttpResponse2<MultiLinkApplyListEntity> response) {
                    // Overwritten even when the entity is null, so a reply with no entity also
                    // resets getData to null.
                    applyList = response.getResultEntity();
                    updateApplyInfo(applyList);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // A failed request only logs; the earlier applyList and entries remain.
                    IKLog.error("MultiLinkApplyListDialog", "requestData___onFail");
                }
            }).subscribe();

        }
    }

    private void updateApplyInfo(MultiLinkApplyListEntity applyListRet) {

        IKLog.debug("showUserApplyNum", "连麦人数变更");

        // A null entity, a null list and an empty list all lead to the placeholder path.
        if (null == applyListRet || null == applyListRet.list || applyListRet.list.size() <= 0) {
            IKLog.debug("showUserApplyNum", "showType");
            setEnterClickable(false);
        } else {
            // The count comes from total, not from the list size, and is capped at 99 for display;
            // for example, a total of 150 shows "99".
            final int size = Math.min(99, applyListRet.total);
            waitText = String.format(AppContext.getResources().getString(R.string.link_wait_short), String.valueOf(size));
            fillEntries(applyListRet.list);
            IKLog.debug("showUserApplyNum", "showinfo");
        }
    }

    private void fillEntries(List<MultiLinkApplyUserEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Only the first three applicants are shown; with five applicants, indexes 0 to 2 are
        // kept. The sub-list is read straight away by the loop below.
        if (list.size() > 3) {
            list = list.subList(0, 3);
        }
        LinkEntriesEntity entry;
        // Cleared only after the empty check, so an empty list leaves the earlier entries in
        // place.
        entries.clear();
        for (MultiLinkApplyUserEntity entity : list) {
            entry = new LinkEntriesEntity();
            entry.title = entity.nick;
            entry.icon = entity.portrait;
            entry.id = entity.id;
            entries.add(entry);
        }
        linking = false;
        if (panelListener != null) {
            panelListener.onPanelDismissed();
        }
    }

    @Override
    public void clearEntries() {
    }

    @Override
    public void setEnterClickable(boolean clickable) {

        // When the room is not linked, the panel is hidden through setVisibility and the entries
        // are left as they were. The clickable argument is not read on either path.
        if (!LiveTypeUtils.isLinked(liveModel)) {
            setVisibility(View.GONE);
            return;
        }
        waitText = "";
        entries.clear();
        LinkEntriesEntity entry;
        entry = new LinkEntriesEntity();
        entry.iconRes = R.drawable.link_user_wait_new;
        entry.title = "连麦互动";
        entries.add(entry);
        linking = false;
        if (panelListener != null) {
            panelListener.onPanelDismissed();
        }
    }

    /** With no applicant the panel shows its placeholder entry, for the host and a viewer alike. */
    @Override
    public void showEnter(boolean host) {
        setEnterClickable(false);
    }

    @Override
    public void refresh() {
        waitText = "";
        entries.clear();
        LinkEntriesEntity entry;
        entry = new LinkEntriesEntity();
        entry.iconRes = R.drawable.icon_linking;
        entry.title = "连麦中";
        entries.add(entry);
        // Read by isPanelShowing; it stays true until fillEntries or setEnterClickable resets it.
        linking = true;
        if (panelListener != null) {
            panelListener.onPanelDismissed();
        }
    }

    @Override
    public void setMultiLinkEenterClickListener(MultiLinkEnterView.OnEnterClickListener listener) {
        enterClickListener = listener;
    }

    @Override
    public void setCallback(ChannelPanel.PanelCallback callback) {
        panelListener = callback;
    }

    @Override
    public void onPanelShown() {
        // The panel's shown event is passed on as an enter click when a listener is set.
        if (enterClickListener != null) {
            enterClickListener.onEnterClick();
        }
    }

    @Override
    public boolean isPanelShowing() {
        return linking;
    }

    @Override
    public boolean isChannelAllVisible() {
        return visibility == View.VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only stores the value and notifies the callback; the entries are not changed.
        this.visibility = visibility;
        if (panelListener != null) {
            panelListener.onPanelDismissed();
        }
    }
}
