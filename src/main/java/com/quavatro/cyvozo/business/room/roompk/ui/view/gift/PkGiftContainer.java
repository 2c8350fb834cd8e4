/*
 * Shows PK results in a Dialog built from an inflated layout: a gift SVGA, a rank SVGA followed by
 * a star SVGA carrying the star count as dynamic text, and a balance panel whose reward lines and
 * progress bar come from a PKSubRankingMedalEntity. initView has to run before the play, bind and
 * show methods have views to work on, since it inflates the content, binds the child views and
 * creates the dialog. showDialog then displays the dialog, and hideAndReset dismisses it, stops
 * the SVGAs and empties the view trees. Every SVGA goes through loadAndPlaySvga, which fetches the
 * file in two steps from ResourceManagerService, decodes it and reports through a
 * ContainerCallback that the public methods adapt to PlaybackListener. bindEntity fills the panel
 * and installs a fresh PerformanceProgressHandler, and triggerProgressUpdate then starts that
 * handler counting the bar up.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view.gift;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSubRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.holder.PkFlagHolder;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileDownloadListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PkGiftContainer extends FrameLayout implements PkGiftPlayer {

    /***
     * View
     */
    //底部礼物展示结果
    private LinearLayout balanceContainer;
    //排名展示
    private SVGAImageView rankSvga;
    private SVGAImageView starSvga;
    private SVGAImageView giftSvga;
    private LinearLayout progressContainer;
    //表演值
    private TextView performanceTitle;
    //连胜回报
    private TextView continueWinTitle;
    //结束回报
    private TextView endRewardTitle;
    //本轮加成
    private TextView roundRewardTitle;
    //performance
    private ProgressBar progressBar;
    /**
     * Root of the inflated layout. It becomes the dialog's content and is never added to this
     * FrameLayout.
     */
    private FrameLayout contentView;
    /***
     * DATA
     */
    private LayoutInflater inflater;
    /**
     * Stays null until initView, and showDialog returns early while it is null.
     */
    private Dialog dialog = null;
    /**
     * Replaced on each bindEntity and null before the first one, so triggerProgressUpdate does
     * nothing until a bind has happened.
     */
    private PerformanceProgressHandler progressHandler;
    //列表是否需要滚动
    private ScrollObserver scrollObserver;
    // PK 结束的 flag
    private volatile boolean liveEnd;
    //保存资源加载回调的引用
    private ArrayList<Object> pendingTasks = new ArrayList<>();

    public PkGiftContainer(Context context) {
        super(context);
    }

    public PkGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    /**
     * Receives false when bindEntity starts showing a result, and true from showDialog and
     * hideAndReset.
     */
    public interface ScrollObserver {
        void canScroll(boolean canScroll);
    }

    public void setObserverVerticalScrollByPk(ScrollObserver scrollObserver) {
        this.scrollObserver = scrollObserver;
    }

    /**
     * liveEnd is only stored and read in this class. It is volatile so that a write on one thread
     * is seen by reads on another.
     */
    public boolean isLiveEnd() {
        return liveEnd;
    }

    public void setLiveEnd(boolean liveEnd) {
        this.liveEnd = liveEnd;
    }


    /**
     * Calling this again replaces the layout, every bound view field and the dialog.
     */
    public void initView() {
        inflater = LayoutInflater.from(getContext());
        contentView = (FrameLayout) inflater.inflate(R.layout.pk_gift_container_layout, null);
        bindViews(contentView);
        createDialog();
    }

    private void createDialog() {
        dialog = new Dialog(getContext(), R.style.ReactShareDialog);
        dialog.setContentView(contentView);
    }

    private void bindViews(View view) {
        balanceContainer = view.findViewById(R.id.pk_balance_container_llyt);
        progressContainer = view.findViewById(R.id.pk_balance_container_progress_llyt);
        starSvga = view.findViewById(R.id.pk_gift_container_star_svga_iv);
        rankSvga = view.findViewById(R.id.pk_gift_container_rank_svga_iv);
        // Looked up on contentView rather than on the argument. initView passes contentView, so
        // both are the same view.
        giftSvga = contentView.findViewById(R.id.pk_gift_container_svga_iv);
        // With clear-after-stop set, a stopped SVGA view shows no leftover frame once hideAndReset
        // stops it.
        giftSvga.setClearsAfterStop(true);
        starSvga.setClearsAfterStop(true);
        rankSvga.setClearsAfterStop(true);
        performanceTitle = view.findViewById(R.id.pk_balance_container_perormance_title);
        continueWinTitle = view.findViewById(R.id.pk_balance_container_continue_win_title);
        endRewardTitle = view.findViewById(R.id.pk_balance_container_end_reward_title);
        roundRewardTitle = view.findViewById(R.id.pk_balance_container_round_reward_title);
        progressBar = view.findViewById(R.id.pk_balance_container_progressbar);
    }

    /**
     * If giftSvga is unbound this does nothing and never calls the listener. Otherwise the
     * ContainerCallback results are passed on unchanged.
     */
    public void playGiftAnimation(int resId, final PlaybackListener listener) {
        if (giftSvga != null) {
            loadAndPlaySvga(null, giftSvga, resId, new ContainerCallback() {
                @Override
                void onResult(boolean result) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }

                @Override
                void onEnd() {
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            });
        }
    }

    /***
     * 播放排名
     *
     * @param listener 监听播放过程
     */
    public void playMedalAnimation(final PKSubRankingMedalEntity medal, final PlaybackListener listener) {
        // Chains rank then star. The star SVGA is requested from the rank callback's onEnd, which
        // loadAndPlaySvga fires as soon as the rank drawable is set, so star loading overlaps rank
        // playback. onResult(true) therefore comes from the rank loop finishing, never from the
        // star. If the rank fails to load, the star is never requested.
        playRankAnimation(medal.getRank_res(), new ContainerCallback() {
            @Override
            void onResult(boolean result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            void onEnd() {
                // The star animation reports a failed load to the listener's onResult; its
                // success is reported through onEnd.
                playStarAnimation(medal, medal.getStar_res(), new ContainerCallback() {
                    @Override
                    void onResult(boolean result) {
                        if (!result && listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    void onEnd() {
                        if (listener != null) {
                            listener.onEnd();
                        }
                    }
                });
            }
        });
    }

    /***
     * 播放星级
     */
    private void playStarAnimation(PKSubRankingMedalEntity medal, int res, ContainerCallback callback) {
        if (starSvga != null) {
            // The entity is null unless star_show_type is 1, in which case the star drawable is
            // built without dynamic text.
            SVGADynamicEntity entity = buildStarText(medal);
            loadAndPlaySvga(entity, starSvga, res, callback);
        }
    }

    /** Plays a rank animation (e.g. a rank upgrade) and reports to the listener. */
    public void playRankAnimation(int res, final PlaybackListener listener) {
        // The anonymous class is a ContainerCallback, so this call resolves to the private
        // overload below rather than recursing.
        playRankAnimation(res, new ContainerCallback() {
            @Override
            void onResult(boolean result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            void onEnd() {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    private void playRankAnimation(int res, ContainerCallback callback) {
        if (rankSvga != null) loadAndPlaySvga(null, rankSvga, res, callback);
    }

    /***
     * 结束当前的动画播放
     */
    public void stopGiftSvga() {
        if (giftSvga != null) giftSvga.stopAnimation();
    }

    public void hide() {
        hideAndReset();
    }

    public void stopAllSvga() {
        if (giftSvga != null) giftSvga.stopAnimation();
        if (rankSvga != null) rankSvga.stopAnimation();
        if (starSvga != null) starSvga.stopAnimation();
    }


    public void pauseStarAndRankSvga() {
        if (rankSvga != null) rankSvga.startAnimation();
        if (starSvga != null) starSvga.startAnimation();
    }

    public void clearAllSvga() {
        if (giftSvga != null) giftSvga.stopAnimation();
        if (rankSvga != null) rankSvga.stopAnimation();
        if (starSvga != null) starSvga.stopAnimation();
    }

    /***
     * 设置结算区域可见性，隐藏时一并重置
     */
    public void setBalanceVisible(int gone) {
        if (balanceContainer != null) {
            balanceContainer.setVisibility(gone);
        }
        // Values other than GONE only set the panel's visibility. GONE also runs hideAndReset,
        // which dismisses the dialog and removes all views.
        if (gone == View.GONE) {
            hideAndReset();
        }
    }

    /***
     * 触发进度条的更新
     */
    public void triggerProgressUpdate(PKSubRankingMedalEntity entity) {
        // A zero change sends no message, so the bar keeps the score bindEntity gave it.
        if (entity.getPerformance_change() == 0) {
            return;
        }
        if (progressHandler != null) {
            // What 17 is the only message code PerformanceProgressHandler acts on. It starts that
            // handler's self-rescheduling count.
            Message increaseMessage = progressHandler.obtainMessage(17);
            progressHandler.sendMessage(increaseMessage);
        }

    }

    public void setProgressVisible(int gone) {
        // progressContainer is used without a null check, so initView must have run.
        progressContainer.setVisibility(gone);
    }


    /***
     * 销毁容器
     */
    public void release() {
        hideAndReset();
        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
    }

    /***
     * 展示
     */
    public void showDialog() {
        if (dialog == null) return;
        // A dialog that is already showing is dismissed before show is called again.
        if (dialog.isShowing()) DialogHelper.dismissSafely(dialog);
        setVisibility(VISIBLE);
        dialog.show();
        if (scrollObserver != null) scrollObserver.canScroll(true);
    }

    /**
     * Every field used here is null-checked, so this can run before initView. The steps are:
     * dismiss the dialog, stop the SVGAs, hide both panels, zero the bar, drop queued progress
     * steps and restore outside scrolling. Finally it removes the children of contentView and of
     * this container, so the dialog's content stays empty until initView inflates it again.
     */
    public void hideAndReset() {
        if (dialog != null) dialog.dismiss();
        clearAllSvga();
        if (progressContainer != null) progressContainer.setVisibility(GONE);
        if (balanceContainer != null) balanceContainer.setVisibility(GONE);
        if (progressBar != null) progressBar.setProgress(0);
        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
        setVisibility(GONE);
        stopAllSvga();
        if (scrollObserver != null) scrollObserver.canScroll(true);
        if (contentView != null) contentView.removeAllViews();
        removeAllViews();
    }

    /**
     * 组装星级显示
     */
    private SVGADynamicEntity buildStarText(PKSubRankingMedalEntity medal) {
        // Returns null unless star_show_type is 1. The star count goes into the SVGA text slot
        // chosen by its length: 7 goes to number1, 42 to number2, 305 to number3 and 1200 to
        // number. Five or more characters set no text. The text size of 57 is in pixels.
        SVGADynamicEntity dynamicEntity = null;
        if (medal.getStar_show_type() == 1) {
            dynamicEntity = new SVGADynamicEntity();
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(57f);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(getResources().getColor(R.color.color_FDEB5F));
            if(!TextUtils.isEmpty(String.valueOf(medal.getStar_num()))){
                String content = String.valueOf(medal.getStar_num());
                if(content.length() == 1){
                    dynamicEntity.setDynamicText(content, textPaint, "number1");
                }else if(content.length() == 2){
                    dynamicEntity.setDynamicText(content, textPaint, "number2");
                }else if(content.length() == 3){
                    dynamicEntity.setDynamicText(content, textPaint, "number3");
                }else if(content.length() == 4){
                    dynamicEntity.setDynamicText(content, textPaint, "number");
                }
            }
        }
        return dynamicEntity;
    }

    /**
     * 将Load和Play操作合并到一个方法中
     */
    private void loadAndPlaySvga(final SVGADynamicEntity entity, final SVGAImageView view,
                                 final int resId, final ContainerCallback callback) {
        // First asks getFileWithResId, and only on a non-null File asks getSvgaFileWithResId for
        // the SVGA file to parse; the first File is only null-checked. A null file, missing
        // download, FileNotFoundException or decode error each end in callback.onResult(false).
        // After a good decode, callback.onEnd runs as soon as the drawable is set, and
        // onResult(true) follows from the SVGACallback when the single loop finishes.
        final FileListener fileListener = new FileListener() {
            @Override
            public void onFileLoaded(int resourceId, File target) {
                if(target == null){
                    if(callback != null){
                        callback.onResult(false);
                    }
                    return;
                }
                final FileDownloadListener downloadListener = new FileDownloadListener() {
                    @Override
                    public void onFileDownloaded(int id, File file) {
                        try {
                            if (file == null || !file.exists()) {
                                // A missing downloaded file is reported as a failure.
                                if (callback != null) callback.onResult(false);
                                return;
                            }
                            SVGAParser parse = new SVGAParser(getContext());
                            FileInputStream fileInputStream = new FileInputStream(file);
                            // The file path is the parser's cache key, and the trailing true tells
                            // the parser to close the stream after decoding.
                            parse.decodeFromInputStream(fileInputStream, file.getPath(), new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity it) {
                                    SVGADrawable drawable;
                                    if (entity == null) {
                                        drawable = new SVGADrawable(it);
                                    } else {
                                        drawable = new SVGADrawable(it, entity);
                                    }
                                    view.setImageDrawable(drawable);
                                    // A single loop means onFinished fires once, and it is mapped
                                    // to onResult(true).
                                    view.setLoops(1);
                                    if (callback != null) {
                                        callback.onEnd();
                                    }
                                    // Set after onEnd, replacing any callback left on this view by
                                    // an earlier play.
                                    view.setCallback(createSvgaCallback(callback));
                                }

                                @Override
                                public void onError() {
                                    if (callback != null) callback.onResult(false);
                                }
                            }, true);
                        } catch (FileNotFoundException e) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }

                    }
                };
                // pendingTasks keeps a reference from this container to each listener for as long
                // as the container lives.
                pendingTasks.add(downloadListener);
                ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                service.getSvgaFileWithResId(resId, downloadListener);
            }
        };
        pendingTasks.add(fileListener);
        ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        service.getFileWithResId(resId, fileListener);
    }

    /**
     * 创建SVGA播放回调
     */
    private SVGACallback createSvgaCallback(final ContainerCallback callback) {
        // Only onFinished is forwarded. Step, pause and repeat are ignored.
        return new SVGACallback() {
            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }
        };
    }

    public void bindEntity(PKSubRankingMedalEntity entity) {
        // A null entity only hides the panel and leaves the previous progress handler in place.
        if (entity == null) {
            balanceContainer.setVisibility(View.GONE);
            return;
        }
        //此操作用以阻止滑动
        if (scrollObserver != null) {
            // Outside scrolling stays blocked until showDialog or hideAndReset sets it back to
            // true.
            scrollObserver.canScroll(false);
        }
        // Empty reward lines are hidden with GONE, while an empty performance title uses INVISIBLE
        // so it keeps its space.
        if (TextUtils.isEmpty(entity.getPerformance_continuous_win_reward())) {
            continueWinTitle.setVisibility(View.GONE);
        } else {
            continueWinTitle.setText(entity.getPerformance_continuous_win_reward());
            continueWinTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(entity.getPerformance_end_reward())) {
            endRewardTitle.setVisibility(View.GONE);
        } else {
            endRewardTitle.setText(entity.getPerformance_end_reward());
            endRewardTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(entity.getPerformance_high_round_reward())) {
            roundRewardTitle.setVisibility(View.GONE);
        } else {
            roundRewardTitle.setText(entity.getPerformance_high_round_reward());
            roundRewardTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(entity.getPerformance_title())) {
            performanceTitle.setVisibility(View.INVISIBLE);
        } else {
            performanceTitle.setText(entity.getPerformance_title());
            performanceTitle.setVisibility(View.VISIBLE);
        }
        // Max is set before progress so the score isn't clamped to an older, smaller max.
        progressBar.setMax(entity.getPerformance_score_max());
        progressBar.setProgress(entity.getPerformance_score());
        // The bar shows the starting score now. Counting up begins only when triggerProgressUpdate
        // sends message 17.
        restartProgress(entity);
    }

    private void restartProgress(PKSubRankingMedalEntity entity) {
        if (this.progressHandler != null) {
            this.progressHandler.removeCallbacksAndMessages(null);
        }
        // Queued steps of the old handler are removed first, and the new one captures the entity's
        // numbers as they are at this moment.
        this.progressHandler = new PerformanceProgressHandler(progressBar, entity);
    }

    public void postPkEndEvent(boolean b) {
        if (b) {
            EventBus.getDefault().post(new PkFlagHolder(true));
        } else {
            EventBus.getDefault().post(new PkFlagHolder(false));
        }
    }

    /**
     * Default bodies do nothing, so callers override only what they need. onResult carries a load
     * failure (false) or the end of playback (true), and onEnd means the SVGA has been decoded and
     * set on its view.
     */
    private static abstract class ContainerCallback {

        void onResult(boolean result) {
        }

        void onEnd() {
        }
    }

    /***
     * 不直接使用数据源
     */
    private static class PerformanceProgressHandler extends Handler {
        /**
         * animatedScore counts steps toward targetScore, while score is the value shown on the
         * bar, which wraps to 0 at maxScore.
         */
        private int animatedScore;
        private int score;
        private int maxScore;
        /**
         * targetScore is score plus performance_change, so a negative change puts the target below
         * the start and only one step runs.
         */
        private int targetScore;
        private WeakReference<ProgressBar> barRef;

        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, so bindEntity
         * must run on a Looper thread.
         */
        PerformanceProgressHandler(ProgressBar bar, PKSubRankingMedalEntity entity) {
            this.maxScore = entity.getPerformance_score_max();
            this.score = entity.getPerformance_score();
            this.targetScore = entity.getPerformance_change() + score;
            this.animatedScore = score;
            this.barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a weak reference to the bar is held, so once the bar has been collected the
            // loop ends without rescheduling.
            final ProgressBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            if (msg.what == 17) {
                // The displayed value wraps at maxScore while the step count does not. With max
                // 100, score 95 and change 10, the bar shows 95 to 99, then 0 to 5, which is
                // eleven steps in all.
                if (score >= maxScore) {
                    score = 0;
                }
                // The target and animatedScore are both raw scores.
                if (this.animatedScore <= targetScore) {
                    bar.setProgress(score);
                    score++;
                    animatedScore++;
                    Message increaseMessage = obtainMessage(17);
                    // One step every 10 ms, so a change of 50 takes about half a second. The chain
                    // stops once animatedScore passes targetScore.
                    sendMessageDelayed(increaseMessage, 10);
                }
            }
        }
    }

}
