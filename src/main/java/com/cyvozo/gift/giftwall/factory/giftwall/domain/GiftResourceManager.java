/*
 * Serves as the single shared entry point for gift resources: it owns one GiftResourceCache and
 * combines it with GiftNetManager requests. Lookups by id try the cache first, checking memory and
 * then disk, and only then ask the server for the full list. List refreshes send the cached
 * version to the server. Each accepted network response is merged into the cache and written to
 * disk on Schedulers.computation(), and then Spine zip downloads are posted to the main thread
 * after a delay. Helpers also load a head bitmap and a Spine head config and combine them into
 * SpineHeadEntity objects.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftResourceListModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftLabelResourceListModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.cyvozo.gift.resource.ResourcePreloader;
import com.cyvozo.gift.spine.download.SpineResourceDownloadManager;
import com.cyvozo.gift.spine.entity.SpineHeadModel;
import com.cyvozo.gift.spine.entity.SpineResourcesModel;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.bitmap.FileUtils2;
import com.quavatro.cyvozo.base.ui.dimen.BitmapLoader;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.ErrorMapper;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.SpineHeadEntity;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 礼物资源管理器，单例模式
 * 包括加载礼物资源，本地缓存
 */
public final class GiftResourceManager {
    private static final String TAG = "e";

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed manager to
     * other threads.
     */
    private static volatile GiftResourceManager instance = null;
    private GiftResourceCache resourceCache;//礼物信息缓存
    /**
     * Passed to every Spine zip download; nothing in this class changes it from true.
     */
    private boolean spineEnabled = true;
    /**
     * Bound to the main looper, so Spine downloads are started on the UI thread whatever thread
     * the response arrived on.
     */
    private Handler mainHandler;

