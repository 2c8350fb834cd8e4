/*
 * Maps a Spine animation header JSON into nested Gson models: a top-level action with version,
 * timeout and occasion flag, and a list of parameter entries that each name a spine and its
 * animation, texture heads with frame sizes, and the categories that trigger it.
 */
package com.cyvozo.gift.spine.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class SpineHeadModel
extends BaseModel {


    @SerializedName("action")
    public String action;
    @SerializedName("version")
    public String version;
    /**
     * Timeout, like the frame width and height below, is held as a String, so callers parse it
     * themselves and must handle null or non-numeric text.
     */
    @SerializedName("timeout")
    public String timeout;
    @SerializedName("haveoccasion")
    public String haveoccasion;
    @SerializedName("param")
    public List<SpineTextHeadModel> param;

    @Override
    public String toString() {
        // Prints every header field; param is rendered by the list's own toString.
        return "SpineHeadModel{" +
                "action='" + action + '\'' +
                ", timeout='" + timeout + '\'' +
                ", version='" + version + '\'' +
                ", haveoccasion='" + haveoccasion + '\'' +
                ", param=" + param +
                '}';
    }

    public static class SpineTextHeadModel
    extends BaseModel {

        public String resourcePath;
        public String resourceType;
        public String texMaskSrcPath;

        @SerializedName("type")
        public String type;
        @SerializedName("subType")
        public String subType;
        @SerializedName("spine")
        public SpineBean spine;
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("texMask")
        public String texMask;
        public List<TriggeredByBean> triggeredBy;
        @SerializedName("texHead")
        public List<TexHeadBean> texHead;
        @SerializedName("loop")
        public String loop;
    }

    public static class TexHeadBean
    extends BaseModel {

        public String boneName;
        public String spineName;
        public String frameName;
        public String mask;
        @SerializedName("id")
        public String id;
        @SerializedName("frame")
        public FrameBean frame;

        public static class FrameBean
        extends BaseModel {

            @SerializedName("w")
            public String w;
            @SerializedName("h")
            public String h;
        }
    }

    public static class TriggeredByBean
    extends BaseModel {

        public String category;
    }

    public static class SpineBean
    extends BaseModel {

        @SerializedName("animation")
        public String animation;
        @SerializedName("spine_name")
        public String spine_name;
    }
}
