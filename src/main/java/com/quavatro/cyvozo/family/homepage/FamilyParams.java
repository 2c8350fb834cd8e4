/*
 * Declares the request parameter entities for the family homepage calls, one nested class per
 * endpoint. Each RequestSpec annotation ties a class to a URL key and to InkeDefaultURLBuilder,
 * and FamilyApi2 fills the public fields before sending.
 */
package com.quavatro.cyvozo.family.homepage;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class FamilyParams {

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_MEMBERS", urlBuilder = InkeDefaultURLBuilder.class)
    public static class FamilyMembersParam extends ParamEntity {
        /**
         * FamilyMembersPresenter sets page as a counter starting at 0 and page_size as a fixed 40.
         */
        public long familyid;
        public int page;
        public int page_size;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_CONVENETOKEN_DAY_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class FamilyActivationRecordParam extends ParamEntity {
        /**
         * Spelled family_id here and in HomePageChatRoomParam, while the other params use
         * familyid.
         */
        public long family_id;
        public int offset;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_HOMEPAGE_CONTRIBUTION", urlBuilder = InkeDefaultURLBuilder.class)
    public static class FamilyContributionParam extends ParamEntity {
        public long familyid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_APPLY_JOIN", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ApplyParam extends ParamEntity {
        public long familyid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_BOTTOM_ENTRY", urlBuilder = InkeDefaultURLBuilder.class)
    public static class HomePageChatRoomParam extends ParamEntity {
        public long family_id;    //家族id
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_HOMEPAGE", urlBuilder = InkeDefaultURLBuilder.class)
    public static class HomePageParam extends ParamEntity {
        public long familyid;
    }
}
