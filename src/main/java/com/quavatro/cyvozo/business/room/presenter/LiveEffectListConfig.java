/*
 * Immutable request values for a live effect list, built through the Builder. toParam converts
 * them into a parameter object whose annotation supplies the URL builder and key. Builder values
 * left unset stay null.
 */
package com.quavatro.cyvozo.business.room.presenter;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class LiveEffectListConfig {
    private final String liveType;
    private final String liveId;

    private LiveEffectListConfig(Builder builder) {
        this.liveType = builder.liveType;
        this.liveId = builder.liveId;
    }

    /**
     * Creates a fresh parameter object on each call, copying both values into its public fields.
     */
    public ParamEntity toParam() {
        LiveEffectListParam param = new LiveEffectListParam();
        param.live_type = liveType;
        param.live_id = liveId;
        return param;
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "USER_BGWALL_LIST")
    private static class LiveEffectListParam extends ParamEntity {
        public String live_type;
        public String live_id;
    }

    public static final class Builder {
        private String liveType;
        private String liveId;

        public LiveEffectListConfig build() {
            return new LiveEffectListConfig(this);
        }

        public Builder setLiveType(String liveType) {
            this.liveType = liveType;
            return this;
        }

        public Builder setLiveId(String liveId) {
            this.liveId = liveId;
            return this;
        }

    }
}
