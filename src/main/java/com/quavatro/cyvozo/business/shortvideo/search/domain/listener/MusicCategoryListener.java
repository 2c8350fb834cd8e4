/*
 * Callback that delivers loaded music categories and reports changes to the loading state.
 */
package com.quavatro.cyvozo.business.shortvideo.search.domain.listener;

import com.quavatro.cyvozo.business.shortvideo.search.entity.ShortVideoMusicCategoryModel;

import java.util.List;

public interface MusicCategoryListener {
    void onCategoriesLoaded(List<ShortVideoMusicCategoryModel> data);

    void onLoadingChanged(boolean isLoading);
}
