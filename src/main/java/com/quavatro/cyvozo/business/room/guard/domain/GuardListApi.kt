/*
 * Exposes three paged GET requests for a room's fan-club and guard lists as Rx Observables. Each
 * method wraps its arguments in a param object whose RequestSpec annotation picks the URL key. It
 * pairs that with an HttpResponse2 told which entity class to parse into, and hands both to
 * HttpRequester.requestGet.
 */
package com.quavatro.cyvozo.business.room.guard.domain

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamGuardServerEntity
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity
import com.quavatro.cyvozo.mechanism.http.HttpRequester
import com.quavatro.cyvozo.network.http.response.HttpResponse2
import rx.Observable

object GuardListApi {

    fun fetchFansGuardList(start: Int, anchorId: Int): Observable<HttpResponse2<FansTeamServerEntity>> {
        val param = ReqFansGuardListDataParam(start, anchorId)
        val httpResponse2 = HttpResponse2(FansTeamServerEntity::class.java)
        // no cache
        return HttpRequester.requestGet(param, httpResponse2, null, 0)
    }

    /**
     * Same response type as fetchFansGuardList; only the param class, and so the URL key, differs.
     */
    fun fetchFansList(start: Int, anchorId: Int): Observable<HttpResponse2<FansTeamServerEntity>> {
        val param = ReqFansListParam(start, anchorId)
        val httpResponse2 = HttpResponse2(FansTeamServerEntity::class.java)
        // no cache
        return HttpRequester.requestGet(param, httpResponse2, null, 0)
    }

    fun fetchGuardPage(start: Int, publisher: Int): Observable<HttpResponse2<FansTeamGuardServerEntity>> {
        val param = ReqGuardListParam(start, publisher)
        val httpResponse2 = HttpResponse2(FansTeamGuardServerEntity::class.java)
        // no cache
        return HttpRequester.requestGet(param, httpResponse2, null, 0)
    }

}
