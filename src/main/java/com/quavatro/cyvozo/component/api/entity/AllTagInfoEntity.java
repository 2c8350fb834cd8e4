/*
 * Holds two tag lists: labels, each with an integer key, a display name and a usage count, and
 * likes, each a bare name; both item types extend BaseModel themselves.
 */
package com.quavatro.cyvozo.component.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class AllTagInfoEntity extends BaseModel {

    public static class AllTagLikesInfoEntity extends BaseModel {
        public String name;
    }

    public static class AllTagLabelsInfoEntity extends BaseModel {
        public int label_key;//对应label 的int型
        public String label_name;//label推荐的string型
        public int label_count;//label使用次数
    }

    public List<AllTagLabelsInfoEntity> labels;

    public List<AllTagLikesInfoEntity> likes;
}
