/*
 * Declares request parameter entities for three endpoints. Each RequestSpec ties a class to a URL
 * key and to InkeDefaultURLBuilder, and the fields hold the values sent with that request.
 */
package com.quavatro.cyvozo.business.notification.service;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class NotificationNetService {

    @ApiAnnotations.RequestSpec(urlKey = "RECORD_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RecordInfoRequestParam extends ParamEntity {
        public String id;

    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserInfoRequestParams extends ParamEntity {
        /**
         * with_album and multiaddr start at true and 1, so only id varies per request.
         */
        boolean with_album = true;
        long id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_INFOS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LiveInfosRequestParam extends ParamEntity {
        String id;
        int multiaddr = 1;
    }
}
