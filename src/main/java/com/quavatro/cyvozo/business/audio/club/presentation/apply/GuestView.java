package com.quavatro.cyvozo.business.audio.club.presentation.apply;

import android.content.Context;

import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;

import java.util.List;

/**
 * What the guest's link presenter shows: the apply, queued and linked states, the apply list and
 * the results of apply, accept and cut.
 */
public interface GuestView {
    Context getContext2();

    void showRank(int rank);

    void showLinking();

    void showConnecting();

    void showLinked();

    void showApplyFailed();

    void showLinkFailed();

    void showApplyList(List<MultiLinkApplyUserEntity> applyList);

    void onMuteChanged(int status);

    void showAcceptSuccess();

    void showCutSuccess();

    void showQueueText(String text);

    void showApplySuccess();
}
