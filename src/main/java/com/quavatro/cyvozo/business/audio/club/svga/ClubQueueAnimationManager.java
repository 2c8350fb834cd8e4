/*
 * Queues club animation models, each paired with the container it should show in, and plays them
 * one at a time as SVGA animations. addToPlayQueue stores entries in insertion order and starts
 * playNext only when the shared ClubSvgaPlayUtil reports nothing is playing. playNext removes the
 * oldest entry, skips entries missing required data, and dispatches by model type to a
 * full-screen, hat-upgrade or horner animation. Each show method sets the player's playing flag,
 * downloads or parses the animation asynchronously, and on finish or error calls back into
 * playNext or finishAndPlayNext, which chains the queue. After release the queue, player,
 * container and context are null, so later adds and callbacks return early.
 */
package com.quavatro.cyvozo.business.audio.club.svga;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvozo.gift.resource.ResourceDownloadBuilder;
import com.cyvozo.gift.resource.ResourceManager;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListenerAdapter;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubFullScreenAnimModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubHatUpgradeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.DateHornerModel;
import com.quavatro.cyvozo.business.room.roompk.util.SvgaAnimationAdapter;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 语音房SVGA动画队列管理类
 */
public class ClubQueueAnimationManager {

    /**
     * Nulled by release; the show methods and createSvgaView check it before building views.
     */
    protected Context context;
    //默认的动画展示容器
    private ViewGroup defaultContainer;
    /**
     * Insertion-ordered map from model to target container; putting a model already present
     * replaces its container but keeps its original queue position.
     */
    private LinkedHashMap<Object, ViewGroup> playQueue;
    /**
     * Its playing flag is the only gate on starting playback; show methods set it true and
     * finishAndPlayNext sets it false.
     */
    private ClubSvgaPlayUtil svgaPlayUtil;

    /**
     * The container passed here becomes the fallback for the single-argument add and the fixed
     * container for hat-upgrade animations.
     */
    public ClubQueueAnimationManager(Context context, ViewGroup container) {
        playQueue = new LinkedHashMap<>();
        svgaPlayUtil = new ClubSvgaPlayUtil(context);
        this.defaultContainer = container;
        this.context = context;
    }

    /**
     * 添加到播放队列
     *
     * @param playGroup 动画展示容器
     */
    public void addToPlayQueue(Object animModel, ViewGroup playGroup) {

        // After release svgaPlayUtil is null, so every add is dropped here.
        if (animModel == null || playGroup == null || svgaPlayUtil == null) {
            ClubLogger.log("ClubQueueAnimationManager", "animModel or playGroup is null");
            return;
        }
        //添加到LinkedHashMap
        playQueue.put(animModel, playGroup);
        // Logged size includes the new entry, since playNext has not yet removed anything.
        ClubLogger.log("ClubQueueAnimationManager", "addToPlayQueue and mSvgaPlayMap size :" + playQueue.size());
        //如果当前不是在播放中，那么调用播放才是下一个
        if (svgaPlayUtil.isPlaying()) {
            ClubLogger.log("ClubQueueAnimationManager", "queue is playing");
        } else {
            // playNext takes the oldest entry, which is not necessarily the one just added if
            // earlier entries are still waiting.
            playNext();
        }
    }

    /**
     * 添加到播放队列，使用默认容器
     */
    public void addToPlayQueue(Object animModel) {
        // If the manager was built with a null container, or after release, this add is rejected
        // by the null check of the other overload.
        addToPlayQueue(animModel, defaultContainer);
    }

