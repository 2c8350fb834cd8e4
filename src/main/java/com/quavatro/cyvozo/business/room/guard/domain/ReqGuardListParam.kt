package com.quavatro.cyvozo.business.room.guard.domain

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder
import com.quavatro.cyvozo.network.builder.ApiAnnotations
import com.quavatro.cyvozo.network.http.param.ParamEntity

/**
 * 守护团
 */
@ApiAnnotations.RequestSpec(urlKey = "GUARD_PAGE", urlBuilder = InkeURLBuilder::class)
class ReqGuardListParam(val start: Int, val publisher: Int) : ParamEntity()
