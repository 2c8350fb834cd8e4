/*
 * Keeps the paging cursor and has-more flag for the fan list, which the presenter reads and
 * rewrites, and fetches one page through GuardListApi.fetchFansGuardList.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.counter

import com.quavatro.cyvozo.business.room.guard.domain.GuardListApi
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity
import com.quavatro.cyvozo.network.http.response.HttpResponse2
import rx.Observable

class FansListModel {
    var offset: Int = 0
    var hasNext: Boolean = true

    fun fetchPage(anchorId: Int, start: Int): Observable<HttpResponse2<FansTeamServerEntity>> {
        return GuardListApi.fetchFansGuardList(start, anchorId)
    }

}
