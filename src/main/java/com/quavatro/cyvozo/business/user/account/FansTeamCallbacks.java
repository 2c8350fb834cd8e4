/*
 * Groups listener contracts for fan team user data, delivering a toggle result with a message, a
 * page of users with a count, or a plain list, plus a resettable holder for an enabled flag.
 */
package com.quavatro.cyvozo.business.user.account;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;

import java.util.ArrayList;

public interface FansTeamCallbacks {
    interface FansTeamListCallback {
        void onResult(Boolean toggleResult, String msg);

        void onPageLoaded(Boolean toggleResult,
                          ArrayList<FansTeamUserEntity> list,
                          int count);
        void onListLoaded(ArrayList<FansTeamUserEntity> list);
    }

    interface SwitchState {
        Boolean getEnabled();

        void setEnabled(Boolean state);

        void reset();
    }
}