    private GiftResourceManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        resourceCache = new GiftResourceCache();
    }

    /**
     * 单例模式
     */
    public static GiftResourceManager getInstance() {
        // This is the unsynchronized fast path. The second check inside the lock stops two threads
        // that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (GiftResourceManager.class) {
                if (instance == null) {
                    instance = new GiftResourceManager();
                }
            }
        }
        return instance;
    }

    public int getResourceVersion() {
        return resourceCache.getResourceVersion();
    }

    /**
     * 根据ID取得礼物信息
     */
    public GiftResourceModel getResource(int id) {
        // May read and parse the disk file synchronously on the calling thread when the memory map
        // is empty.
        return resourceCache.getResource(id);
    }

    /**
     * 加载礼物资源：先查缓存，再请求网络
     */
    public synchronized rx.Observable<GiftResourceModel> loadResource(int id) {
        // Emits exactly one item. If the cached model is present, it is emitted and the network is
        // never subscribed. Otherwise the full list is fetched and the cache is read again. If
        // that still yields null, if the response is filtered out, or if any step errors, first
        // fails and recoverResource supplies null.
        return rx.Observable.concat(
                resourceCache.observeResource(id),
                fetchResourceFromNetwork(id)
        ).first(model -> isValidResource(model))
                .onErrorReturn(throwable -> recoverResource(throwable));
    }


    private synchronized rx.Observable<GiftResourceModel> fetchResourceFromNetwork(final int id) {
        // Always requests version 0, whatever version the cache holds.
        return requestResourceList(0)
                .concatMap((GiftResourceListModel model) -> resolveResource(id, model));
    }

    @SuppressWarnings("unchecked")
    private rx.Observable resolveResource(int id, GiftResourceListModel model) {
        return resourceCache.observeResource(id);
    }

    /**
     * 通过HTTP网络请求获取礼物信息
     */
    private rx.Observable<GiftResourceListModel> requestResourceList(int version) {
        // observeOn puts the filter, the memory and disk writes and the download scheduling on
        // Schedulers.computation(). For each response the cache is updated first, so the later
        // lookup in resolveResource sees the new data, and only then is the Spine download posted.
        return GiftNetManager.fetchGiftResources(version)
                .observeOn(Schedulers.computation())
                .filter((HttpResponse<GiftResourceListModel> response) -> hasResources(response))
                .doOnNext((HttpResponse<GiftResourceListModel> response) -> cacheResourceList(response))
                .doOnNext((HttpResponse<GiftResourceListModel> response) -> downloadSpineResources(response))
                .doOnNext((HttpResponse<GiftResourceListModel> response) -> consumeResponse(response))
                .map(HttpResponse::getResultEntity);
    }

    private static Boolean hasResources(HttpResponse<GiftResourceListModel> response) {
        // A response whose resources list is empty is dropped whole, even if its sensetime, spine
        // or svga lists have entries. Nothing is cached and the stream completes without an item.
        return Boolean.valueOf(
                response.isSuccess() &&
                        response.getResultEntity() != null &&
                        !CollectionUtils.isEmpty(response.getResultEntity().resources));
    }

    /**
     * 缓存响应体内的内容
     */
    private void cacheResourceList(HttpResponse<GiftResourceListModel> response) {
        resourceCache.updateResources(response.getResultEntity());
    }

    /**
     * 延迟在主线程开始下载Spine礼物资源
     */
    private void downloadSpineResources(final HttpResponse<GiftResourceListModel> response) {
        if (response.getResultEntity() != null) {
            // The runnable keeps the response and reads its spine_resource list when it fires,
            // after ResourcePreloader.PRELOAD_DELAY_MS.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IKLog.info("zb123", "开始下载Spine礼物资源");
                    SpineResourceDownloadManager.getInstance()
                            .downloadSpineZipResourceList(response.getResultEntity().spine_resource, spineEnabled);
                }
            }, ResourcePreloader.PRELOAD_DELAY_MS);
        }
    }

    private static void consumeResponse(HttpResponse<GiftResourceListModel> response) {
        response.getResultEntity();
    }

    /**
     * @param version 标签版本号
     */
    private rx.Observable<GiftLabelResourceListModel> requestLabelList(String version) {
        // Same flow as requestResourceList for labels: responses without icons are dropped, and
        // the rest are merged and saved on Schedulers.computation() before the entity is emitted.
        return GiftNetManager.fetchGiftLabelResources(version)
                .observeOn(Schedulers.computation())
                .filter(GiftResourceManager::hasLabelIcons)
                .doOnNext(this::cacheLabelList)
                .map(HttpResponse::getResultEntity);
    }

    private static Boolean hasLabelIcons(HttpResponse<GiftLabelResourceListModel> response) {
        return Boolean.valueOf(
                response.isSuccess() &&
                        response.getResultEntity() != null &&
                        !CollectionUtils.isEmpty(response.getResultEntity().icon_info));
    }

    private void cacheLabelList(HttpResponse<GiftLabelResourceListModel> response) {
        resourceCache.updateLabelResources(response.getResultEntity());
    }

    public List<SpineResourcesModel> getSpineResources() {
        // Works on a copy taken under the cache lock. Types 1 and 3 are treated as Spine resources
        // and cast, so any model reporting those types must be a SpineResourcesModel or the cast
        // throws ClassCastException.
        List<GiftResourceModel> models = resourceCache.getAllResources();
        List<SpineResourcesModel> spineResourcesModels = new ArrayList<>();
        if (models != null) {
            for (GiftResourceModel model : models) {
                if (model != null && (model.type() == 1 || model.type() == 3)) {
                    spineResourcesModels.add((SpineResourcesModel) model);
                }
            }
        }
        return spineResourcesModels;
    }

    public synchronized rx.Observable<GiftResourceListModel> getResourceList() {
        // Example: a cached version of 12 sends fetchGiftResources(12), while having no cached or
        // saved version sends 0. A filtered-out response gives an empty stream, and an error gives
        // one null item.
        return resourceCache.observeResourceVersion()
                .concatMap((Integer version) -> requestResourceList(version))
                .onErrorReturn(new ErrorMapper<GiftResourceListModel>() {
                    @Override
                    public GiftResourceListModel mapError(Throwable throwable) {
                        return null;
                    }
                });
    }

    void migrateCacheDir() {
        try {
            // Moves the spine_resource directory from the cache dir to the files dir; the cache
            // calls this before each disk reload of the resource version.
            String path1 = AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator + "spine_resource";
            String path2 = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "spine_resource";

            File file1 = new File(path1);
            File file2 = new File(path2);
            if (!file2.exists()) {
                file2.mkdirs();
            }

            // The rename result is only logged, and a failed move is not retried. Any exception is
            // printed and swallowed, so the reload that follows still runs.
            boolean result = file1.renameTo(file2);
            IKLog.verbose(TAG, "rename : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized rx.Observable<GiftLabelResourceListModel> getLabelList() {
        // A null or empty cached label version is sent as "0" by requestLabelListFor; errors
        // become a single null item.
        return resourceCache.observeLabelVersion()
                .concatMap((String version) -> requestLabelListFor(version))
                .onErrorReturn(new ErrorMapper<GiftLabelResourceListModel>() {
                    @Override
                    public GiftLabelResourceListModel mapError(Throwable throwable) {
                        return null;
                    }
                });

    }

    private rx.Observable requestLabelListFor(String realVersion) {
        return requestLabelList(TextUtils.isEmpty(realVersion) ? "0" : realVersion);
    }

    public synchronized rx.Observable<Bitmap> loadHeadBitmap(String url) {
        // The URL is passed through the HostResolver service with 100 and 100 before it is
        // downloaded.
        final String newHeadUrl = ServiceLocator.getInstance()
                .getService(HostResolver.class)
                .resolveInRange(url, 100, 100);

        // fromCallable defers the download until subscription, and subscribeOn runs it on
        // Schedulers.computation().
        return Observable.fromCallable(
                () -> decodeBitmap(newHeadUrl))
                .subscribeOn(Schedulers.computation());
    }

    private static Bitmap decodeBitmap(String url) {
        return BitmapLoader.downloadBitmap(url);
    }

    public rx.Observable<SpineHeadModel> loadSpineHead(String fileDirName) {
        return Observable.fromCallable(() -> readSpineHeadConfig(fileDirName))
                .subscribeOn(Schedulers.computation());
    }

    private static SpineHeadModel readSpineHeadConfig(String fileDirName) {
        // Reads config.json inside the given directory and returns whatever the JSON parse yields
        // for that content.
        String content = FileUtils2.readString(fileDirName + File.separator + "config.json");
        return JsonUtils.fromJson(content, SpineHeadModel.class);
    }

    private List<SpineHeadEntity> toList(Set<SpineHeadEntity> sets) {
        // Returns null rather than an empty list when no entity was built, so callers of
        // buildSpineHeadEntities must check for null.
        if (sets != null && sets.size() != 0) {
            return new ArrayList(sets);
        } else {
            return null;
        }
    }

    /**
     * id含"_1"的贴图使用bitmap1，含"_2"的贴图使用bitmap2，缺省时使用默认头像
     */
    public List<SpineHeadEntity> buildSpineHeadEntities(SpineHeadModel spineHeadModel, Bitmap bitmap2, Bitmap bitmap1) {
        // Entities are collected in a HashSet, so the returned list does not keep the order of the
        // config.
        Set<SpineHeadEntity> sets = new HashSet<SpineHeadEntity>();
        if (spineHeadModel != null && !CollectionUtils.isEmpty(spineHeadModel.param)) {
            for (SpineHeadModel.SpineTextHeadModel spineTextHeadModel : spineHeadModel.param) {
                List<SpineHeadModel.TexHeadBean> texHeads = spineTextHeadModel.texHead;
                if (!CollectionUtils.isEmpty(texHeads) && texHeads.size() != 0) {
                    for (SpineHeadModel.TexHeadBean texHeadBean : texHeads) {
                        // The first entry that is null or has a null id ends the scan of this
                        // texHead list through the break below; the remaining param entries are
                        // still scanned.
                        if (texHeadBean != null && texHeadBean.id != null) {
                            // An id containing both "_1" and "_2" yields two entities, one for
                            // each bitmap.
                            if (texHeadBean.id.contains("_1")) {
                                // The default head is decoded once and stored back into the
                                // parameter, so later "_1" entries reuse it instead of decoding
                                // again.
                                if (bitmap1 == null) {
                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    bitmap1 = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.default_head, opt);
                                }
                                int w = 0;
                                int h = 0;
                                // Example: frame w "80" and h "abc". w parses to 80, then h throws
                                // and stays 0, which the check below raises to 100, giving 80 by
                                // 100. A null frame gives 100 by 100.
                                if (texHeadBean.frame != null) {
                                    try {
                                        w = Integer.parseInt(texHeadBean.frame.w);
                                        h = Integer.parseInt(texHeadBean.frame.h);
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                if (w <= 0) {
                                    w = 100;
                                }
                                if (h <= 0) {
                                    h = 100;
                                }
                                Bitmap scaledBitmap1 = BitmapUtils.scaleBitmap(bitmap1, w, h);
                                SpineHeadEntity spineHeadEntity1 = new SpineHeadEntity();
                                spineHeadEntity1.boneName = texHeadBean.boneName;
                                spineHeadEntity1.spineName = texHeadBean.spineName;
                                spineHeadEntity1.bitmap = scaledBitmap1;
                                sets.add(spineHeadEntity1);
                            }
                            // Mirror of the "_1" branch using bitmap2, which is the first of the
                            // two bitmap parameters in the signature.
                            if (texHeadBean.id.contains("_2")) {
                                if (bitmap2 == null) {
                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    bitmap2 = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.default_head, opt);
                                }
                                int w = 0;
                                int h = 0;
                                if (texHeadBean.frame != null) {
                                    try {
                                        w = Integer.parseInt(texHeadBean.frame.w);
                                        h = Integer.parseInt(texHeadBean.frame.h);
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                if (w <= 0) {
                                    w = 100;
                                }
                                if (h <= 0) {
                                    h = 100;
                                }
                                Bitmap scaledBitmap2 = BitmapUtils.scaleBitmap(bitmap2, w, h);
                                SpineHeadEntity spineHeadEntity2 = new SpineHeadEntity();
                                spineHeadEntity2.boneName = texHeadBean.boneName;
                                spineHeadEntity2.spineName = texHeadBean.spineName;
                                spineHeadEntity2.bitmap = scaledBitmap2;
                                sets.add(spineHeadEntity2);
                            }
                            continue;
                        }
                        break;
                    }
                }
            }
        }

        return toList(sets);
    }

    private static GiftResourceModel recoverResource(Throwable throwable) {
        // Any error from the cache or network chain of loadResource is reported to the subscriber
        // as a null model.
        return null;
    }

    private boolean isValidResource(GiftResourceModel model) {
        return model != null;
    }
}
