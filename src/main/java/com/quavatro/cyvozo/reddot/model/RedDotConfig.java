/*
 * Gson model of the configuration response. Relations map each top-level entry name to its leaf
 * names, and entries carry each entry's version, display mode and click-report flag; the
 * repository joins the two lists into its relation map.
 */
package com.quavatro.cyvozo.reddot.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 红点响应数据结构
 */

public class RedDotConfig {

    @SerializedName("relation")        //首尾入口名字映射
    public List<RedDotRelation> relations;
    @SerializedName("final_conf")    //尾入口 - 信息
    public List<RedDotEntry> entries;

    public RedDotConfig() {
        relations = new ArrayList<>();
        entries = new ArrayList<>();
    }
    public class RedDotRelation {

        @SerializedName("entry")
        public String entry;

        @SerializedName("final")
        public List<String> finalEntries;
    }


    //响应入口处理
    public static class RedDotEntry implements Cloneable {

        @SerializedName("entry")
        public String entry; //入口的排列名

        @SerializedName("ver")
        public int version; //版本

        @SerializedName("show_dot")
        public int showDot; //1 表示服务器希望打开 ，0表示服务器关闭，2 客户端自己维护

        /**
         * When true, a consume with howSet reports the click, and the repository then clears the
         * flag on its copy.
         */
        @SerializedName("clk_ack")
        public boolean clickAcked;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * A shallow field copy made by Object.clone; the repository edits and caches copies, so
         * the map keys keep the server's values.
         */
        protected RedDotEntry copy() throws CloneNotSupportedException {
            return (RedDotEntry) super.clone();
        }
    }


}
