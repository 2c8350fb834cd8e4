/*
 * Holds rank-level models keyed by level. fetchRankLevels first seeds the map from a persisted
 * list, then sends that list's version in a GET request to the RANK_RESOURCE endpoint. A
 * successful, nonempty reply replaces the persisted list and adds its entries to the map. load()
 * fetches at most once per environment, guarded by a persisted boolean whose key ends with the
 * channel environment name. getRankLevel fetches again whenever the map is empty, and every map
 * access goes through lock.
 */
package com.quavatro.cyvozo.resourcemanage.userResource.ranklevel;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.RestrictTo;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.FluentIterable;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.common.util.CacheUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.resourcemanage.api.entity.RankLevelModel;
import com.quavatro.cyvozo.resourcemanage.userResource.common.PersistedValue;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RankLevelStore {
    
    private final Object lock = new Object();
    /**
     * Entries are only added or overwritten, never removed.
     */
    private final Map<Integer, RankLevelModel> rankLevels = new HashMap<>();
    @SuppressLint("RestrictedApi")
    private final PersistedValue<RankLevelListModel> listCache = new PersistedValue<>(CacheUtils.rankLevelKey(), RankLevelListModel.class);
    /**
     * The flag is persisted, so after the first load() in an environment, later calls, including
     * those in later launches, return at once.
     */
    private final PreferenceStore.BooleanPreference loadState = PreferenceStore.of(
        "resource_loaded_rank" + ServiceLocator.getInstance().getService(ChannelConfig.class).getEnvName(),
        false
    );
    
    public void load() {
        if (loadState.get()) {
            return;
        }
        // The flag is set before fetching, so a request that fails still counts as loaded; after
        // that, the map is refilled only through getRankLevel while it is empty.
        loadState.set(true);
        
        fetchRankLevels();
    }
    
    private void fetchRankLevels() {
        RankLevelListModel listModel = listCache.getValue();
        if (listModel != null) {
            cacheRankLevels(listModel);
        }
        // When nothing is persisted the request sends version "0"; a persisted list with version 7
        // sends "7".
        int version = listModel != null ? listModel.version : 0;
        requestRankLevels(responseHandler, version);
    }
    
    public RankLevelModel getRankLevel(int level) {
        Map<Integer, RankLevelModel> levelMap = rankLevels;
        boolean needFetch;
        synchronized (lock) {
            needFetch = levelMap.isEmpty();
        }
        if (needFetch) {
            // Without a persisted list, this fetch leaves the map empty until responseHandler
            // receives a valid reply, so the lookup below may return null.
            fetchRankLevels();
        }
        
        synchronized (lock) {
            return levelMap.get(level);
        }
    }
    
    private void cacheRankLevels(RankLevelListModel listModel) {
        // An empty resource list leaves the map unchanged.
        if (CollectionUtils.isEmpty(listModel.resources)) {
            return;
        }
        
        // Null entries are skipped, and a later model with the same level overwrites an earlier
        // one.
        FluentIterable.from(listModel.resources)
            .filter(Iterables.notNull())
            .forEach(new Action1<RankLevelModel>() {
                @Override
                public void call(RankLevelModel model) {
                    synchronized (lock) {
                        rankLevels.put(model.level, model);
                    }
                }
            });
    }
    
    private void requestRankLevels(HttpCallback<HttpResponse2<RankLevelListModel>> paramHttpCallback, int version) {
        
        RequestRankResourceParam param = new RequestRankResourceParam();
        param.version = String.valueOf(version);
        // Only version varies between requests; scale "3" and ui_version 1 are sent every time.
        param.scale = String.valueOf(3);
        param.ui_version = 1;
        // The returned Observable is subscribed with no observer, so results are handled only
        // through responseHandler.
        HttpRequester.requestGet(param, new HttpResponse2<>(RankLevelListModel.class), paramHttpCallback, (byte) 0).subscribe();
    }
    
    /**
     * A raw HttpCallback: onSuccess casts the response to HttpResponse2 and passes it to
     * handleResponse.
     */
    private final HttpCallback<HttpResponse2<RankLevelListModel>> responseHandler = new HttpCallback() {
        @SuppressLint("RestrictedApi")
        public void handleResponse(HttpResponse2<RankLevelListModel> response) {
            // A failed response, a missing entity or an empty list is ignored, which keeps the
            // previous persisted list and map.
            boolean valid = response != null && response.isSuccess() && response.getResultEntity() != null;
            
            if (!valid) {
                return;
            }
            
            RankLevelListModel listModel = response.getResultEntity();
            if (CollectionUtils.isEmpty(listModel.resources)) {
                return;
            }
            
            // The list is persisted before the map is updated, so the next fetch sends this
            // reply's version.
            listCache.setValue(listModel);
            cacheRankLevels(listModel);
        }
        
        @SuppressLint("RestrictedApi")
        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2) response);
        }
        
        @Override
        public void onFail(int id, String message) { }
    };
    
    /**
     * The request URL comes from the RANK_RESOURCE key through InkeDefaultURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "RANK_RESOURCE")
    private static class RequestRankResourceParam extends ParamEntity {
        
        public String version;
        public String scale;
        public int ui_version;
    }
    
    /**
     * Serves both as the parsed response body and as what listCache persists; serialVersionUID
     * keeps stored copies readable.
     */
    private static class RankLevelListModel extends BaseModel {
        private static final long serialVersionUID = 1L;
        
        public int version;
        public ArrayList<RankLevelModel> resources;
    }
}
