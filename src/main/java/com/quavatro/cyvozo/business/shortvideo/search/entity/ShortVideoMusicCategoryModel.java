/*
 * A single music category as returned by the server; it is Serializable, so it can be passed
 * within Android components.
 */
package com.quavatro.cyvozo.business.shortvideo.search.entity;

import java.io.Serializable;

/**
 * 音乐分类
 */

public class ShortVideoMusicCategoryModel implements Serializable {
    public int category_id;
    public String category_name;
    public int sort_num;

    public ShortVideoMusicCategoryModel(int category_id, String category_name, int sort_num) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.sort_num = sort_num;

    }

    /**
     * Equality compares only category_id and category_name, with two null names counting as equal.
     * Two categories that differ only in sort_num are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShortVideoMusicCategoryModel that = (ShortVideoMusicCategoryModel) o;

        if (category_id != that.category_id) return false;
        return category_name != null ? category_name.equals(that.category_name) : that.category_name == null;

    }

    /**
     * Hashing uses the same two fields as equals, so equal categories always produce equal hashes.
     */
    @Override
    public int hashCode() {
        int result = category_id;
        result = 31 * result + (category_name != null ? category_name.hashCode() : 0);
        return result;
    }
}
