/*
 * Server response for default tags: a list of groups, each with a title and its tag names, which
 * MyTagFeatureItemView turns into one titled section per group.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 获取默认TAG标签的实体类（从服务器获取）
 */

public class MyDefaultInfoEntity extends BaseModel {
    public List<MyDefaultInfoDataEntity> data;

    public static class MyDefaultInfoDataEntity implements ProguardKeep {
        public String title;
        public List<MyDefaultInfoDataNameEntity> data;
    }

    public static class MyDefaultInfoDataNameEntity implements ProguardKeep {
        public String name;
    }
}
