package com.quavatro.cyvozo.business.user.account.view;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity;

import rx.Observable;

/**
 * The fan-team ("love") block of the user home page: the view, what it asks for and where the data
 * comes from.
 */
public interface LoveContract {

    interface LoveDataView {
        /** Null when the request failed or the user has no fan team. */
        void setData(FansTeamServerEntity data);
    }

    interface LoveDataActionListener {
        void loadPage(int uid, int count);

        void detach();
    }

    interface LoveRepository {
        Observable<FansTeamServerEntity> reqFirstPage(int uid, int start);
    }
}
