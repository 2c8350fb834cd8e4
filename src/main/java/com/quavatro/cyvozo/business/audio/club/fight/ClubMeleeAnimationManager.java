/*
 * Plays the melee visuals: a thrown prop's flight followed by a frame-animation splash, and SVGA
 * animations for the fight start, for prop drops and for views the caller supplies. Each SVGA path
 * first gets a local file from PKResourceManager, opens it as a stream and decodes it with the
 * shared SVGAParser. Start and prop animations get a new single-loop SVGAImageView that is added
 * to parentView or cartoonParentView, while loadAndPlaySvga plays into the view it is given. When
 * a finished SVGA view calls back, releaseSvgaView clears it and removes it from both parents.
 * After release() clears the parser, the parents and the activity, new SVGA requests stop before
 * anything is decoded or added.
 */
package com.quavatro.cyvozo.business.audio.club.fight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.PropBaseData;
import com.quavatro.cyvozo.business.audio.club.fight.util.MeleeLogger;
import com.quavatro.cyvozo.business.audio.club.fight.util.QuadraticBezierEvaluator;
import com.quavatro.cyvozo.business.room.roompk.resource.PKResourceManager;
import com.quavatro.cyvozo.business.room.roompk.util.SvgaAnimationAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 类描述 : 格斗混战动画管理 <p>
 */
public class ClubMeleeAnimationManager {
    /**
     * One decoder serves every SVGA path; release() sets it to null, which makes parseAndPlay and
     * parseAndPlayLocal return without decoding.
     */
    private SVGAParser svgaParser;
    /**
     * Context for new SVGAImageViews; when it is null or finishing, createSvgaImageView returns
     * null and the start and prop animations are skipped.
     */
    private Activity activity;
    /**
     * 1、格斗开始动画(Svga)
     */
    private ViewGroup parentView;//代表格斗动画的父控件
    /**
     * 2、道具掉落动画(Svga)
     */
    private ViewGroup cartoonParentView;//代表道具掉落动画的父控件

    /**
     * 构造函数
     */
    public ClubMeleeAnimationManager(Activity activity, ViewGroup parentView, ViewGroup cartoonParentView) {
        this.activity = activity;
        this.parentView = parentView;
        this.cartoonParentView = cartoonParentView;
        // The parser is created once here and reused by every decode until release().
        svgaParser = new SVGAParser(this.activity);
    }

    /** ------------------------------------------------------------------------------**/
    /** -----------------------------------道具投掷动画(帧动画)----------------------------------**/
    /** ------------------------------------------------------------------------------**/

