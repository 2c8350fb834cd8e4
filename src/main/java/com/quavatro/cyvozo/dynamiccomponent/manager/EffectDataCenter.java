/*
 * Caches short-video effect data fetched from the server in a single eager instance: one category
 * list, plus effect sets keyed by id. loadCategories and loadEffectSet send requests through
 * EffectNetManager. On a usable response they store the result, then pass it to the caller's
 * EffectCallback. getCategories and getEffectSet read the stored copies without any request. A
 * response with no usable data is dropped: nothing is stored and no callback runs.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.EffectCategoryResultEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.EffectSetResultEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectCategoryEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectSetEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.EffectNetManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EffectDataCenter {
    
    private static final EffectDataCenter INSTANCE = new EffectDataCenter();
    /**
     * Null until the first loadCategories call that returns a non-empty list. Each such call
     * replaces the whole list, and getCategories hands out this reference itself.
     */
    private List<EffectCategoryEntity> categories;
    /**
     * Keyed by the id given to loadEffectSet. A reload of the same id overwrites the entry, and
     * nothing in this class removes one.
     */
    private ConcurrentHashMap<String, EffectSetEntity> effectSetCache;
    
    public static EffectDataCenter getInstance() {
        return INSTANCE;
    }
    
    private EffectDataCenter() {
        effectSetCache = new ConcurrentHashMap<>();
    }
    
    public List<EffectCategoryEntity> getCategories() {
        return categories;
    }
    
    /**
     * onSuccess receives the object that was just cached, so changes the caller makes to it show
     * up in later getter results.
     */
    public interface EffectCallback<T> {
        void onSuccess(T data);
        
        void onFail(int code, String msg);
    }
    
    public void loadCategories(final EffectCallback<List<EffectCategoryEntity>> callback) {
        EffectNetManager.getEffectCategories(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The response is cast to the generic HttpResponse2 form, whose result entity
                // holds category_list.
                HttpResponse2<EffectCategoryResultEntity> result = (HttpResponse2<EffectCategoryResultEntity>)response;
                handleCategoryResult(result);
            }
            
            public void handleCategoryResult(HttpResponse2<EffectCategoryResultEntity> result) {
                // With a null entity or an empty list, the old categories stay and neither
                // callback method runs.
                if (result.getResultEntity() != null && !CollectionUtils.isEmpty(result.getResultEntity().category_list)) {
                    EffectDataCenter.this.categories = result.getResultEntity().category_list;
                    if (callback != null) {
                        callback.onSuccess(EffectDataCenter.this.categories);
                    }
                }
            }
            
            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }
        })
                .subscribe(new DefaultSubscriber("EffectDataCenter.loadEffectCategory()"));
    }
    
    public EffectSetEntity getEffectSet(String id) {
        // Returns null for a null or empty id, and for any id not yet stored by a successful
        // loadEffectSet.
        if (StringUtils.isEmpty(id) || !effectSetCache.containsKey(id)) {
            return null;
        }
        return effectSetCache.get(id);
    }
    
    public void loadEffectSet(final String id, final EffectCallback<EffectSetEntity> callback) {
        EffectNetManager.getEffectSets(id, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                HttpResponse2<EffectSetResultEntity> result = (HttpResponse2<EffectSetResultEntity>)response;
                handleEffectSet(result);
            }
            
            public void handleEffectSet(HttpResponse2<EffectSetResultEntity> result) {
                // A null response, a null entity or empty resources end the handling here, with
                // nothing cached and no callback.
                if (result == null || result.getResultEntity() == null) {
                    return;
                }
                List<EffectSetEntity> resources = result.getResultEntity().resources;
                if (CollectionUtils.isEmpty(resources)) {
                    return;
                }
                // Only the first set in the response is used; any others are ignored.
                EffectSetEntity effectSetEntity = resources.get(0);
                // Prepend a local "no effect" entry
                if (!CollectionUtils.isEmpty(effectSetEntity.effect_list)) {
                    // Added only when the server list has entries, and placed at index 0 so it
                    // comes first. It points at a bundled drawable, marked by isLocalDrawable.
                    EffectEntity effectEntity = new EffectEntity();
                    effectEntity.url = "url";
                    effectEntity.resources = R.drawable.short_video_no_effect_icon;
                    effectEntity.id = "no_effect";
                    effectEntity.md5 = "md5";
                    effectEntity.isLocalDrawable = true;
                    effectSetEntity.effect_list.add(0, effectEntity);
                }
                // Cached before the callback, so getEffectSet(id) called from inside onSuccess
                // already finds the set.
                effectSetCache.put(id, effectSetEntity);
                if (callback != null) {
                    callback.onSuccess(effectSetEntity);
                }
            }
            
            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }
        })
                .subscribe(new DefaultSubscriber("EffectDataCenter.loadEffectSetByCategory()"));
    }
}
