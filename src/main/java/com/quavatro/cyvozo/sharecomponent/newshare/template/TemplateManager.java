/*
 * Holds the share-panel templates in one process-wide instance: tips, marks, covers, share mark,
 * title block and domain list. They come in two layers. The general layer is filled from a
 * preference cache and the LIVE_TIPS request. The special layer is a RootTipsModel fetched by
 * LIVE_SHARE_TIPS for a live_uid, liveid and share_type, and it overrides the general values while
 * enabled. requestTips loads the cache once, then refreshes the general layer from the network and
 * re-caches it. requestSpecialTips returns an Observable that, once subscribed, switches the
 * special layer on or off. Each getter returns the special value when that layer is on and holds a
 * non-empty value, and otherwise the general one.
 */
package com.quavatro.cyvozo.sharecomponent.newshare.template;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.api.entity.LiveTagModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.RootTipsModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.ShareMarkModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.quavatro.cyvozo.sharecomponent.entity.MarksModel;
import com.quavatro.cyvozo.sharecomponent.entity.ShareTitleBlockModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Func1;
import rx.Observable;

public final class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();
    /**
     * General layer: these start empty and are replaced only by non-empty values in applyTips, so
     * a response that lacks a list keeps the earlier one.
     */
    private ArrayList<TipsModel> tips = new ArrayList();
    private ArrayList<MarksModel> marks = new ArrayList();
    private ArrayList<LiveTagModel> liveTags = new ArrayList();
    private ShareMarkModel shareMark;
    private ShareTitleBlockModel shareTitleBlock;
    private ArrayList<String> safeWebDomains;
    /**
     * Special layer: the getters read it only while enabled is true, and every setEnabled(false)
     * drops it.
     */
    private RootTipsModel rootTips;
    private boolean enabled = false;
    /**
     * Guards loadCachedTipsOnce so the preference cache is read at most once per instance, even if
     * requestTips runs from several threads.
     */
    private final AtomicBoolean fetched = new AtomicBoolean(false);

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    private TemplateManager() {
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Disabling clears rootTips so a later enable cannot bring back an earlier special template.
     * Enabling alone does not set rootTips.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            this.rootTips = null;
        }

    }

    /**
     * Cached values are applied first so the getters have data before the request answers. The
     * network result then overwrites whatever it carries and replaces the cache. Failures are
     * ignored, which leaves the cached or earlier values in place.
     */
    public void requestTips() {
        this.loadCachedTipsOnce();
        // subscribe() is given no observer, so the outcome is handled only in this callback.
        fetchShareTips(new HttpCallback<HttpResponse2<RootTipsModel>>() {
            public void onSuccess(HttpResponse2<RootTipsModel> result) {
                RootTipsModel rootTipsModel = result.getResultEntity();
                // Only a non-null body with dm_error 0 is cached and applied, so a failed response
                // never overwrites the stored copy.
                if (rootTipsModel != null && rootTipsModel.dm_error == 0) {
                    TemplateManager.this.cacheTips(rootTipsModel);
                    TemplateManager.this.applyTips(rootTipsModel);
                }

            }

            public void onFail(int errCode, String errMsg) {
            }
        }).subscribe();
    }

    /**
     * Nothing is requested until the caller subscribes. The emitted Boolean is true only for a
     * successful response whose body has temp_type 1. Any other response, including a null or
     * unsuccessful one, disables the special layer and clears rootTips.
     */
    public Observable<Boolean> requestSpecialTips(String live_uid, String liveid, String share_type) {
        return fetchSpecialShareTips(live_uid, liveid, share_type).map(new Func1() {
            @Override
            public Object call(Object o) {
                return isSpecialTemplate((HttpResponse2<RootTipsModel>) o);
            }

            public Boolean isSpecialTemplate(HttpResponse2<RootTipsModel> rootTipsModelHttpResponse2) {
                // Example: a successful body with temp_type 0 yields false, so setEnabled(false)
                // clears any previous special template.
                boolean isSpecial = rootTipsModelHttpResponse2 != null && rootTipsModelHttpResponse2.isSuccess() && rootTipsModelHttpResponse2.getResultEntity() != null ? rootTipsModelHttpResponse2.getResultEntity().temp_type == 1 : false;
                // setEnabled runs before rootTips is assigned, so the new body, not the old
                // template, is what stays active after enabling.
                TemplateManager.this.setEnabled(isSpecial);
                if (isSpecial) {
                    TemplateManager.this.rootTips = rootTipsModelHttpResponse2.getResultEntity();
                    TemplateManager.this.resetSpecialState();
                }

                return isSpecial;
            }
        });
    }

    /**
     * compareAndSet succeeds only on the first call. Later calls skip the cache even if the first
     * read found nothing.
     */
    private void loadCachedTipsOnce() {
        if (this.fetched.compareAndSet(false, true)) {
            RootTipsModel cached = this.readCachedTips();
            if (cached != null) {
                this.applyTips(cached);
            }
        }

    }

    /**
     * Reads the JSON that cacheTips stored under the "tips" key. applyTips is skipped when parsing
     * yields null.
     */
    private RootTipsModel readCachedTips() {
        String json = PreferenceManager.getInstance().getString("tips", "");
        return JsonUtils.fromJson(json, RootTipsModel.class);
    }

    /**
     * Writes under the same "tips" key that readCachedTips reads, so the next loadCachedTipsOnce
     * restores this response.
     */
    private void cacheTips(RootTipsModel rootTips) {
        PreferenceManager.getInstance().putString("tips", JsonUtils.toJson(rootTips));
        PreferenceManager.getInstance().commit();
    }

    private static Observable<HttpResponse2<RootTipsModel>> fetchShareTips(HttpCallback<HttpResponse2<RootTipsModel>> callback) {
        return HttpRequester.requestGet(new TemplateManager.GetShareTipsReq(), new HttpResponse2(RootTipsModel.class), callback, (byte) 0);
    }

    private static Observable<HttpResponse2<RootTipsModel>> fetchSpecialShareTips(String live_uid, String liveid, String share_type) {
        TemplateManager.GetSpecialShareTipsReq param = new TemplateManager.GetSpecialShareTipsReq();
        param.live_uid = live_uid;
        param.liveid = liveid;
        param.share_type = share_type;
        // No callback is passed; the result reaches requestSpecialTips only through the returned
        // Observable.
        return HttpRequester.requestGet(param, new HttpResponse2(RootTipsModel.class), null, (byte) 0);
    }

    /**
     * Merges field by field. A null root changes nothing, and each list or object replaces the
     * general value only when non-empty or non-null. Example: a body with marks but no tips
     * replaces marks and keeps the tips loaded from the cache.
     */
    private void applyTips(RootTipsModel root) {
        if (root != null) {
            if (!CollectionUtils.isEmpty(root.getTips())) {
                this.tips = root.getTips();
            }

            if (!CollectionUtils.isEmpty(root.covers)) {
                this.liveTags = root.covers;
            }

            if (!CollectionUtils.isEmpty(root.marks)) {
                this.marks = root.marks;
            }

            if (root.share_mark != null) {
                this.shareMark = root.share_mark;
            }

            if (root.share_title_block != null) {
                this.shareTitleBlock = root.share_title_block;
            }

            if (!CollectionUtils.isEmpty(root.safe_web_domain)) {
                this.safeWebDomains = root.safe_web_domain;
            }

        }
    }

    /**
     * Special marks win only when enabled is true, rootTips is set and its marks are non-empty. If
     * enabled but the special marks are empty, the general list is returned. The getters below
     * follow the same rule field by field, using null checks for single objects.
     */
    public ArrayList<MarksModel> getMarks() {
        return this.isEnabled() && this.rootTips != null && !CollectionUtils.isEmpty(this.rootTips.marks) ? this.rootTips.marks : this.marks;
    }

    public ArrayList<TipsModel> getTips() {
        return this.isEnabled() && this.rootTips != null && !CollectionUtils.isEmpty(this.rootTips.tips) ? this.rootTips.tips : this.tips;
    }

    public ArrayList<LiveTagModel> getLiveTags() {
        return this.isEnabled() && this.rootTips != null && !CollectionUtils.isEmpty(this.rootTips.covers) ? this.rootTips.covers : this.liveTags;
    }

    public ShareMarkModel getShareMark() {
        return this.isEnabled() && this.rootTips != null && this.rootTips.share_mark != null ? this.rootTips.share_mark : this.shareMark;
    }

    public ShareTitleBlockModel getShareTitleBlock() {
        return this.isEnabled() && this.rootTips != null && this.rootTips.share_title_block != null ? this.rootTips.share_title_block : this.shareTitleBlock;
    }

    /**
     * This getter checks the special list only for null, so an empty special list is returned as
     * it is instead of the general one.
     */
    public ArrayList<String> getSafeWebDomains() {
        return this.isEnabled() && this.rootTips != null && this.rootTips.safe_web_domain != null ? this.rootTips.safe_web_domain : this.safeWebDomains;
    }

    /**
     * Disables the layer when no special template is held, so enabled stays true only alongside a
     * non-null rootTips.
     */
    private void resetSpecialState() {
        if (this.rootTips == null) {
            this.setEnabled(false);
        }
    }

    /**
     * Its three public fields are the inputs set by fetchSpecialShareTips. Unlike GetShareTipsReq,
     * it is marked withSession.
     */
    @ApiAnnotations.RequestSpec(
            urlKey = "LIVE_SHARE_TIPS",
            urlBuilder = InkeDefaultURLBuilder.class,
            withSession = true
    )
    private static class GetSpecialShareTipsReq extends ParamEntity {
        public String live_uid;
        public String liveid;
        public String share_type;
    }

    @ApiAnnotations.RequestSpec(
            urlKey = "LIVE_TIPS",
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class GetShareTipsReq extends ParamEntity {
    }
}
