/*
 * Describes the resource configuration the server sends. The response wrapper holds a Data page
 * with update_at, a has_next flag and a list of DetailData entries. Each DetailData groups ResData
 * items under a res_id and a group. DownloadInfo is a separate flattened record that pairs one
 * resource id with a URL, a type, a preload flag and a group.
 */
package com.quavatro.cyvozo.resourcemanage.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 服务器下发资源配置 模型
 */

public class ResCfgNetModel extends BaseModel {

    /**
     * Starts as an empty Data, so it is never null until it is replaced.
     */
    public Data data = new Data();


    public static class Data implements ProguardKeep {
        public int update_at;
        public int has_next;
        public ArrayList<DetailData> data = new ArrayList<>();

    }


    public static class DetailData implements ProguardKeep {
        public int res_id;
        public int pre_load;
        public String group;
        public ArrayList<ResData> res;
    }

    public static class ResData implements ProguardKeep {
        public String field;
        public String value;
        public int type;
        public String md5;
        public int size;
    }

    //下载文件模型
    public static class DownloadInfo implements ProguardKeep {
        public String res_id;
        public int res_type;
        public int pre_load;
        public String url;
        public String group;

        /**
         * The parameter order differs from the field order: url comes second and res_type third,
         * so callers must pass them in this order.
         */
        public DownloadInfo(String res_id, String url, int res_type, int pre_load, String group) {
            this.res_id = res_id;
            this.url = url;
            this.res_type = res_type;
            this.pre_load = pre_load;
            this.group = group;
        }
    }

}