    /**
     * 一次投掷子弹动画
     *
     * @param bulletImageView 子弹布局
     * @param tomatoImageView 粒子动画的ImageView
     * @param moveX           子弹横向移动量
     * @param moveY           子弹纵向移动量
     * @param doneAnim        为 true 时子弹做直线运动，否则做贝塞尔曲线运动
     */
    public void playTossAnimation(final SimpleDraweeView bulletImageView, final ImageView tomatoImageView, float moveX, float moveY, boolean doneAnim) {
        // Both views are needed because the splash is shown in tomatoImageView only after the
        // bullet's flight ends.
        if (bulletImageView == null || tomatoImageView == null) return;
        if (bulletImageView.getVisibility() == View.GONE) {
            bulletImageView.setVisibility(View.VISIBLE);
        }

        // The flight, a full turn and a shrink to a quarter of the size run together for 1000 ms;
        // then the end listener swaps the bullet for the splash.
        AnimatorSet bouncer = new AnimatorSet();
        PropertyValuesHolder pvhX;
        PropertyValuesHolder pvhY;
        if (doneAnim) {//最后一发炮弹做直线运动
            pvhX = PropertyValuesHolder.ofFloat("translationX", 0F, moveX);
            pvhY = PropertyValuesHolder.ofFloat("translationY", 0F, moveY);
        } else {//此处利用AnimatorSet与objectEvaluator实现的贝塞尔曲线运动
            // For the curved path each axis gets its own QuadraticBezierEvaluator, with a quarter
            // of moveX and three quarters of moveY as its argument; for moveX 200 and moveY -400
            // these are 50 and -300.
            QuadraticBezierEvaluator evaluator = new QuadraticBezierEvaluator(moveX / 4F);
            pvhX = PropertyValuesHolder.ofObject("translationX", evaluator, 0f, moveX);
            QuadraticBezierEvaluator evaluatorY = new QuadraticBezierEvaluator(3F * moveY / 4F);
            pvhY = PropertyValuesHolder.ofObject("translationY", evaluatorY, 0f, moveY);
        }
        ObjectAnimator gotoObjectAnim = ObjectAnimator.ofPropertyValuesHolder(bulletImageView, pvhX, pvhY);

        //子弹xy方向上的缩放
        PropertyValuesHolder pvhBulletSx = PropertyValuesHolder.ofFloat("scaleX", 1, 0.25F);
        PropertyValuesHolder pvhBulletSy = PropertyValuesHolder.ofFloat("scaleY", 1, 0.25F);
        ObjectAnimator bulletNarrowAnim = ObjectAnimator.ofPropertyValuesHolder(bulletImageView, pvhBulletSx, pvhBulletSy);

        //子弹旋转
        ObjectAnimator bulletRotateAnim = ObjectAnimator.ofFloat(bulletImageView, "rotation", 0F, 360);

        bouncer.playTogether(gotoObjectAnim, bulletRotateAnim, bulletNarrowAnim);
        bouncer.setDuration(1000);
        bouncer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Translation is reset so the next throw starts from the view's layout position;
                // the next animation sets scale and rotation from their start values again.
                bulletImageView.setVisibility(View.GONE);
                bulletImageView.setTranslationX(0F);
                bulletImageView.setTranslationY(0F);
                if (tomatoImageView.getVisibility() == View.GONE) {
                    tomatoImageView.setVisibility(View.VISIBLE);
                }
                int totalDuration = 0;
                // The cast requires R.drawable.throw_tomato_anim to be a frame animation, because
                // getDrawable must return an AnimationDrawable.
                tomatoImageView.setImageResource(R.drawable.throw_tomato_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) tomatoImageView.getDrawable();

                //累加帧动画总时长，播放结束后隐藏
                for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                    totalDuration += animationDrawable.getDuration(i);
                }
                animationDrawable.start();
                // The Handler binds to the looper of the thread that runs this end callback;
                // hideImage only changes visibility and leaves the drawable in place.
                new Handler().postDelayed(() -> hideImage(tomatoImageView), totalDuration);
            }

            private void hideImage(ImageView imageView) {
                imageView.setVisibility(View.GONE);
            }

        });
        bouncer.start();
    }


    /** ------------------------------------------------------------------------------**/
    /** -----------------------------------格斗开始动画+道具掉落动画----------------------------------**/
    /** ------------------------------------------------------------------------------**/

    public void loadAndPlaySvga(SVGAImageView imageView, String url) {
        // The caller's view is not added to any parent here; both arguments must be non-null, or
        // nothing happens.
        if (imageView == null) return;
        if (url == null) return;
        // The file arrives through the returned observable, and decoding starts in its callback.
        PKResourceManager.getInstance().getResourceFile(url)
                .subscribe(subFile -> {
                            playSvgaFile(imageView, subFile);
                        }
                );
    }

    private void playSvgaFile(SVGAImageView imageView, File subFile) {
        parseAndPlayLocal(subFile, imageView);
    }

    /**
     * Requires data, state_data and melee_room_info; buildDynamicEntity relies on melee_room_info
     * having been checked here.
     */
    public void playMeleeStartAnimation(final MeleeDataModel dataModule) {
        if (dataModule == null) return;
        if (dataModule.data == null) return;
        if (dataModule.data.state_data == null) return;
        if (dataModule.data.melee_room_info == null) return;
        String startAnimationUrl = null;
        startAnimationUrl = dataModule.data.state_data.start_cartoon;
        PKResourceManager.getInstance().getResourceFile(startAnimationUrl)
                .subscribe(subFile -> playMeleeAnimation(dataModule, subFile));
    }

    /**
     * 1、播放格斗开始动画
     */
    private void playMeleeAnimation(final MeleeDataModel dataModule, File subFile) {
        // The entity carries the room icons and names drawn into the start animation; the new view
        // joins parentView only after a successful decode, in showSvga.
        SVGADynamicEntity entity = buildDynamicEntity(dataModule);
        SVGAImageView imageView = createSvgaImageView();
        parseAndPlay(subFile, imageView, entity, parentView);
    }

    /**
     * The prop's cartoon URL is fetched and played in cartoonParentView without dynamic content.
     */
    public void playPropAnimation(PropBaseData propData) {
        if (propData == null) return;
        String propAnimationUrl = propData.cartoon;
        PKResourceManager.getInstance().getResourceFile(propAnimationUrl)
                .subscribe(subFile -> playPropCartoon(subFile));
    }

    /**
     * 2、播放道具掉落动画
     */
    private void playPropCartoon(File subFile) {
        // createSvgaImageView returns null when the activity is gone, hence the guard;
        // parseAndPlay then returns at its own null check.
        SVGAImageView imageView = createSvgaImageView();
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        parseAndPlay(subFile, imageView, null, cartoonParentView);
    }

    /**
     * Fills the start animation's slots: avatar1 and content1 take our side's icon and name,
     * avatar2 and content2 the other side's. If our_side_info is null, nothing is set; if only
     * other_side_info is null, just our side is filled. Each name is laid out 160 px wide, ours
     * with ALIGN_OPPOSITE (right-aligned in left-to-right text) and the other side's with
     * ALIGN_NORMAL.
     */
    private SVGADynamicEntity buildDynamicEntity(MeleeDataModel dataModel) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        if (dataModel.data.melee_room_info.our_side_info == null) return dynamicEntity;
        TextPaint textPaint1 = createTextPaint();
        String leftIcon = dataModel.data.melee_room_info.our_side_info.room_icon;
        String leftText = dataModel.data.melee_room_info.our_side_info.room_name;
        dynamicEntity.setDynamicImage(leftIcon, "avatar1");
        dynamicEntity.setDynamicText(new StaticLayout(leftText, textPaint1, 160, Layout.Alignment.ALIGN_OPPOSITE,
                1f, 0.0f, false), "content1");

        if (dataModel.data.melee_room_info.other_side_info == null) return dynamicEntity;
        TextPaint textPaint2 = createTextPaint();
        String rightIcon = dataModel.data.melee_room_info.other_side_info.room_icon;
        String rightText = dataModel.data.melee_room_info.other_side_info.room_name;
        dynamicEntity.setDynamicImage(rightIcon, "avatar2");
        dynamicEntity.setDynamicText(new StaticLayout(rightText, textPaint2, 160, Layout.Alignment.ALIGN_NORMAL,
                1f, 0.0f, false), "content2");
        return dynamicEntity;
    }

    /**
     * Each side gets its own paint: white text at 9 sp, converted to pixels.
     */
    private TextPaint createTextPaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtils.spToPx(AppContext.getContext(), 9f));
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        return textPaint;
    }

    /**
     * Each call makes a view that plays once and releases itself when it finishes; it returns null
     * when the activity is missing or finishing, which includes after release().
     */
    private SVGAImageView createSvgaImageView() {
        if (activity == null || activity.isFinishing()) {
            IKLog.info("ClubMeleeAnimationManager", "createMeleeStartSVGAImageView activity is null or finishing ");
            return null;
        }
        final SVGAImageView imageView = new SVGAImageView(activity);
        imageView.setLoops(1);
        imageView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                releaseSvgaView(imageView);
            }
        });
        return imageView;
    }

    /**
     * Clearing the drawable and stopping the animation drop the decoded animation from the view.
     * Removal is tried on both parents because this callback does not know which one the view was
     * added to.
     */
    private void releaseSvgaView(SVGAImageView imageView) {
        if (imageView == null) return;
        imageView.setImageDrawable(null);
        imageView.stopAnimation();
        imageView.clearAnimation();
        // Views are removed from parentView and from cartoonParentView, where prop cartoons are
        // added.
        if (parentView != null) {
            parentView.removeView(imageView);
        }
        if (cartoonParentView != null) {
            cartoonParentView.removeView(imageView);
        }
    }

    /**
     * Decodes the file and, on success, adds the view to localParentView through showSvga. The
     * stream is closed in both callbacks; if the file cannot be opened, only a log line is
     * written.
     */
    private void parseAndPlay(File subFile, SVGAImageView imageView, SVGADynamicEntity entity, ViewGroup localParentView) {
        if (imageView == null) return;
        if (svgaParser == null) return;
        FileInputStream inputStream = openStream(subFile);
        final FileInputStream finalInputStream = inputStream;
        if (finalInputStream == null) {
            MeleeLogger.logInfo("ClubMeleeAnimationManager", "parseAndPlayAnimation finalInputStream is null ");
            return;
        }
        // The file name goes to the parser as the key for this decode.
        svgaParser.decodeFromInputStream(finalInputStream, subFile.getName(), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                showSvga(imageView, videoItem, entity, localParentView);
                IoUtils.closeQuietly(finalInputStream);
            }

            @Override
            public void onError() {
                IoUtils.closeQuietly(finalInputStream);
            }
        }, true);
    }

    /**
     * Unlike parseAndPlay, this method adds the view to no parent and does not check imageView;
     * loadAndPlaySvga makes that check. On success, the view's callback is replaced by one that
     * releases it and logs; a failed decode shows a toast.
     */
    private void parseAndPlayLocal(File subFile, SVGAImageView imageView) {
        if (svgaParser == null) return;
        FileInputStream inputStream = openStream(subFile);
        final FileInputStream finalInputStream = inputStream;
        if (finalInputStream == null) {
            MeleeLogger.logInfo("ClubMeleeAnimationManager", "parseAndPlayAnimation finalInputStream is null ");
            return;
        }

        svgaParser.decodeFromInputStream(finalInputStream, subFile.getName(), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                imageView.setImageDrawable(svgaDrawable);
                imageView.setCallback(new SvgaAnimationAdapter() {
                    @Override
                    public void onFinished() {
                        releaseSvgaView(imageView);
                        MeleeLogger.logInfo("ClubMeleeAnimationManager", "LocalAnimation onFinished");
                    }
                });
                imageView.startAnimation();
                IoUtils.closeQuietly(finalInputStream);
            }

            @Override
            public void onError() {
                ToastUtils.show("动画解析失败");
                IoUtils.closeQuietly(finalInputStream);
            }
        }, true);
    }

    /**
     * The view fills the parent through match-parent FrameLayout params; with a null parent
     * nothing is added or started. The dynamic entity is used only when one was passed, which
     * happens on the start-animation path.
     */
    private void showSvga(SVGAImageView imageView, SVGAVideoEntity videoItem, SVGADynamicEntity entity, ViewGroup localParentView) {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (localParentView != null) {
            localParentView.addView(imageView, layoutParams);
            SVGADrawable svgaDrawable = entity != null ? new SVGADrawable(videoItem, entity) : new SVGADrawable(videoItem);
            imageView.setImageDrawable(svgaDrawable);
            imageView.startAnimation();
        }
    }

    /**
     * A missing file yields null instead of an exception; both callers treat null as a reason to
     * log and stop.
     */
    private FileInputStream openStream(File mSVGAFile) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(mSVGAFile);
        } catch (FileNotFoundException e) {
        }
        return inputStream;
    }

    /**
     * Drops the references this manager holds; it does not stop or remove views that are already
     * playing.
     */
    public void release() {
        svgaParser = null;
        parentView = null;
        cartoonParentView = null;
        activity = null;
    }
}
