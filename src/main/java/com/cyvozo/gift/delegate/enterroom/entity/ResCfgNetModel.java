/*
 * Models a resource-configuration response. data holds a page of DetailData entries together with
 * has_next and update_at. Each DetailData is a template with a res_id, a group, a pre_load flag
 * and a list of ResData fields. Each ResData carries a value, a value type, a file size and an
 * MD5. DownloadInfo is a separate flat record for a single download, with its own constructor.
 */
package com.cyvozo.gift.delegate.enterroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class ResCfgNetModel extends BaseModel {

    /**
     * Starts as an empty Data, so a freshly constructed model has a non-null data whose data list
     * is empty.
     */
    public Data data = new Data();

    public static class Data implements ProguardKeep {
        /**
         * The list also starts empty; has_next and update_at default to 0.
         */
        public ArrayList<DetailData> data = new ArrayList<>();
        public int has_next;
        public int update_at;
    }

    public static class DetailData implements ProguardKeep {
        /**
         * 模板id
         */
        public int res_id;
        /**
         * 业务分组id，字符串标识
         */
        public String group;
        /**
         * 是否需要预加载任务
         */
        public int pre_load;
        /**
         * Unlike Data.data this list has no initializer, so it is null until filled.
         */
        public ArrayList<ResData> res;
    }

    public static class ResData implements ProguardKeep {
        /**
         * 字段名
         */
        public String field;
        /**
         * 字段值
         */
        public String value;
        /**
         * 字段值类型
         */
        public int type;
        /**
         * 文件大小
         */
        public int size;
        /**
         * 文件MD5值
         */
        public String md5;
    }

    public static class DownloadInfo implements ProguardKeep {
        /**
         * res_id is a String here, while DetailData.res_id is an int, so callers building one from
         * the other must convert it.
         */
        public DownloadInfo(String res_id, String url, int res_type, int pre_load, String group) {
            this.res_id = res_id;
            this.url = url;
            this.res_type = res_type;
            this.pre_load = pre_load;
            this.group = group;
        }

        /**
         * 模板id
         */
        public String res_id;
        /**
         * 业务分组id，字符串标识
         */
        public String group;
        /**
         * 下载地址
         */
        public String url;
        /**
         * 下载任务类型
         */
        public int res_type;
        /**
         * 是否需要预加载任务
         */
        public int pre_load;
    }
}
