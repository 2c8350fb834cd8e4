/*
 * Immutable holder of the business type for the activity list request; it is built through
 * Builder, and toParam turns it into the ParamEntity for HttpRequester.
 */
package com.quavatro.cyvozo.business.room.action.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class RoutineActivityConfig {
    private final int bzType;

    private RoutineActivityConfig(Builder builder) {
        this.bzType = builder.bzType;
    }

    /**
     * Each call creates a new parameter object carrying only bz_type.
     */
    public ParamEntity toParam() {
        RoutineActivityListParam param = new RoutineActivityListParam();
        param.bz_type = this.bzType;
        return param;
    }

    @ApiAnnotations.RequestSpec(urlKey = "NEW_ROOM_ICON_LIST_V2", urlBuilder = InkeURLBuilder.class)
    private static class RoutineActivityListParam extends ParamEntity {
        public int bz_type;
    }

    public static final class Builder {
        private int bzType;

        public Builder setBzType(int bzType) {
            this.bzType = bzType;
            return this;
        }

        /**
         * If setBzType was never called, the config carries bzType 0.
         */
        public RoutineActivityConfig build() {
            return new RoutineActivityConfig(this);
        }
    }
}
