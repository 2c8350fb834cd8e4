/*
 * Holds a parsed business configuration response: a sequence number plus a list of entries, each
 * with three integer ids and one nested Config. The @SerializedName annotations map each public
 * field to a JSON key, so changing an annotation string breaks that mapping even if the Java name
 * stays the same. None of these classes has behaviour, and callers read the public fields directly
 * once the JSON has been mapped onto them.
 */
package com.cyvozo.gift.bizcontrol.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BusinessConfigModel extends BaseModel implements ProguardKeep {

    @SerializedName("seq")
    public int seq;
    /**
     * Starts as an empty list, so a response that omits the key leaves callers iterating no
     * entries instead of hitting a null.
     */
    @SerializedName("entries")
    public List<EntryType> entries = new ArrayList<>();

    /**
     * EntryType is an inner (non-static) class, so each instance is bound to an enclosing
     * BusinessConfigModel; Config is likewise inner to EntryType.
     */
    public class EntryType implements ProguardKeep {
        @SerializedName("entry_id")
        public int entry_id;
        @SerializedName("buz_id")
        public int buz_id;
        @SerializedName("show_id")
        public int show_id;
        @SerializedName("conf")
        public Config conf;

        public class Config implements ProguardKeep {

            @SerializedName("type")
            public String type;
            @SerializedName("url")
            public String url;
            @SerializedName("img")
            public String img;
            @SerializedName("href")
            public String href;
            /**
             * An int rather than a boolean, so it takes the JSON number as sent; like the other
             * int fields here, a missing key leaves it at 0.
             */
            @SerializedName("enabled")
            public int enabled;
            @SerializedName("min")
            public int min;

            @SerializedName("content")
            public String content;

            @SerializedName("button_title")
            public String button_title;

            @SerializedName("button_msg")
            public String button_msg;

            @SerializedName("bz_types")
            public ArrayList<BzType> bz_types = new ArrayList<>();

            @SerializedName("package_id")
            public int package_id;

            @SerializedName("hide_red")
            public int hide_red;

            @SerializedName("default_res_id")
            public int default_res_id;

            @SerializedName("base_width")
            public int base_width;

            @SerializedName("base_height")
            public int base_height;

            /**
             * Has no initializer, so it stays null when the key is absent and must be checked
             * before indexing.
             */
            @SerializedName("res_ids")
            public int[] res_ids;

            @SerializedName("frame_gap")
            public int frame_gap;

            @SerializedName("bk_width")
            public int bk_width;

            @SerializedName("bk_height")
            public int bk_height;

            @SerializedName("icon_url")
            public String icon_url;

            @SerializedName("button_tips")
            public String button_tips;

            @SerializedName("conversion_tips")
            public String conversion_tips;

            @SerializedName("href_title")
            public String href_title;

            @SerializedName("href_type")
            public int href_type;
        }

    }

}
