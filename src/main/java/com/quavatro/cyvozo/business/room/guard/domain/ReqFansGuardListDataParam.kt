package com.quavatro.cyvozo.business.room.guard.domain

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder
import com.quavatro.cyvozo.network.builder.ApiAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

/**
 * 粉丝团列表
 */
@ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_FANS_LIST_NEW", urlBuilder = InkeURLBuilder::class)
class ReqFansGuardListDataParam(val start: Int, val anchor_id: Int) : ParamEntity()
