/*
 * Pairs the link management dialog with its presenter. The view receives the application, member
 * and online lists plus mute updates, and the presenter loads those lists, pages the members and
 * carries out seat actions.
 */
package com.quavatro.cyvozo.business.room.link.presentation.manage;

import android.app.Dialog;

import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public interface LinkManageContract {

    interface LinkManageView {
        void setPresenter(LinkManagePresenter presenter);

        void showApplyList(List<MultiLinkApplyUserEntity> dataList);

        /**
         * The count is shown in the member tab title in place of the list size.
         */
        void showMemberList(List<UserModel> dataList, int size);

        /**
         * Adds a later page to the member list already shown, rather than replacing it.
         */
        void appendMembers(List<UserModel> list);

        void showOnlineList(List<LiveLinkModel> linkStateModle);

        void updateMute(int mute, int userId);

        boolean isShowing();
    }

    interface LinkManagePresenter {
        void loadMemberList();

        void requestSeat(int slotIndex);

        void lockSeat(int i, int lock);

        void reloadMembers();

        void kickSeatUser(int position);

        void setSeatMute(int slotIndex, int muteState);

        void loadNextPage();

        void loadOnlineUsers();

        /**
         * Together with isLoading, this decides whether the dialog's scroll listener calls
         * loadNextPage.
         */
        boolean hasMore();

        boolean isLoading();

        /**
         * The implementation returns null until a dialog view exists.
         */
        Dialog getDialog();

        boolean isLinkEnabled();
    }
}
