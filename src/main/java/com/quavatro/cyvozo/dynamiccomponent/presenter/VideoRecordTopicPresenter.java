/*
 * Downloads the background music and visual effect named by a recording topic's config and tells
 * an EffectPanelView when they have finished. prepareTopic fetches the config, or reuses the
 * per-presenter cache. applyConfig then posts a MusicDownloadTask and/or an EffectDownloadTask on
 * the main looper. The tasks' callbacks set musicState or effectState and call dispatchReadyState,
 * which picks the view method to call. The current topic, topicConfig and both states are shared
 * by these methods and reset by cancelPending; stop also marks the presenter stopped, and release
 * also drops in-flight requests and the cache.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.shortvideo.download.MusicDownloadCallback;
import com.quavatro.cyvozo.business.shortvideo.download.ShortVideoDownloadManager;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.TopicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.TopicConfigEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectEntity;
import com.quavatro.cyvozo.dynamiccomponent.model.TopicConfigSource;
import com.quavatro.cyvozo.dynamiccomponent.model.TopicModelImpl;
import com.quavatro.cyvozo.dynamiccomponent.utils.EffectDownloadHelper;
import com.quavatro.cyvozo.dynamiccomponent.view.EffectPanelView;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VideoRecordTopicPresenter {
    /**
     * Static, so one handler serves every presenter; tasks are posted here so they start on the
     * main thread, and removeCallbacks can drop a task that is posted but has not run yet.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private EffectPanelView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TopicEntity topic;
    private TopicConfigEntity topicConfig;

    /**
     * Volatile so that a value written by stop or prepareTopic is seen by whichever thread runs
     * the config callback, which checks it before applying.
     */
    private volatile boolean stopped;

    private int musicState = 0; // 0, not start; 1, downloading; 2, downloaded; 3, downloaded failed.
    private int effectState = 0; // 0, not start; 1, downloading; 2, downloaded; 3, downloaded failed.

    private MusicDownloadTask musicTask;
    private EffectDownloadTask effectTask;

    private boolean effectEnabled;
    private TopicConfigSource topicModel;

    /**
     * Keyed by TopicEntity, so lookups depend on its equals and hashCode; only non-null configs
     * are put, and entries are removed only by release, not evicted.
     */
    private androidx.collection.ArrayMap<TopicEntity, TopicConfigEntity> configCache;

    public VideoRecordTopicPresenter(EffectPanelView view, boolean effectEnabled) {
        this.view = view;
        this.effectEnabled = effectEnabled;
        this.topicModel = new TopicModelImpl();
        this.configCache = new androidx.collection.ArrayMap<>(5);
    }

    /**
     * CompositeSubscription.clear unsubscribes pending config requests but leaves the composite
     * usable, so the presenter can prepare topics again after release.
     */
    public void release() {
        this.subscriptions.clear();
        this.cancelPending();
        this.configCache.clear();
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Config requests are not unsubscribed here, so one may still complete; onConfigLoaded then
     * caches the result but returns before applying it because stopped is true.
     */
    public void stop() {
        stopped = true;
        cancelPending();
    }

    /**
     * Removing each task from the handler keeps a posted but unstarted task from running; clearing
     * topicConfig makes late download callbacks fail the null check in onMusicReady and the other
     * callbacks, so they change no state.
     */
    private void cancelPending() {
        if (this.musicTask != null) {
            this.musicTask.cancel();
            mainHandler.removeCallbacks(musicTask);
            this.musicTask = null;
        }
        if (this.effectTask != null) {
            this.effectTask.cancel();
            mainHandler.removeCallbacks(effectTask);
            this.effectTask = null;
        }
        this.topicConfig = null;
        this.topic = null;
        this.musicState = 0;
        this.effectState = 0;
    }

    /**
     * Resets stopped, so a presenter that was stopped works again; without network it enables the
     * panel and clears the topic, and an invalid topic stops the panel instead. Earlier tasks are
     * not cancelled here; applyConfig replaces them.
     */
    public void prepareTopic(Context context, final TopicEntity topic) {
        stopped = false;
        if (!Network.isNetworkAvailable(context)) {
            this.view.setEffectEnabled(true);
            this.topic = null;
            this.topicConfig = null;
            return;
        }
        if (topic == null || !topic.isValid()) {
            this.topic = null;
            this.topicConfig = null;
            this.view.onEffectStop();
            return;
        }
        this.topic = topic;

        this.view.onEffectStart();
        boolean needUseCacheOnly = false;
        // The cache only stores non-null configs, but the null check still falls through to a
        // network fetch if a null value is ever found.
        if (configCache.containsKey(topic)) {
            TopicConfigEntity cacheEntity = configCache.get(topic);
            // cacheEntity might be null
            if (cacheEntity != null) {
                applyConfig(cacheEntity);
                needUseCacheOnly = true;
            }
        }

        if (needUseCacheOnly) {
            return;
        }

        // The response is cast to HttpResponse2 of TopicConfigEntity inside onSuccess, which
        // depends on the request built by topicModel producing that type.
        Subscription subscription = topicModel.fetchTopicConfig(topic.getTopicId(), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                onConfigLoaded((HttpResponse2<TopicConfigEntity>) response);
            }

            public void onConfigLoaded(HttpResponse2<TopicConfigEntity> response) {
                TopicConfigEntity entity = response.getResultEntity();
                if (entity != null) {
                    // Cached before the staleness check, so a later prepareTopic for the same
                    // topic applies it at once without a request.
                    configCache.put(topic, entity);
                }
                // A config that arrives after stop or after another topic was prepared is only
                // cached.
                if (stopped || !topic.equals(VideoRecordTopicPresenter.this.topic)) return;
                if (entity != null) {
                    applyConfig(entity);
                } else {
                    view.onEffectStop();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Only the panel is disabled; the topic stays the current one and no state
                // changes.
                view.setEffectEnabled(false);
            }
        }).subscribe(new DefaultSubscriber("VideoRecordTopicPresenter_prepareConfig"));

        subscriptions.add(subscription);
    }

    /**
     * A non-empty camera_direction string from the topic is passed as is to view.setMusipPath
     * before anything else is applied.
     */
    private void applyConfig(TopicConfigEntity entity) {
        if (entity.topic != null && !StringUtils.isEmpty(entity.topic.getCamera_direction())) {
            view.setMusicPath(entity.topic.getCamera_direction());
        }
        // Assigned before the downloads start, because onMusicReady and the other callbacks ignore
        // results that do not equal the fields of topicConfig.
        topicConfig = entity;
        boolean hasMusic = entity.musicInfo != null && entity.musicInfo.isValid();
        // The effect is only counted when effects were enabled in the constructor; the music check
        // has no such switch.
        boolean hasEffect = effectEnabled && entity.effect != null && entity.effect.isValid();

        boolean hasTask = false;
        if (hasMusic) { //music info is valid
            // When no download is needed, the music is marked ready at once and gets a file name
            // such as "Rain_Lee_42" for title "Rain", singer "Lee" and id 42.
            if (ShortVideoDownloadManager.needsDownload(entity.musicInfo)) {
                if (musicTask != null) {
                    musicTask.cancel();
                    mainHandler.removeCallbacks(musicTask);
                }
                // A task still posted for an earlier config is cancelled and removed first, so
                // only the newest music task can report.
                musicTask = new MusicDownloadTask(this, entity);
                musicState = 1;
                mainHandler.post(musicTask);
            } else {
                musicState = 2;
                entity.musicInfo.fileName = entity.musicInfo.title + "_" + entity.musicInfo.singer +
                        "_" + entity.musicInfo.dm_music_id; //保证歌曲名字的唯一性
                // Runs synchronously, so dispatchReadyState may notify the view before the effect
                // branch below has started.
                onMusicReady(entity.musicInfo);
            }
            hasTask = true;
        }
        if (hasEffect) {
            if (effectTask != null) {
                effectTask.cancel();
                mainHandler.removeCallbacks(effectTask);
            }
            effectTask = new EffectDownloadTask(this, entity);
            // The effect is marked as downloading until its task reports. onEffectReady later
            // changes it to 2, and onEffectFailed to 3.
            effectState = 1;
            mainHandler.post(effectTask);
            hasTask = true;
        }

        // Neither music nor an enabled effect: the panel is stopped because no callback will ever
        // arrive.
        if (!hasTask) {
            this.view.onEffectStop();
        }
    }

    /**
     * Notifies the view only once every download it needs has finished; state 2 means success and
     * 3 failure. For example, music at 2 and effect at 3 gives setMusicAndEffect(true, music,
     * false, effect). When effects are disabled and the config has only an effect, no branch
     * matches, but applyConfig has already stopped the panel in that case.
     */
    private void dispatchReadyState() {
        if (topic == null || topicConfig == null) return;

        boolean hasEffect, hasMusic;
        hasEffect = topicConfig.effect != null && topicConfig.effect.isValid();
        hasMusic = topicConfig.musicInfo != null && topicConfig.musicInfo.isValid();

        if (!hasEffect && !hasMusic) {
            // 在应用 topic 的时候根据 topic 是否有效来决定是否开启 EffectPanelView 的状态，
            // 因此在执行到此处的时候理应有 effect 或者 music 可以处理，但在此处还是执行到了，
            // 这种情况下需要关闭 EffectPanelView
            this.view.onEffectStop();
        } else if (effectEnabled && hasEffect && (!hasMusic || !topicConfig.musicInfo.isValid())) { //music info is invalid
            // Effect only: waits until the effect has finished, either way, then reports the
            // result.
            if (effectState == 2 || effectState == 3) {
                this.view.setEffect(effectState == 2, this.topicConfig.effect);
            }
        } else if ((!effectEnabled || !hasEffect || !topicConfig.effect.isValid()) && hasMusic && topicConfig.musicInfo.isValid()) {
            // Music only, or the effect is disabled: waits for the music result alone.
            if (musicState == 2 || musicState == 3) {
                this.view.setMusic(musicState == 2, topicConfig.musicInfo);
            }
        } else if (effectEnabled && hasEffect && topicConfig.effect.isValid() &&
                hasMusic && topicConfig.musicInfo.isValid()) {
            // Both present: one combined call once both downloads have finished, so the view never
            // gets half a result.
            if ((effectState == 2 || effectState == 3)
                    && (musicState == 2 || musicState == 3)) {
                this.view.setMusicAndEffect(musicState == 2, topicConfig.musicInfo,
                        effectState == 2, topicConfig.effect);
            }
        }

    }

    /**
     * Results for a model other than the current config's musicInfo are ignored, so a download
     * started for an earlier topic cannot mark the current music ready.
     */
    private void onMusicReady(ShortVideoMusicModel model) {
        if (model == null || topicConfig == null) return;

        if (model.equals(topicConfig.musicInfo)) {
            this.musicState = 2;
            dispatchReadyState();
        }
    }

    private void onMusicFailed(ShortVideoMusicModel model) {
        if (model == null || topicConfig == null) return;

        if (model.equals(topicConfig.musicInfo)) {
            this.musicState = 3;
            dispatchReadyState();
        }
    }

    /**
     * Same rule as the music callbacks: only the effect equal to topicConfig.effect changes
     * effectState.
     */
    private void onEffectReady(EffectEntity entity) {
        if (entity == null || topicConfig == null) return;

        if (entity.equals(topicConfig.effect)) {
            this.effectState = 2;
            dispatchReadyState();
        }
    }

    private void onEffectFailed(EffectEntity entity) {
        if (entity == null || topicConfig == null) return;

        if (entity.equals(topicConfig.effect)) {
            this.effectState = 3;
            dispatchReadyState();
        }
    }

    /**
     * Static nested class holding the presenter explicitly; run starts the music download through
     * the ShortVideoDownloadManager singleton and forwards completion or failure to the presenter.
     */
    private static class MusicDownloadTask implements Runnable {
        private VideoRecordTopicPresenter presenter;
        private TopicConfigEntity topicConfig;
        private boolean cancelled = false;

        public MusicDownloadTask(VideoRecordTopicPresenter presenter, TopicConfigEntity entity) {
            this.presenter = presenter;
            this.topicConfig = entity;
        }

        public void cancel() {
            // Asks the shared download manager to cancel all of its downloads, not just the one
            // this task started.
            ShortVideoDownloadManager.getInstance().cancelAll();
        }

        @Override
        public void run() {
            if (cancelled) return;

            if (topicConfig != null && topicConfig.musicInfo != null) {
                if (ServiceLocator.getInstance().isDebug()) {
                    // The music info is serialized to JSON only in debug builds, avoiding that
                    // cost otherwise.
                    IKLog.verbose("start download=" + JsonUtils.toJson(topicConfig.musicInfo));
                }
                ShortVideoDownloadManager.getInstance().downloadMusic(topicConfig.musicInfo, new MusicDownloadCallback() {
                    @Override
                    public void onDownloadComplete(ShortVideoMusicModel musicInfo) {
                        if (cancelled) return;
                        presenter.onMusicReady(musicInfo);
                    }

                    @Override
                    public void onDownloadFailed(ShortVideoMusicModel musicInfo) {
                        if (cancelled) return;
                        presenter.onMusicFailed(musicInfo);
                    }

                    // Progress is ignored; only completion or failure changes musicState.
                    @Override
                    public void onDownloadProgress(ShortVideoMusicModel musicInfo, float progress) {
                        //NOT Handle this method
                    }
                });
            }
        }
    }

    /**
     * cancel sets a flag that run and every listener callback check first, so a replaced task
     * never starts, or never reports if it has already started.
     */
    private static class EffectDownloadTask implements Runnable {
        private VideoRecordTopicPresenter presenter;
        private TopicConfigEntity topicConfig;
        private boolean cancelled = false;

        public EffectDownloadTask(VideoRecordTopicPresenter presenter, TopicConfigEntity entity) {
            this.presenter = presenter;
            this.topicConfig = entity;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) return;

            if (topicConfig != null && topicConfig.effect != null) {
                EffectDownloadHelper.downloadEffect(topicConfig.effect, new EffectDownloadHelper.EffectListener() {
                    @Override
                    public void onDownloadStart(EffectEntity entity) {
                        if (cancelled) return;
                    }

                    @Override
                    public void onDownloadFailed(EffectEntity entity) {
                        if (cancelled) return;
                        presenter.onEffectFailed(entity);
                    }

                    @Override
                    public void onDownloadSucceeded(EffectEntity entity) {
                        if (cancelled) return;
                    }

                    @Override
                    public void onUnzipped(EffectEntity entity) {
                        if (cancelled) return;
                        // The effect counts as ready only after unzipping; onDownloadSucceeded
                        // alone does not notify the presenter.
                        presenter.onEffectReady(entity);
                    }
                });
            }
        }
    }
}
