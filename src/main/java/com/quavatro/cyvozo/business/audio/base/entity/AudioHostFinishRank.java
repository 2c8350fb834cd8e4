/*
 * One ranking on the finish screen: list holds its entries, has_next and count carry the paging
 * data, and the five flags below are per-list state kept beside those response fields.
 */
package com.quavatro.cyvozo.business.audio.base.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.List;

public class AudioHostFinishRank implements ProguardKeep , Serializable {

    public List<AudioHostFinishRankItem> list;
    public boolean has_next;
    public int count;

    public boolean isSelected;//此列表是否选中展示
    public boolean hasSendGift;//此列表是否有送礼的人
    public boolean hasChat;//此列表是否有打招呼的人
    public boolean hasSendGiftFailed;//此列表送礼是否失败
    public boolean hasChatFailed;//此列表打招呼是否失败
}