    /**
     * 播放队列下一只动画
     */
    private void playNext() {
        //没有下一个
        if (playQueue == null || playQueue.isEmpty()) {
            // Returning here leaves the playing flag as it is; the next add restarts the chain.
            return;
        }
        //取队列中的下一个
        Map.Entry<Object, ViewGroup> entry = takeNextEntry();
        // Size is logged after takeNextEntry has already removed the entry.
        ClubLogger.log("ClubQueueAnimationManager", "playNext and last size" + playQueue.size());
        // takeNextEntry returns null only for an empty queue, which the check above excludes; the
        // recursive call then returns at that check.
        if (entry == null) {
            ClubLogger.log("ClubQueueAnimationManager", "entry is null");
            playNext();
            return;
        }

        Object animModel = entry.getKey();
        ViewGroup playGroup = entry.getValue();
        //如果为空，移到下一个
        if (animModel == null || playGroup == null) {
            // Each recursive skip has removed one entry first, so recursion depth is bounded by
            // the queue size.
            playNext();
            return;
        }

        // A model of any other type is removed without playing and without setting the flag, so
        // remaining entries wait until the next add calls playNext.
        if (animModel instanceof ClubFullScreenAnimModel) {
            //判断是否为空
            ClubFullScreenAnimModel fullScreenAnimModel = (ClubFullScreenAnimModel) animModel;
            // Only a null url is rejected here; an empty string passes, unlike the hat-upgrade
            // branch, which uses isEmpty.
            if (fullScreenAnimModel.data == null || fullScreenAnimModel.data.animation == null) {
                playNext();
                return;
            }
            ClubLogger.log("ClubQueueAnimationManager", "playNext showFullScreenSVGA");
            //触发全屏动画展示
            showFullScreenSvga(fullScreenAnimModel, playGroup);
        } else if (animModel instanceof ClubHatUpgradeModel) {
            ClubHatUpgradeModel animModelData = (ClubHatUpgradeModel) animModel;
            if (animModelData.data == null || TextUtils.isEmpty(animModelData.data.animation)) {
                playNext();
                return;
            }
            ClubLogger.log("ClubQueueAnimationManager", "playNext playHatUpgradeAnimation");
            // The container stored with the entry is not passed; hat-upgrade animations always go
            // into defaultContainer.
            showHatUpgradeAnimation(animModelData);
        } else if (animModel instanceof DateHornerModel) {
            DateHornerModel dateHornerModel = (DateHornerModel) animModel;
            // The svga url is not checked here; a bad one fails in the URL constructor and is
            // handled by the catch in showHornerAnimation.
            if (TextUtils.isEmpty(dateHornerModel.new_res) || TextUtils.isEmpty(dateHornerModel.ptr)) {
                playNext();
                return;
            }
            // Type 1 plays the MVP variant and type 2 the hat variant; any other type is dropped
            // without playing or advancing.
            if (dateHornerModel.type == 1) {
                ClubLogger.log("ClubQueueAnimationManager", "playNext showMVPAnimation");
                showHornerAnimation(dateHornerModel, true, playGroup);
            } else if (dateHornerModel.type == 2) {
                ClubLogger.log("ClubQueueAnimationManager", "playNext showHatAnimation");
                showHornerAnimation(dateHornerModel, false, playGroup);
            }
        }
    }

    /**
     * 取队列中的下一个
     */
    private Map.Entry<Object, ViewGroup> takeNextEntry() {
        // Also used after release, when playQueue is null.
        if (playQueue == null || playQueue.isEmpty()) {
            return null;
        }
        // LinkedHashMap iterates in insertion order, so the first entry is the oldest; removing
        // through the iterator avoids a second lookup.
        Iterator<Map.Entry<Object, ViewGroup>> itor = playQueue.entrySet().iterator();
        //取出第一个元素
        Map.Entry<Object, ViewGroup> entry = itor.next();
        //删除
        itor.remove();
        return entry;
    }

    /**
     * 显示全屏动画
     *
     * @param container 动画展示容器
     */
    private void showFullScreenSvga(ClubFullScreenAnimModel animModel, final ViewGroup container) {
        // Returns without touching the flag; playNext has already filtered these cases.
        if (animModel == null || animModel.data == null || svgaPlayUtil == null) {
            ClubLogger.log("ClubQueueAnimationManager", "animModel is null");
            return;
        }
        String url = animModel.data.animation;
        ClubLogger.log("ClubQueueAnimationManager", "url :" + url);
        // Full-screen animations are downloaded through the resource manager first and played from
        // the returned url, unlike the other two kinds, which are parsed straight from the
        // network.
        // Marked playing before the download so that adds arriving meanwhile only queue.
        svgaPlayUtil.setPlaying(true);
        // The animation is downloaded as an "svga" resource with priority 0 before playback.
        ResourceDownloadBuilder builder = ResourceDownloadBuilder.createForeground(url, "svga");
        builder.setPriority(0);
        builder.setListener(new DownloadListenerAdapter() {
            @Override
            public void onComplete(String url, DLInfo mDLInfo) {
                // The url here is the callback parameter, not the outer variable; the created
                // view's finish callback recycles it and calls playNext.
                SVGAImageView animView = createSvgaView(container);
                if (svgaPlayUtil != null) {
                    svgaPlayUtil.playSvga(url, animView, null, container);
                }
            }

            @Override
            public void onError(String url, DLInfo mDLInfo, String errmsg) {
                ClubLogger.log("ClubQueueAnimationManager", "showFullScreenSVGA Error");
                // Clears the flag set before the download and moves on to the next entry.
                finishAndPlayNext();
            }
        });
        ResourceManager.getInstance().startDownload(builder);
    }


