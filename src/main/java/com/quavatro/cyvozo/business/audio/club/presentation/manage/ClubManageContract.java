/*
 * Defines the contract between the club manage screen's presenter and view, plus a source that
 * fetches users for a room and mode. The presenter reorders, swaps, moves and removes mic slots by
 * sequence number, builds dialogs, selects modes and reloads, and it also receives link-apply
 * callbacks through the listener interface it extends. The view exposes its Context, binds a
 * presenter and shows loading, empty, user, linked-slot, mic-status and apply-user states, which
 * the presenter drives after each fetch or change.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.manage;

import android.app.Dialog;
import android.content.Context;

import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

import rx.Observable;

public interface ClubManageContract {
    interface ClubManagePresenter extends AudioClubCallbacks.LinkApplyListener {
        void changeMicOrder(int seq1, int seq2);

        void swapMic(int seq1, int seq2);

        void moveMic(int fromSeq, int toSeq);

        void removeUser(int seq);

        Dialog createMenuDialog();

        Dialog createDialog(int slot);

        void refreshUsers();

        void onResume();

        void onClose();

        void dispose();

        int getMode();

        void loadMenu();

        void selectMode(int mid);

        void reload();

        boolean isLinking();

        void dismissDialog();
    }

    interface ClubManageView {
        Context getContext();

        void finishView();

        void bindPresenter(ClubManagePresenter presenter);

        void showLoading();

        void showEmpty();

        void hideLoading();

        void showUserList(List<UserModel> users);

        void showLinkedUsers(List<MicSlotEntity> entities);

        void showMicStatus(int seqId, int status);

        void showLinkApplyUsers(List<MultiLinkApplyUserEntity> dataList);

        void refreshList();
    }

    /**
     * Supplies the users for a room id and mode value; the list arrives through the returned
     * RxJava Observable, so callers must subscribe to get it.
     */
    interface UserListSource {
        Observable<List<UserModel>> fetchUsers(String roomId, int mode);
    }
}
