/*
 * Stores and reads the last browse-history list for the logged-in user through the default Pickle.
 * Both methods key it as "browse_history_" plus the uid from LoginService. loadCache delivers on
 * the Android main thread. saveCache subscribes at once and hands any error to a DefaultSubscriber
 * with a fixed message.
 */
package com.quavatro.cyvozo.business.user.account.browse.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseListEntity;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.Single;

public class BrowseHistoryCacheManager {
    public static Single<BrowseListEntity> loadCache(){
        // The key depends on the uid, so each uid reads back only the list saved under it.
        String key = "browse_history_" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Switching to the main thread lets subscribers update views directly.
        return Pickles.getDefaultPickle().load(key, BrowseListEntity.class).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static void saveCache(BrowseListEntity browseEntityList){
        String key = "browse_history_" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
        Pickles.getDefaultPickle().save(key, browseEntityList)
                .subscribe(new DefaultSubscriber("BrowseHistoryCacheManager.saveBrowseCache() error"));
    }
}
