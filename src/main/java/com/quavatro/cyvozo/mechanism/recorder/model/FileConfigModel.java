/*
 * Gson-mapped form of a pushed log directive, with a category holding action, path and target plus
 * a directive string. The JSON keys are fixed by @SerializedName, and PushLogManager reads only
 * action and path.
 */
package com.quavatro.cyvozo.mechanism.recorder.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class FileConfigModel implements ProguardKeep {

    @SerializedName("category")
    public Category category;
    @SerializedName("directive")
    public String directive;

    public static class Category implements ProguardKeep {
        @SerializedName("action")
        public String action;
        @SerializedName("path")
        public String path;
        @SerializedName("target")
        public String target;
    }
}
