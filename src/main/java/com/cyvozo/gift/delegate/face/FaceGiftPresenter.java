/*
 * Plays face-sticker gifts one at a time on a VideoManager. enqueue adds a loader to the pending
 * queue; the controller built by GiftQueueFactory calls onPop, and playGift sets the loader's zip
 * as the sticker and starts a timer. When the timer fires it clears the sticker, calls the
 * PlayEndListener and hands the item back through onItemReleased, which lets the next item pop.
 * applyState turns popping on or off.
 */
package com.cyvozo.gift.delegate.face;

import com.cyvozo.gift.delegate.model.CallbackRequest;
import com.cyvozo.gift.delegate.view.PopEventSource;
import com.cyvozo.gift.delegate.view.PopQueue;
import com.cyvozo.gift.delegate.queue.GiftQueueFactory;
import com.cyvozo.gift.delegate.queue.SimpleBlockingPopController;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 展示 SenseTime 礼物
 */
public class FaceGiftPresenter implements PopEventSource.PopEventListener<FaceResourceLoader> {
    final PopQueue<FaceResourceLoader> pending;
    final SimpleBlockingPopController<FaceResourceLoader> queue;
    public VideoManager videoManager;
    /**
     * Written on the caller's thread and read on the timer's thread, so access goes through the
     * synchronized getter and setter.
     */
    private volatile boolean running = false;
    private PlayEndListener listener;
    /**
     * Timer of the gift now playing; only the latest one is kept.
     */
    private Subscription timer;
    private int lastGiftId = -1;

    //播放队列
    public FaceGiftPresenter(VideoManager vm, PlayEndListener listener) {
        GiftQueueFactory<FaceResourceLoader> factory = new GiftQueueFactory<>();
        this.pending = factory.createQueue(false);
        this.queue = (SimpleBlockingPopController<FaceResourceLoader>) factory.createController(pending, this);
        this.videoManager = vm;
        this.listener = listener;
    }


    // 加入队列
    public void enqueue(FaceResourceLoader resourceLoader) {
        pending.add(resourceLoader);
    }

    //播放礼物
    @Override
    public void onPop(FaceResourceLoader o) {
        //开始播放
        playGift(o);
    }

    /**
     * 播放礼物
     */
    public void playGift(final FaceResourceLoader resourceLoader) {
        setRunning(true);
        // 播放
        if (videoManager == null) {
            // Without a video manager the item is handed back at once, so the controller is not
            // left waiting.
            setRunning(false);
            queue.onItemReleased(resourceLoader);
            return;
        }

        // 设置资源
        videoManager.enableSticker(false);
        videoManager.setSticker(null);
        videoManager.enableSticker(true);
        IKLog.info("FaceGift", "onPopedEvent---enable = true path = " + resourceLoader.getZipPath());
        videoManager.setSticker(resourceLoader.getZipPath());
        // Read as seconds by the timer below: a value of 5 clears the sticker five seconds after
        // it is set.
        final long animationTime = resourceLoader.model.getExtraModel().animation_time; //获取动画时间
        IKLog.verbose("FaceRecognitionGiftPresenter_lastGiftId : " + lastGiftId);
        timer = Observable.timer(animationTime, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long timer) {
                if (isRunning()) {
                    IKLog.verbose("FaceRecognitionGiftPresenter_remove lastGiftId:" + lastGiftId);
                    videoManager.enableSticker(false);
                    videoManager.setSticker(null);
                    IKLog.info("FaceGift", "FaceGift play end ---enable = false path = null ");
                    if (listener != null) {
                        listener.onPlayEnd();
                    }
                    setRunning(false);
                    queue.onItemReleased(resourceLoader);
                } else {
                    IKLog.error("Observable.timer( isRuning false");
                }
            }
        });

    }


    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }


    // 应用状态
    public void applyState(CallbackRequest callbackRequest) {
        // Disabling stops popping; if a gift is playing, its timer is cancelled and the sticker
        // cleared without calling the PlayEndListener.
        queue.canPop = callbackRequest.enabled;
        if (callbackRequest.enabled) {
            queue.popNext();
        } else if (isRunning() && videoManager != null) {
            setRunning(false);
            if (timer != null) {
                timer.unsubscribe();
            }
            videoManager.enableSticker(false);
            videoManager.setSticker(null);
        }
        // The completion action runs in both cases, after the state has been applied.
        if (callbackRequest.onComplete != null) {
            callbackRequest.onComplete.call();
        }


    }

    //释放资源
    public void release() {
        // Drops gifts still waiting and cancels the timer of a gift now playing.
        pending.clear();
        if (timer != null) {
            timer.unsubscribe();
        }
        // A later playGift sees the null manager and releases its item at once.
        videoManager = null;
    }

    public interface PlayEndListener {
        void onPlayEnd();
    }


}
