/*
 * Gson-mapped upgrade response. Its nested upgrade object carries the download URL, version,
 * prompt texts, MD5 and a mode. The mode should hold one of the four constants declared here, from
 * forced install to silent download-and-install.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.update;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

/**
 * 升级返回json
 *
 */
public class UpdateModel extends BaseModel {


    /**
     * 强制安装
     */
    public static final int FORCE_UPDATE = 1;
    /**
     * 选择性升级
     */
    public static final int UN_FORCE_UPDATE = 2;
    /**
     * 不弹出升级框
     */
    public static final int UN_UPDATE_DIALOG = 3;
    /**
     * 不弹出升级框，下载后静默安装
     */
    public static final int QUIET_UPDATE_AND_INSTALL = 4;


    /**
     * SerializedName pins the JSON key, so renaming the Java field does not change which key is
     * read.
     */
    @SerializedName("upgrade")
    public Upgrade upgrade;

    public static class Upgrade implements Serializable {
        @SerializedName("url")
        public String url;//下载地址
        @SerializedName("version")
        public String version;//版本
        @SerializedName("desc")
        public String desc;//提示内容
        /**
         * Gson leaves mode at 0 when the key is missing, and 0 matches none of the four mode
         * constants.
         */
        @SerializedName("mode")
        public int mode;//升级模式，取值见上方常量
        @SerializedName("md5")
        public String md5;//MD5
        @SerializedName("cancledesc")
        public String cancledesc;//取消提示
        @SerializedName("confirmdesc")
        public String confirmdesc;//确定提示
        @SerializedName("updatetitle")
        public String updatetitle;//升级标题

        /**
         * Plain concatenation prints null fields as the text null instead of throwing, so this
         * works on partially filled responses.
         */
        @Override
        public String toString() {
            return "Upgrade{" +
                    "url='" + url + '\'' +
                    ", version='" + version + '\'' +
                    ", desc='" + desc + '\'' +
                    ", mode=" + mode +
                    ", md5='" + md5 + '\'' +
                    ", cancledesc='" + cancledesc + '\'' +
                    ", confirmdesc='" + confirmdesc + '\'' +
                    ", updatetitle='" + updatetitle + '\'' +
                    '}';
        }
    }
}
