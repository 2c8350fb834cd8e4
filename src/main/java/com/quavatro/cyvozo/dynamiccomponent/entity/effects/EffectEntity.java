/*
 * Describes one downloadable words, sticker or effect item with its URLs, checksum and UI state
 * such as selection and download progress. Identity rests on id alone, so equals and hashCode
 * ignore every other field. The reserved id NO_EFFECT_ID stands for the empty choice.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity.effects;

import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.io.Serializable;

public class EffectEntity implements Serializable {

    public static final String NO_EFFECT_ID = "no_effect";

    /**
     * TYPE_WORDS, TYPE_STICKER and TYPE_EFFECT are the values meant for the type field.
     */
    public static final int TYPE_WORDS = 1;
    public static final int TYPE_STICKER = 2;
    public static final int TYPE_EFFECT = 3;

    public static final int EFFECT_TYPE_MUSIC = 1;

    public String key = "";
    public int pos = 0;
    public boolean isSelected = false;
    public boolean isDownLoading = false;
    public int type = 0;
    public int resources = -1;//默认-1，否则为本地资源图片
    public boolean isLocalDrawable = false;

    public String url;
    public String icon;
    public String gif_url;
    public String id;// NO_EFFECT_ID 代表无效果
    public String md5;
    public String words_name; // 文字滤镜名称
    public String effect_name; // 贴纸名称
    public int effect_type; // 贴纸类型 1：音乐

    public boolean isNoEffect() {
        return NO_EFFECT_ID.equals(id);
    }

    @Override
    public String toString() {
        return "EffectEntity{" +
                "url='" + url + '\'' +
                ", icon='" + icon + '\'' +
                ", id='" + id + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

    /**
     * An item counts as valid only when id, md5 and url are all non-blank; a missing checksum or
     * address makes it invalid even if the id is set.
     */
    public boolean isValid() {
        return !StringUtils.isBlank(id) && !StringUtils.isBlank(md5) && !StringUtils.isBlank(url);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        EffectEntity effectEntity = (EffectEntity) obj;
        // Unlike EffectCategoryEntity, two items whose ids are both null compare equal here.
        return (id != null) ? id.equals(effectEntity.id) : effectEntity.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
