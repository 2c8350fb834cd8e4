/*
 * Holds paging state for fan and guard lists and forwards each fetch to GuardListApi.INSTANCE,
 * returning its Observable unchanged.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.room.guard.domain.GuardListApi;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamGuardServerEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class MyFanTeamModel {

    /**
     * Starts true; nothing in this class updates it.
     */
    public boolean hasMore = true;
    /**
     * Read and written only through setOffset and getOffset; the fetch methods below take their
     * offset as an argument and do not read this field.
     */
    private int offset = 0;

    public void setOffset(int newOffset){
        offset = newOffset;
    }

    public int getOffset(){
        return offset;
    }

    public Observable<HttpResponse2<FansTeamServerEntity>> getFansGuardData(int offset, int lid) {
        return GuardListApi.INSTANCE.fetchFansGuardList(offset, lid);
    }

    public Observable<HttpResponse2<FansTeamServerEntity>> getFansData(int offset, int lid) {
        return GuardListApi.INSTANCE.fetchFansList(offset, lid);
    }

    public Observable<HttpResponse2<FansTeamGuardServerEntity>> getGuardData(int offset, int lid) {
        return GuardListApi.INSTANCE.fetchGuardPage(offset, lid);
    }


}
