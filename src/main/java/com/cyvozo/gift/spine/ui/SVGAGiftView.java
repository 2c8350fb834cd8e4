/*
 * Plays an SVGA gift animation once from a local file, filling two image slots with round avatars
 * of the sender and the receiver. When the gift ends it posts SpineEventConstants on the EventBus.
 * playGift opens and parses the file, then loadSvga loads both avatars in parallel and starts the
 * animation on the main thread. Each failure along the way, the library's finish callback,
 * stopPlay and release all go to onPlayFinished. The public playing flag is true from playGift
 * until onPlayFinished.
 */
package com.cyvozo.gift.spine.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.spine.event.SpineEventConstants;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.cyvozo.gift.spine.log.SpineLogFormatter;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class SVGAGiftView extends SVGAImageView {

    public boolean playing = false;

    /**
     * Only the value 4 lets setGameLandHide change alpha.
     */
    private int roomKind = 0;

    public SVGAGiftView(Context context) {
        super(context);
        initCallback();
    }

    public SVGAGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCallback();
    }

    public SVGAGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCallback();
    }

    private void initCallback() {
        // A single loop, so onFinished fires after one run and ends the gift.
        setLoops(1);
        setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                IKLog.verbose("--->onPause:");
            }

            @Override
            public void onFinished() {
                IKLog.verbose("--->onFinished:");
                onPlayFinished();
            }

            @Override
            public void onRepeat() {
                IKLog.verbose("--->onRepeat:");
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    public void playGift(final SpineGiftEvent event) {
        // Set before validation, so an empty or unopenable path still leaves playing false after
        // onPlayFinished.
        playing = true;
        IKLog.verbose(SpineLogFormatter.describeEvent(0));
        if (StringUtils.isEmpty(event.filePath)) {
            IKLog.verbose(SpineLogFormatter.describeEvent(1));
            onPlayFinished();
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = openStream(event.filePath);
        } catch (FileNotFoundException e) {
            IKLog.verbose(SpineLogFormatter.describeEvent(2));
            // Return after the finish event is posted, so parsing never runs with a null stream.
            onPlayFinished();
            e.printStackTrace();
            return;
        }
        SVGAParser parser = new SVGAParser(getContext());
        try {
            // Results arrive through the callback; an exception thrown while parsing starts ends
            // the gift the same way as onError.
            parser.decodeFromInputStream(inputStream, event.filePath, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(final SVGAVideoEntity videoItem) {
                    loadSvga(event, videoItem);
                    IKLog.verbose(SpineLogFormatter.describeEvent(3));
                }

                @Override
                public void onError() {
                    IKLog.verbose(SpineLogFormatter.describeEvent(4));
                    onPlayFinished();
                }
            }, true);
        } catch (Exception e) {
            onPlayFinished();
            e.printStackTrace();
        }
    }

    private void loadSvga(final SpineGiftEvent event, final SVGAVideoEntity videoItem) {
        // zip waits for both avatar loads. If either fails, onErrorReturn ends the gift and emits
        // null, which never reaches setImageDrawable because doOnNext comes earlier in the chain.
        // Drawing and starting the animation run on the main thread because of observeOn.
        Observable
                .zip(BitmapUtils.loadRoundAvatar(event.senderUrl), BitmapUtils.loadRoundAvatar(event.receiverUrl), new Func2<Bitmap, Bitmap, SVGADrawable>() {
                    @Override
                    public SVGADrawable call(Bitmap senderBitmap, Bitmap revicerBitmap) {
                        IKLog.verbose(SpineLogFormatter.describeEvent(6));
                        return buildEntity(senderBitmap, revicerBitmap, videoItem);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<SVGADrawable>() {
                    @Override
                    public void call(SVGADrawable drawable) {
                        setImageDrawable(drawable);
                        startAnimation();
                        IKLog.verbose(SpineLogFormatter.describeEvent(7));
                    }
                })
                .onErrorReturn(new Func1<Throwable, SVGADrawable>() {
                    @Override
                    public SVGADrawable call(Throwable throwable) {
                        IKLog.verbose(SpineLogFormatter.describeEvent(8));
                        onPlayFinished();
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber("playSVGAStart svga"));

    }

    /**
     * Posts a finish event on every call, even when nothing is playing, so stopPlay followed by
     * release posts two.
     */
    private void onPlayFinished() {
        playing = false;
        IKLog.verbose(SpineLogFormatter.describeEvent(9));
        EventBus.getDefault().post(new SpineEventConstants());
    }

    /**
     * A bitmap that fails the validity check is skipped, and its slot gets no replacement image;
     * the keys name the image slots inside the SVGA file.
     */
    private SVGADrawable buildEntity(Bitmap senderBitmap, Bitmap recieverBitmap, SVGAVideoEntity videoItem) {
        SVGADynamicEntity mEntity = new SVGADynamicEntity();
        if (BitmapUtils.isBitmapValid(senderBitmap)) {
            mEntity.setDynamicImage(senderBitmap, "sender_head");
        }
        if (BitmapUtils.isBitmapValid(recieverBitmap)) {
            mEntity.setDynamicImage(recieverBitmap, "anchor_head");
        }
        return new SVGADrawable(videoItem, mEntity);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Throws FileNotFoundException when the path cannot be opened, and playGift turns that into a
     * finished gift.
     */
    public InputStream openStream(String assetPath) throws FileNotFoundException {
        InputStream inputStream = null;

        File file = new File(assetPath);
        inputStream = new BufferedInputStream(new FileInputStream(assetPath));

        return inputStream;
    }

    public void setRoomKind(int kind) {
        this.roomKind = kind;
    }

    public void stopPlay() {
        // 停止播放
        stopAnimation();
        // 发送礼物播放完成
        onPlayFinished();
    }

    public void release() {
        stopAnimation();
        onPlayFinished();
    }

    /**
     * Uses the argument as alpha, and only in room kind 4.
     */
    public void setGameLandHide(float kind) {
        if (roomKind == 4) {
            setAlpha(kind);
        }
    }
}
