/*
 * Supplies the presenter with the entry source, current live, recommend tab key and special search
 * type and word.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public interface FmRoomHost {
    public String getFrom();

    public LiveModel getLiveModel();

    public String getRecommendTabKey();

    public int getSpecSearchType();

    public String getSpecSearchWord();
}
