/*
 * Fetches the pending link-apply list for the bound live room and turns either the first
 * applicants or the current link state into LinkEntriesEntity items for a channel panel.
 * bindLiveModel triggers showLinkButton, whose network result passes through onApplyListLoaded
 * into refreshLinkView, which chooses between applicants and state. Each rebuild of the entries is
 * announced through the PanelCallback's onPanelDismissed, so setCallback must come first for the
 * panel to hear about changes. linkState is shared by these paths and onSlotStateChanged, and it
 * also decides isPanelShowing.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.club;

import android.view.View;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.domain.api.AudioClubNetManager;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEntriesEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPanel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

public class ClubLinkButtonPresenter implements AudioClubCallbacks.LinkButtonView, ChannelPanel {
    private PanelCallback callback;
    /**
     * Rebuilt in place on every refresh; holds either up to three applicant entries or a single
     * state entry.
     */
    private final List<LinkEntriesEntity> entries = new ArrayList<>();
    private LiveModel liveModel;
    private View.OnClickListener linkBtnClickListener;
    /**
     * State code: 0 and 1 share the waiting icon with different labels, and 2 uses the linking
     * icon.
     */
    private int linkState = 0;
    /**
     * Latest applicant list from the server, replaced wholesale on each load that carries a result
     * entity.
     */
    private final List<MultiLinkApplyUserEntity> applyUsers = new ArrayList<>();

    @Override
    public void bindLiveModel(LiveModel liveModel2) {
        this.liveModel = liveModel2;
        showLinkButton();
    }

    @Override
    public void showLinkButton() {
        LiveModel liveModel2 = this.liveModel;
        if (liveModel2 == null) {
            return;
        }
        // A live model without a room sends 0 as the room id.
        AudioClubNetManager.getMultiLinkApplyList(liveModel2.id, this.liveModel.room != null ? this.liveModel.room.id : 0).subscribe(response -> onApplyListLoaded(response));
    }

    private void onApplyListLoaded(HttpResponse2<MultiLinkApplyListEntity> response) {
        // A null response or null result entity leaves the previous applicants and entries
        // untouched; an empty or null list clears the applicants, so refreshLinkView falls back to
        // the state entry.
        if (response != null && response.getResultEntity() != null) {
            List<MultiLinkApplyUserEntity> list = response.getResultEntity().list;
            this.applyUsers.clear();
            if (!CollectionUtils.isEmpty(list)) {
                this.applyUsers.addAll(list);
            }
            refreshLinkView();
        }
    }

    private void refreshLinkView() {
        // A non-manager who is already linked (state 2) sees the linking entry even when
        // applicants exist; everyone else sees applicants whenever any are pending.
        if (this.linkState == 2 && !ClubPermissionManager.isManager()) {
            showLinkState(this.linkState);
        } else if (this.applyUsers.size() > 0) {
            showApplyUsers(this.applyUsers);
        } else {
            showLinkState(this.linkState);
        }
    }

    private void showApplyUsers(List<MultiLinkApplyUserEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            // Caps the panel at three applicants; with five pending, only the first three become
            // entries.
            if (list.size() > 3) {
                list = list.subList(0, 3);
            }
            this.entries.clear();
            for (MultiLinkApplyUserEntity next : list) {
                LinkEntriesEntity entity = new LinkEntriesEntity();
                entity.title = next.nick;
                entity.icon = next.portrait;
                entity.id = next.id;
                this.entries.add(entity);
            }
            PanelCallback panelCallback = this.callback;
            if (panelCallback != null) {
                panelCallback.onPanelDismissed();
            }
        }
    }

    /**
     * Records the state first, so calls from refreshLinkView and onSlotStateChanged both persist
     * it. An unknown state such as 3 leaves the entries as they were but still notifies the
     * callback.
     */
    private void showLinkState(int state) {
        this.linkState = state;
        LinkEntriesEntity entity = new LinkEntriesEntity();
        switch (state) {
            case 0:
                this.entries.clear();
                entity.iconRes = R.drawable.link_user_wait_new;
                entity.title = "申请连麦";
                this.entries.add(entity);
                break;
            case 1:
                this.entries.clear();
                entity.iconRes = R.drawable.link_user_wait_new;
                entity.title = "已申请";
                this.entries.add(entity);
                break;
            case 2:
                this.entries.clear();
                entity.iconRes = R.drawable.icon_linking;
                entity.title = "连麦中";
                this.entries.add(entity);
                break;
        }
        PanelCallback panelCallback = this.callback;
        if (panelCallback != null) {
            panelCallback.onPanelDismissed();
        }
    }

    @Override
    public void onSlotStateChanged(int streamType, int state) {
        this.linkState = state;
        showLinkState(this.linkState);
    }

    @Override
    public void setOnLinkBtnClickCallback(View.OnClickListener clickListener) {
        this.linkBtnClickListener = clickListener;
    }

    @Override
    public void onPanelShown() {
        View.OnClickListener onClickListener = this.linkBtnClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(null);
        }
    }

    @Override
    public boolean isPanelShowing() {
        // Reports the panel as showing only while linked, state 2.
        return this.linkState == 2;
    }

    @Override
    public void setCallback(PanelCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public void clearEntries() {
    }

    @Override
    public boolean isChannelAllVisible() {
        return true;
    }
}