    /**
     * 播放等级上升动画
     */
    public void showHatUpgradeAnimation(ClubHatUpgradeModel animModel) {
        // Returns without setting the flag, so the queue waits for the next add.
        if (svgaPlayUtil == null || context == null) {
            return;
        }
        // Set before the asynchronous parse so adds arriving meanwhile only queue.
        svgaPlayUtil.setPlaying(true);
        final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // The keys "user1", "hat1", "level1" and "name1" must match image and text keys inside the
        // SVGA file; portrait and hat icon go through HostResolver first.
        dynamicEntity.setDynamicImage(ServiceLocator.getInstance().getService(HostResolver.class).resolve(animModel.data.portrait), "user1");
        dynamicEntity.setDynamicImage(ServiceLocator.getInstance().getService(HostResolver.class).resolve(animModel.data.hat_icon), "hat1");
        TextPaint textPaint1 = new TextPaint();
        textPaint1.setTextSize(24);
        textPaint1.setColor(Color.WHITE);
        textPaint1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        dynamicEntity.setDynamicText(animModel.data.level, textPaint1, "level1");
        TextPaint textPaint3 = new TextPaint();

        textPaint3.setTextSize(24);
        textPaint1.setColor(Color.WHITE);
        // Nickname is cut to fit; see abbreviateNick.
        dynamicEntity.setDynamicText(abbreviateNick(animModel.data.nick), textPaint1, "name1");

        //封装SVGA播放框架
        final SVGAImageView svgaView = new SVGAImageView(context);
        // One loop, so onFinished fires after a single pass and drives the queue forward.
        svgaView.setLoops(1);
        svgaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        svgaView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                //如果为空，要使用本地实现的回收流程
                if (svgaPlayUtil != null) {
                    // Recycles from defaultContainer, the same container onComplete added the view
                    // to.
                    svgaPlayUtil.recycleSvgaView(svgaView, defaultContainer);
                } else {
                    removeSvgaView(svgaView, defaultContainer);
                }
                ClubLogger.log("ClubQueueAnimationManager", "showHatUpgradeAnimation onFinished");
                //播放完成后触发下一个动画的播放
                playNext();
            }
        });
        // Already checked non-empty by playNext before this call.
        String playUrl = animModel.data.animation;

        // Uses the application context for parsing, while the view uses the manager's context.
        SVGAParser svgaParser = new SVGAParser(AppContext.getContext());
        try {
            URL url = new URL(playUrl);
            svgaParser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The view fills the whole container.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // If defaultContainer is null, nothing is added, the animation never starts
                    // and onFinished never fires.
                    if (defaultContainer != null) {
                        defaultContainer.addView(svgaView, layoutParams);
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        if (svgaView != null) {
                            svgaView.setImageDrawable(drawable);
                            svgaView.startAnimation();
                        }
                    }
                }

                @Override
                public void onError() {
                    ClubLogger.log("ClubQueueAnimationManager", "showHatAnimation Error");
                    // Parse failure clears the flag and advances so one broken file does not block
                    // the queue.
                    finishAndPlayNext();
                }
            });
        } catch (Exception e1) {
            // Reached for a malformed or null url, or anything else thrown before parsing begins.
            ClubLogger.log("ClubQueueAnimationManager", "showHatAnimation url Error");
            finishAndPlayNext();
        }
    }

    /**
     * 显示MVP动画和戴帽动画
     */
    private void showHornerAnimation(DateHornerModel animModel, final boolean isMvp, final ViewGroup container) {
        if (svgaPlayUtil == null || context == null) {
            return;
        }
        svgaPlayUtil.setPlaying(true);
        //初始化动态实体
        final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // The portrait goes through HostResolver, but new_res is passed unchanged; its key depends
        // on isMvp.
        dynamicEntity.setDynamicImage(ServiceLocator.getInstance().getService(HostResolver.class).resolve(animModel.ptr), "photo01");
        if (isMvp) {
            dynamicEntity.setDynamicImage(animModel.new_res, "mvpk");
        } else {
            dynamicEntity.setDynamicImage(animModel.new_res, "hat01");
        }
        TextPaint textPaint0 = new TextPaint();

        // Nickname text at size 26 in opaque white under key "name01".
        textPaint0.setTextSize(26);
        textPaint0.setFakeBoldText(true);
        textPaint0.setARGB(255, 255, 255, 255);
        dynamicEntity.setDynamicText(animModel.nick, textPaint0, "name01");
        TextPaint textPaint1 = new TextPaint();

        // The label under "name02" is drawn at size 40.
        textPaint1.setTextSize(40);
        textPaint0.setFakeBoldText(true);
        textPaint1.setARGB(255, 255, 255, 255);
        if (isMvp) {
            dynamicEntity.setDynamicText("抢到MVP", textPaint1, "name02");
        } else {
            dynamicEntity.setDynamicText("抢到帽子", textPaint1, "name02");
        }

        //封装SVGA播放框架
        final SVGAImageView svgaView = new SVGAImageView(context);
        // One loop, so the callback below runs after a single pass.
        svgaView.setLoops(1);
        svgaView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                //如果为空，要回收本地资源
                if (svgaPlayUtil != null) {
                    // Removes the view from the same container it was added to in onComplete.
                    svgaPlayUtil.recycleSvgaView(svgaView, container);
                } else {
                    removeSvgaView(svgaView, container);
                }
                if (isMvp) {
                    ClubLogger.log("ClubQueueAnimationManager", "showMVPAnimation onFinished");
                } else {
                    ClubLogger.log("ClubQueueAnimationManager", "showHatAnimation onFinished");
                }
                //播放完成后触发下一个动画的播放
                finishAndPlayNext();
            }
        });
        // Not checked by playNext; a null or malformed value is handled by the catch below.
        String playUrl = animModel.svga;

        SVGAParser svgaParser = new SVGAParser(AppContext.getContext());
        try {
            URL url = new URL(playUrl);
            svgaParser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    //居中显示
                    int width = (int) videoItem.getVideoSize().getWidth();
                    // Sized to the video's own dimensions, with fractional sizes truncated by the
                    // int cast; the CENTER gravity is honoured only when the container is a
                    // FrameLayout.
                    int height = (int) videoItem.getVideoSize().getHeight();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    layoutParams.gravity = Gravity.CENTER;

                    // A null container means the view is never added and the finish callback never
                    // runs.
                    if (container != null) {
                        container.addView(svgaView, layoutParams);
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        if (svgaView != null) {
                            svgaView.setImageDrawable(drawable);
                            svgaView.startAnimation();
                        }
                    }
                }

                @Override
                public void onError() {
                    ClubLogger.log("ClubQueueAnimationManager", "showHatAnimation Error");
                    // Clears the flag and advances so the queue keeps moving after a parse
                    // failure.
                    finishAndPlayNext();
                }
            });
        } catch (Exception e1) {
            ClubLogger.log("ClubQueueAnimationManager", "showHatAnimation url Error");
            // Reached for a malformed or null svga url; the queue still advances.
            finishAndPlayNext();
        }
    }

    /**
     * 名字超过指定规定，用省略号表示
     */
    private String abbreviateNick(String nickname) {
        // Null or empty names are returned as they are.
        if (TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        // Names over 10 characters keep the first 8 plus "...": "abcdefghijkl" (12) becomes
        // "abcdefgh..." (11); a name of exactly 10 is unchanged.
        int maxName = 10;
        if (nickname.length() > maxName) {
            nickname = nickname.substring(0, maxName - 2) + "...";
        }
        return nickname;
    }

    /**
     * Used for full-screen playback; returns null once release has cleared the context.
     */
    private SVGAImageView createSvgaView(final ViewGroup container) {
        if (context == null) {
            ClubLogger.log("ClubQueueAnimationManager", "mContext is null");
            return null;
        }
        final SVGAImageView svgaView = new SVGAImageView(context);
        svgaView.setLoops(1);
        svgaView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                //如果为空，要使用本地实现的回收流程
                if (svgaPlayUtil != null) {
                    // Detaches from the container the full-screen animation was played in.
                    svgaPlayUtil.recycleSvgaView(svgaView, container);
                } else {
                    removeSvgaView(svgaView, container);
                }
                //播放完成后触发下一个动画的播放
                playNext();
            }
        });
        return svgaView;
    }

    /**
     * 管理类中调用，动画播放完成，修改状态并试播放下一个动画
     */
    private void finishAndPlayNext() {
        // Null only after release, where playNext then returns at its queue check.
        if (svgaPlayUtil != null) {
            svgaPlayUtil.setPlaying(false);
        }
        playNext();
    }

    /**
     * 如果动画播放完成，回收本地资源
     */
    private void removeSvgaView(SVGAImageView svgaView, ViewGroup container) {
        // Clears the drawable, stops and clears animation, then detaches; used when the player has
        // been released while a callback is still pending.
        if (svgaView != null) {
            svgaView.setImageDrawable(null);
            svgaView.stopAnimation();
            svgaView.clearAnimation();
            if (container != null) {
                container.removeView(svgaView);
            }
        }
    }

    /**
     * In-flight callbacks after this find svgaPlayUtil null and fall back to removeSvgaView, and
     * playNext returns because playQueue is null.
     */
    public void release() {
        if (svgaPlayUtil != null) {
            svgaPlayUtil.release();
        }
        svgaPlayUtil = null;
        defaultContainer = null;
        // Cleared before being nulled so pending entries are dropped.
        playQueue.clear();
        playQueue = null;
        context = null;
    }
}
