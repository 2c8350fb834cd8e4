/*
 * Request settings built through the nested builder that turn into one of two request parameters.
 * The builder's uid and receive type are copied into the config at build time. createParam writes
 * them into a parameter keyed GROWTH_RECEIVE_GIFT, while createInfoParam returns an empty
 * parameter keyed GROWTH_GIFT_INFO. Both parameter classes are private, so callers handle them
 * only as ParamEntity.
 */
package com.quavatro.cyvozo.business.room.freegift.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class FreeGiftInfoReqConfig {

    private int uid;
    private String receiveType;

    private FreeGiftInfoReqConfig(FreeGiftInfoReqConfigBuilder builder) {
        uid = builder.uid;
        receiveType = builder.receiveType;
    }

    /**
     * Each call makes a new parameter with no fields; the config's uid and receive type are not
     * sent with it.
     */
    public ParamEntity createInfoParam() {
        return new FreeGiftInfoParam();
    }

    public ParamEntity createParam() {
        FreeGiftParam param = new FreeGiftParam();
        param.uid = this.uid;
        param.receive_type = this.receiveType;
        return param;
    }

    @ApiAnnotations.RequestSpec(
        urlKey = "GROWTH_GIFT_INFO",
        urlBuilder = InkeURLBuilder.class
    )
    private static class FreeGiftInfoParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(
        urlKey = "GROWTH_RECEIVE_GIFT",
        urlBuilder = InkeURLBuilder.class
    )
    private static class FreeGiftParam extends ParamEntity {
        public int uid;
        public String receive_type;
    }

    public static final class FreeGiftInfoReqConfigBuilder {
        private int uid;
        private String receiveType;

        public FreeGiftInfoReqConfigBuilder setUid(int val) {
            uid = val;
            return this;
        }

        public FreeGiftInfoReqConfigBuilder setReceiveType(String val) {
            receiveType = val;
            return this;
        }

        public FreeGiftInfoReqConfig build() {
            return new FreeGiftInfoReqConfig(this);
        }
    }
}
