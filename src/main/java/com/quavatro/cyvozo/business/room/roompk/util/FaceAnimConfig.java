/*
 * Immutable sticker template config built through a nested Builder. Callers set any of the sticker
 * data, resource id, picture, status and position on the builder, then call build. The constructor
 * copies each value into a final field, so a built config never changes even if the builder is
 * reused afterwards.
 */
package com.quavatro.cyvozo.business.room.roompk.util;

import com.quavatro.cyvozo.business.room.roompk.entity.FaceAnimEntity;

/**
 * 贴脸模板配置数据
 */

public class FaceAnimConfig {

    /**
     * The source sticker item is kept by reference, so changes made to that object show through
     * this getter.
     */
    private final FaceAnimEntity.FaceAnimData animData;

    private final int resourceId;

    private final String resourcePic;

    private final int status;

    /**
     * Position index given by the caller. No range is checked.
     */
    private final int position;

    /**
     * Package-private, so outside callers must go through Builder.build.
     */
    FaceAnimConfig(Builder builder) {
        this.animData = builder.animData;
        this.resourceId = builder.resourceId;
        this.resourcePic = builder.resourcePic;
        this.status = builder.status;
        this.position = builder.position;
    }

    public FaceAnimEntity.FaceAnimData getAnimData() {
        return animData;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getResourcePic() {
        return resourcePic;
    }

    public int getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Fields not set stay at their defaults: 0 for ints and null for the sticker and picture.
     */
    public static class Builder {

        private int resourceId;

        private String resourcePic;

        private int position;

        private FaceAnimEntity.FaceAnimData animData;

        private int status;


        /**
         * Each setter returns this, so calls can be chained. Calling a setter again overwrites the
         * earlier value.
         */
        public Builder setAnimData(FaceAnimEntity.FaceAnimData data) {

            this.animData = data;

            return this;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;

            return this;
        }

        public Builder setResourcePic(String resourcePic) {
            this.resourcePic = resourcePic;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;

            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;

            return this;
        }

        /**
         * Every call creates a new config from the builder's current values.
         */
        public FaceAnimConfig build() {
            return new FaceAnimConfig(this);
        }
    }
}
