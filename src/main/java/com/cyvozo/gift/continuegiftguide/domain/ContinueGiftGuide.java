/*
 * Tracks a streak of repeated gift sends in one process-wide Store whose actions are Pair2 values.
 * The first element of each action picks a reducer branch, and the second carries the payload: an
 * Integer gift id for SendSuccess, a config list for UpdateLevelConfig, and nothing read for
 * Reset. Each reduce copies the previous State, changes the copy and returns it, recomputing level
 * from the sorted level list and the send count. loadSvga then reads the current list to turn a
 * level into a resource id, and fetches and decodes that SVGA animation asynchronously through the
 * resource manager service.
 */
package com.cyvozo.gift.continuegiftguide.domain;

import com.cyvozo.gift.continuegiftguide.data.LevelConfig;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.store.LoggingMiddleware;
import com.quavatro.cyvozo.base.utils.store.MainThreadMiddleware;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileDownloadListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.wellara.core.framework.ServiceLocator;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContinueGiftGuide {

    public enum Actions {
        UpdateLevelConfig, SendSuccess, Reset,
    }

    public static class State {

        public int giftId;
        public int count;
        public int level;
        public List<LevelConfig.Config> levelConfig;

        public State() {
            // Integer.MIN_VALUE marks that no gift has been sent since start or the last Reset,
            // which onSendSuccess checks so that the first send is not treated as a switch to
            // another gift.
            giftId = Integer.MIN_VALUE;
            count = 1;
            level = 0;
            levelConfig = Collections.emptyList();
        }

        /**
         * findNextLevel returns -1 only for a missing or empty list, so this is true whenever
         * levelConfig has entries, including when level is 0 because the count has passed every
         * seq.
         */
        public boolean isValid() {
            return level >= 0 && !levelConfig.isEmpty();
        }

        /**
         * A shallow copy that shares the levelConfig reference; the reducers only ever replace
         * that reference and never modify the shared list.
         */
        public State copy() {
            final State copy = new State();
            copy.giftId = giftId;
            copy.count = count;
            copy.level = level;
            copy.levelConfig = levelConfig;
            return copy;
        }

        @Override
        public String toString() {
            return "State{" +
                    "giftId=" + giftId +
                    ", count=" + count +
                    ", level=" + level +
                    ", levelConfig=" + levelConfig +
                    '}';
        }
    }

    /**
     * One store for the whole process, starting from a default State; LevelConfigLoader dispatches
     * into it, and loadSvga reads its current state.
     */
    public static final Store<Pair2<Actions, Object>, State> store = new Store<>(ContinueGiftGuide::reduce, new State(),
            new LoggingMiddleware<>("ContinueGiftGuide"),
            new MainThreadMiddleware<>()
    );

    /**
     * Actions without a branch still return a fresh, unchanged copy, so every dispatch yields a
     * new State object.
     */
    private static State reduce(Pair2<Actions, Object> action, State state) {
        final State ns = state.copy();

        switch (action.first) {
            case SendSuccess:
                onSendSuccess(action, state, ns);
                break;
            case UpdateLevelConfig:
                onUpdateLevelConfig(action, ns);
                break;
            case Reset:
                reset(ns);
                break;
            default:
                break;
        }
        return ns;
    }

    // SendSuccess
    private static void onSendSuccess(Pair2<Actions, Object> action, State state, State ns) {
        final Integer giftId = (Integer) action.second;
        // Example: with giftId 5 and count 3, sending gift 7 resets count to 1, while sending 5
        // again makes it 4. The very first send sees giftId MIN_VALUE, takes the else branch, and
        // moves count from 1 to 2.
        if (giftId != state.giftId && state.giftId != Integer.MIN_VALUE) {
            ns.giftId = giftId;
            ns.count = 1;
        } else {
            // ++count
            ns.count++;
            ns.giftId = giftId;
        }
        // Example with seqs [10, 30, 66]: count 9 gives level 10, count 10 gives 30 because the
        // seq must be strictly greater, and count 66 gives 0.
        ns.level = findNextLevel(ns.levelConfig, ns.count);
    }

    // UpdateLevelConfig
    private static void onUpdateLevelConfig(Pair2<Actions, Object> action, State ns) {
        // The payload list is sorted in place and stored as is, so the caller's list object
        // becomes the state's list; the ascending order is what lets findNextLevel stop at the
        // first larger seq.
        final List<LevelConfig.Config> config = (List<LevelConfig.Config>) action.second;
        Collections.sort(config);
        ns.levelConfig = config;
        // Recomputed against the current count, so a config that arrives after some sends still
        // yields the correct next level.
        ns.level = findNextLevel(config, ns.count);
    }

    // Reset
    private static void reset(State ns) {
        // The loaded levelConfig is kept; only the streak is cleared, and level returns to the
        // first seq above 1.
        ns.giftId = Integer.MIN_VALUE;
        ns.count = 1;
        ns.level = findNextLevel(ns.levelConfig, 1);
    }

    /**
     * Returns -1 when there is no config, 0 when current has reached every seq, and otherwise the
     * first seq strictly above current, which is the smallest such seq only because the list was
     * sorted on update.
     */
    private static int findNextLevel(List<LevelConfig.Config> levelConfig, int current) {
        if (levelConfig == null || levelConfig.isEmpty()) return -1;
        for (LevelConfig.Config config : levelConfig) {
            if (config.seq > current) {
                return config.seq;
            }
        }
        return 0;
    }

    public interface GuideCallback {
        void onLoaded(SVGAVideoEntity item);
    }

    /**
     * Every listener that loadSvga passes to the resource manager is also added here, which keeps
     * a strong reference to it; nothing in this class removes entries.
     */
    private static ArrayList<Object> pending = new ArrayList<>();

    /**
     * Uses only the first Config whose seq equals level; if none matches, for example level 0 or
     * -1, the method returns without ever calling the callback. The lookup has two stages: the
     * fileResId from getFileWithResId is forwarded to getSvgaFileWithResId, and the file passed to
     * onFileLoaded is not used.
     */
    public static void loadSvga(int level, GuideCallback callback) {
        for (LevelConfig.Config config : store.getState().levelConfig) {
            if (config.seq == level) {
                final int res_id = config.res_id;
                FileListener listener = new FileListener() {
                    @Override
                    public void onFileLoaded(int fileResId, File file) {
                        FileDownloadListener downloadListener = new FileDownloadListener() {
                            @Override
                            public void onFileDownloaded(int resId, File file) {
                                // This path and each failure path below report null rather than
                                // skipping the callback, so a caller can treat null as a failed
                                // load.
                                if (file == null || !file.exists()) {
                                    IKLog.info("ContinueGiftGuide", "[loadSvgaRes] file == null || !file.exists(), res_id = " + resId);
                                    if (callback != null) {
                                        callback.onLoaded(null);
                                    }
                                    return;
                                }
                                final SVGAParser parser = new SVGAParser(AppContext.getContext());
                                // The key is built from the level's res_id captured above, so the
                                // same level decodes under the same key each time.
                                String cacheKey = "continue.gift.guide.level-" + res_id;
                                try {
                                    IKLog.info("ContinueGiftGuide", "[loadSvgaRes] start SVGAParser.parse, res_id = " + resId);
                                    // Opening the FileInputStream can throw if the file disappears
                                    // after the exists check, and the catch below then reports
                                    // null.
                                    parser.decodeFromInputStream(new FileInputStream(file), cacheKey, new SVGAParser.ParseCompletion() {
                                        @Override
                                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                            IKLog.info("ContinueGiftGuide", "[loadSvgaRes] SVGAParser.parse onComplete, res_id = " + resId);
                                            if (callback != null) {
                                                callback.onLoaded(svgaVideoEntity);
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            IKLog.info("ContinueGiftGuide", "[loadSvgaRes] SVGAParser.parse onError, res_id = " + resId);
                                            if (callback != null) {
                                                callback.onLoaded(null);
                                            }
                                        }
                                    }, true);
                                } catch (Exception e) {
                                    IKLog.errorWithThrowable(e, "%s: ASSERT ERROR!!!", "ContinueGiftGuide");
                                    if (callback != null) {
                                        callback.onLoaded(null);
                                    }
                                }
                            }
                        };
                        pending.add(downloadListener);
                        ServiceLocator.getInstance().getService(ResourceManagerService.class)
                                .getSvgaFileWithResId(fileResId, downloadListener);

                    }
                };
                pending.add(listener);
                ServiceLocator.getInstance()
                        .getService(ResourceManagerService.class)
                        .getFileWithResId(res_id, listener);
                return;
            }
        }
    }

}
