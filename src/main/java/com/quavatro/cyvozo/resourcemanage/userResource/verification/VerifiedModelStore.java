/*
 * Follows the same pattern as the rank store for verified-badge models. A SparseArray keyed by
 * model id is seeded from a persisted list. A GET to the VERIFIED_RESOURCE endpoint then carries
 * the cached version, and a successful, nonempty reply replaces the persisted list and updates the
 * array. load() fetches once per environment behind a persisted boolean preference, while
 * getVerifiedModel fetches again whenever the array is empty. Unlike the rank store, the array
 * here is read and written without a lock.
 */
package com.quavatro.cyvozo.resourcemanage.userResource.verification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.RestrictTo;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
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
import com.quavatro.cyvozo.resourcemanage.api.entity.VerifiedModel;
import com.quavatro.cyvozo.resourcemanage.userResource.common.PersistedValue;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VerifiedModelStore {
    
    /**
     * Keyed by model id; entries are added or overwritten, never removed.
     */
    private final SparseArray<VerifiedModel> verifiedModels = new SparseArray<>();
    @SuppressLint("RestrictedApi")
    private final PersistedValue<VerifiedListModel> listCache = new PersistedValue<>(CacheUtils.verifiedKey(), VerifiedListModel.class);
    private final PreferenceStore.BooleanPreference loadState = PreferenceStore.of(
        "resource_loaded_verified" + ServiceLocator.getInstance().getService(ChannelConfig.class).getEnvName(),
        false
    );
    
    public void load() {
        if (loadState.get()) {
            return;
        }
        // The flag is set before the request runs, so a failed request still marks this
        // environment as loaded.
        loadState.set(true);
        
        fetchVerifiedModels();
    }
    
    public VerifiedModel getVerifiedModel(int VerifiedId) {
        // With a persisted list, the array is refilled before the lookup below; without one, the
        // lookup returns null until a valid reply has been handled.
        if (verifiedModels.size() == 0) {
            fetchVerifiedModels();
        }
        
        return verifiedModels.get(VerifiedId);
    }
    
    private void cacheVerifiedModels(VerifiedListModel verifiedListModel) {
        // A null list or empty resources leaves the array unchanged, and a later model with the
        // same id overwrites an earlier one.
        if (verifiedListModel == null || CollectionUtils.isEmpty(verifiedListModel.resources)) {
            return;
        }
        
        for (VerifiedModel model : verifiedListModel.resources) {
            verifiedModels.put(model.id, model);
        }
    }
    
    private void fetchVerifiedModels() {
        VerifiedListModel listModel = listCache.getValue();
        if (listModel != null) {
            cacheVerifiedModels(listModel);
        }
        // A persisted list with version 12 sends "12"; if nothing is persisted, "0" is sent.
        int version = getListVersion(listModel);
        requestVerifiedModels(responseHandler, version);
    }
    
    private int getListVersion(VerifiedListModel listModel) {
        return listModel != null ? listModel.version : 0;
    }
    
    private void requestVerifiedModels(HttpCallback<HttpResponse2<VerifiedListModel>> paramHttpCallback, int version) {
        RequestVerifiedResourceParam param = new RequestVerifiedResourceParam();
        param.version = String.valueOf(version);
        // Unlike the rank request, no ui_version is sent; scale is fixed at "3".
        param.scale = String.valueOf(3);
        // The Observable is subscribed with no observer, so the outcome is seen only through
        // responseHandler.
        HttpRequester.requestGet(param, new HttpResponse2<>(VerifiedListModel.class), paramHttpCallback, (byte) 0).subscribe();
    }
    
    /**
     * A raw HttpCallback whose onSuccess casts the response to HttpResponse2 before handling it.
     */
    private HttpCallback<HttpResponse2<VerifiedListModel>> responseHandler = new HttpCallback() {
        @SuppressLint("RestrictedApi")
        public void handleResponse(HttpResponse2<VerifiedListModel> response) {
            // A failed response, a missing entity or an empty resource list is ignored, which
            // keeps the previous persisted list and array.
            boolean valid = response != null && response.isSuccess() && response.getResultEntity() != null;
            
            if (!valid) {
                return;
            }
            
            VerifiedListModel verifiedListModel = response.getResultEntity();
            if (CollectionUtils.isEmpty(verifiedListModel.resources)) {
                return;
            }
            
            // The list is persisted before the array is updated, so the next fetch sends this
            // reply's version.
            listCache.setValue(verifiedListModel);
            cacheVerifiedModels(verifiedListModel);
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
     * The request URL comes from the VERIFIED_RESOURCE key through InkeDefaultURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "VERIFIED_RESOURCE")
    private static class RequestVerifiedResourceParam extends ParamEntity {
        
        public String version;
        public String scale;
    }
    
    /**
     * Used as both the parsed response body and the form that listCache persists; serialVersionUID
     * keeps stored copies readable.
     */
    private static class VerifiedListModel extends BaseModel {
        private static final long serialVersionUID = 1L;
        
        public int version;
        public ArrayList<VerifiedModel> resources;
    }
}
