/*
 * Holds the values for applying or removing a live effect: uid, live type and id, an apply flag
 * and a background id. They are built with the Builder and turned into an annotated request
 * parameter object by toParam. Builder fields left unset keep Java defaults: uid and bgId 0,
 * strings null, and apply false.
 */
package com.quavatro.cyvozo.business.room.presenter;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class LiveEffectSelectConfig {
    private final int uid;
    private final String liveType;
    private final String liveId;
    private final boolean isApply;
    private final long bgId;

    private LiveEffectSelectConfig(Builder builder) {
        this.uid = builder.uid;
        this.liveType = builder.liveType;
        this.liveId = builder.liveId;
        this.isApply = builder.isApply;
        this.bgId = builder.bgId;
    }

    public ParamEntity toParam() {
        LiveEffectSelectParam param = new LiveEffectSelectParam();
        param.uid = uid;
        param.live_type = liveType;
        param.live_id = liveId;
        // The flag is sent as an integer: true becomes 1 and false becomes 0.
        param.is_apply = isApply ? 1 : 0;
        param.bg_id = bgId;
        return param;
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "USER_BGWALL_APPLY")
    private static class LiveEffectSelectParam extends ParamEntity {
        public int uid;
        public String live_type;
        public String live_id;
        public int is_apply;
        public long bg_id;
    }

    /**
     * Setters return the builder for chaining. build copies the current values into a new config,
     * so one builder can produce several configs.
     */
    public static final class Builder {
        private int uid;
        private String liveType;
        private String liveId;
        private boolean isApply;
        private long bgId;

        public LiveEffectSelectConfig build() {
            return new LiveEffectSelectConfig(this);
        }

        public Builder setUid(int uid) {
            this.uid = uid;
            return this;
        }

        public Builder setLiveType(String liveType) {
            this.liveType = liveType;
            return this;
        }

        public Builder setLiveId(String liveId) {
            this.liveId = liveId;
            return this;
        }

        public Builder setApply(boolean apply) {
            isApply = apply;
            return this;
        }

        public Builder setBgId(long bgId) {
            this.bgId = bgId;
            return this;
        }
    }
}
