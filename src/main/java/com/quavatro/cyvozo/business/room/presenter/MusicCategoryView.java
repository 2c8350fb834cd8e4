/*
 * Callback surface for LiveMusicPlayerPresenter; in that presenter the second argument of
 * onCategoryStateChanged is the category's list index.
 */
package com.quavatro.cyvozo.business.room.presenter;

import com.quavatro.cyvozo.business.room.entity.LiveMusicCategoryModel;

import java.util.List;

public interface MusicCategoryView {

    void onCategoryStateChanged(LiveMusicCategoryModel liveMusicCategoryModel, int state);

    void onCategoriesLoaded(List<LiveMusicCategoryModel> children);

    void onPlayStateChanged(int state);
}
