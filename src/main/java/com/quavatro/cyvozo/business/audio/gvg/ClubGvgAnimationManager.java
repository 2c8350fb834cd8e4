/*
 * Plays one-shot SVGA animations for the game's start, weapon upgrade, end and revival events.
 * Each public show method first checks its model for a resource name and asks PKResourceManager
 * for that file. In the subscriber it builds an SVGADynamicEntity that fills named slots with
 * images and text, creates a single-loop SVGAImageView, and hands both to ClubSvgaPlayUtil with
 * the view group to play in. When playback finishes, the view's callback recycles it through the
 * play util, or removes it directly if the util is gone. Every call shares the context, container
 * and play util, and release clears all three, after which no new view is created and no playback
 * starts.
 */
package com.quavatro.cyvozo.business.audio.gvg;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.svga.ClubSvgaPlayUtil;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameEndModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStartModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgRevivalModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgWeaponUpgradeModel;
import com.quavatro.cyvozo.business.room.roompk.util.SvgaAnimationAdapter;
import com.quavatro.cyvozo.business.room.roompk.resource.PKResourceManager;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;
import java.util.List;

public class ClubGvgAnimationManager {
    /**
     * Default host for the start, end and revival animations; weapon upgrades play in and are
     * removed from the parent the caller passes instead.
     */
    private ViewGroup container;
    /**
     * Set to null by release, and every play and finish path checks it first, so after release
     * nothing plays and finishing views fall back to releaseSvgaView.
     */
    private ClubSvgaPlayUtil svgaPlayUtil;
    private Context context;

    public ClubGvgAnimationManager(Context context, ViewGroup container) {
        this.container = container;
        this.context = context;
        this.svgaPlayUtil = new ClubSvgaPlayUtil(context);
    }

    /**
     * 游戏开始动画
     */
    public void showGameStartAnimation(ClubGvgGameStartModel data) {
        if (data == null) return;
        String cartoon = data.cartoon;
        if (TextUtils.isEmpty(cartoon)) return;

        // Playback starts only in the subscriber, so the animation shows when the resource file is
        // delivered, not when this method returns.
        PKResourceManager.getInstance().getResourceFile(cartoon).subscribe(file -> {
            playGameStartAnimation(file);
        });
    }

    private void playGameStartAnimation(File file) {
        SVGAImageView svgaImageView = createWinnerSvgaView();
        // No dynamic entity is passed, so the start animation plays with only the content built
        // into the SVGA file.
        if (svgaPlayUtil != null) svgaPlayUtil.playSvga(file, svgaImageView, null, container);
    }

    /**
     * 武器升级动画
     */
    public void showWeaponUpgradeAnimation(ClubGvgWeaponUpgradeModel data, ViewGroup parent) {
        if (data == null || data.data == null) return;
        String weaponAnimation = data.data.bg_animation;
        if (TextUtils.isEmpty(weaponAnimation)) return;
        PKResourceManager.getInstance().getResourceFile(weaponAnimation).subscribe(file -> {
            playWeaponUpgradeAnimation(data, parent, file);
        });
    }

    /**
     * The same parent is used to play the view and, in the view's finish callback, to recycle it,
     * so the view leaves the group it was added to.
     */
    private void playWeaponUpgradeAnimation(ClubGvgWeaponUpgradeModel data, ViewGroup parent, File file) {
        SVGADynamicEntity dynamicEntity = buildWeaponParams(data);

        SVGAImageView svgaImageView = createWeaponSvgaView(parent);
        if (svgaPlayUtil != null) {
            svgaPlayUtil.playSvga(file, svgaImageView, dynamicEntity, parent);
        }
    }

    /**
     * 游戏结束动画
     */
    public void showGameEndAnimation(ClubGvgGameEndModel data, AudioClubCallbacks.AnimatorFinishListener listener) {
        if (data == null) return;
        String cartoon = data.cartoon;
        if (TextUtils.isEmpty(cartoon)) return;

        PKResourceManager.getInstance().getResourceFile(cartoon).subscribe(file -> {
            playGameEndAnimation(data, listener, file);
        });
    }

    /**
     * The listener is attached to the view here and fires only after the view has been recycled at
     * the end of playback.
     */
    private void playGameEndAnimation(ClubGvgGameEndModel data, AudioClubCallbacks.AnimatorFinishListener listener, File file) {
        SVGADynamicEntity dynamicEntity = buildGameEndParams(data);
        SVGAImageView svgaImageView = createGameEndSvgaView(listener);
        if (svgaPlayUtil != null) {
            svgaPlayUtil.playSvga(file, svgaImageView, dynamicEntity, container);
        }
    }

    /**
     * 复活动画
     */
    public void showRevivalAnimation(ClubGvgRevivalModel data) {
        if (data == null) return;
        String cartoon = data.cartoon;
        if (TextUtils.isEmpty(cartoon)) return;

        PKResourceManager.getInstance().getResourceFile(cartoon).subscribe(file -> {
            playRevivalAnimation(data, file);
        });
    }

    private void playRevivalAnimation(ClubGvgRevivalModel data, File file) {
        SVGADynamicEntity dynamicEntity = buildRevivalParams(data);
        SVGAImageView svgaImageView = createRevivalSvgaView();
        if (svgaPlayUtil != null) {
            svgaPlayUtil.playSvga(file, svgaImageView, dynamicEntity, container);
        }
    }

    /**
     * Returns null and logs when release has already cleared the context.
     */
    private SVGAImageView createRevivalSvgaView() {
        if (context == null) {
            ClubLogger.log("ClubGvgAnimationManager", "mContext is null");
            return null;
        }

        // 创建SVGA播放View
        SVGAImageView svgaImageView = new SVGAImageView(context);

        // 设置动画播放次数
        svgaImageView.setLoops(1);
        // With one loop, onFinished runs once, and the view is recycled from the container it was
        // played in.
        svgaImageView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                if (svgaPlayUtil != null) {
                    svgaPlayUtil.recycleSvgaView(svgaImageView, container);
                } else {
                    releaseSvgaView(svgaImageView, container);
                }
                ClubLogger.log("ClubGvgAnimationManager", "showWinnerAnimation onFinished");
            }
        });

        return svgaImageView;
    }

    private SVGADynamicEntity buildRevivalParams(ClubGvgRevivalModel data) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // The player's photo fills the slot named "avatar" in the revival animation.
        if (data != null) dynamicEntity.setDynamicImage(data.photo, "avatar");
        return dynamicEntity;
    }

    /**
     * Bold 32px paint for the winner title; the ARGB call comes last, so it sets the color the
     * text is drawn in.
     */
    private TextPaint createTitlePaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(32F);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.parseColor("#E8DCC0"));
        textPaint.setARGB(255, 255, 255, 255);
        return textPaint;
    }

    /**
     * 22px non-bold paint for the MVP line.
     */
    private TextPaint createSubtitlePaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(22);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(false);
        textPaint.setARGB(255, 255, 255, 255);
        return textPaint;
    }

    /**
     * Puts the winning team's title into slot "content1" and the winners' avatars and MVP line
     * into the other slots; a null model yields an empty entity.
     */
    private SVGADynamicEntity buildGameEndParams(ClubGvgGameEndModel data) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        if (data != null) {
            TextPaint textPaint = createTitlePaint();
            String title = "";
            // 1 为蓝队，2 为红队
            if (data.winner == 1) {
                title = "-恭喜蓝队获胜-";
            } else if (data.winner == 2) {
                title = "-恭喜红队获胜-";
            }
            // This is set for every non-null model, whatever the winner value.
            dynamicEntity.setDynamicText(title, textPaint, "content1");

            fillWinnerAvatars(dynamicEntity, data);
        }
        return dynamicEntity;
    }

    private SVGADynamicEntity buildWeaponParams(ClubGvgWeaponUpgradeModel data) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        if (data != null && data.data != null) {
            dynamicEntity.setDynamicImage(data.data.icon, "weapon");
        }
        return dynamicEntity;
    }

    /**
     * Fills up to four avatar slots by list position and writes the MVP line to "content2". For
     * example, with five users where users[1] and users[4] are MVPs, avatar1 to avatar4 get the
     * photos of users[0] to users[3], the fifth photo is not shown, and the text names users[4],
     * since a later MVP replaces an earlier one.
     */
    private SVGADynamicEntity fillWinnerAvatars(SVGADynamicEntity dynamicEntity, ClubGvgGameEndModel data) {
        TextPaint textPaint = createSubtitlePaint();
        List<ClubGvgGameEndModel.WinnerModel> winnerGroups = data.users;
        // On an empty user list this returns before any slot is set; buildGameEndParams does not
        // read the result, so the entity still carries the title.
        if (CollectionUtils.isEmpty(winnerGroups) || dynamicEntity == null) return null;
        ClubGvgGameEndModel.WinnerModel mvp = null;

        for (int i = 0; i < winnerGroups.size(); i++) {
            ClubGvgGameEndModel.WinnerModel winner = winnerGroups.get(i);
            // Every user is checked, including those past the fourth, so the last MVP in the list
            // is the one named.
            if (winner.isMvp()) {
                mvp = winner;
            }
            if (i == 0) {
                dynamicEntity.setDynamicImage(winner.photo, "avatar1");
            }
            if (i == 1) {
                dynamicEntity.setDynamicImage(winner.photo, "avatar2");
            }

            if (i == 2) {
                dynamicEntity.setDynamicImage(winner.photo, "avatar3");
            }
            if (i == 3) {
                dynamicEntity.setDynamicImage(winner.photo, "avatar4");
            }
        }

        if (mvp != null) {
            dynamicEntity.setDynamicText("@" + mvp.nic + " 选择惩罚", textPaint, "content2");
        }
        return dynamicEntity;
    }

    /**
     * Used for the game-start animation; unlike the other finish callbacks, this one logs nothing.
     */
    private SVGAImageView createWinnerSvgaView() {
        if (context == null) {
            ClubLogger.log("ClubGvgAnimationManager", "mContext is null");
            return null;
        }

        // 创建SVGA播放View
        SVGAImageView svgaImageView = new SVGAImageView(context);

        // 设置动画播放次数
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                if (svgaPlayUtil != null) {
                    svgaPlayUtil.recycleSvgaView(svgaImageView, container);
                } else {
                    releaseSvgaView(svgaImageView, container);
                }
            }
        });

        return svgaImageView;
    }

    /**
     * Same as the other view factories, except that the finish callback recycles the view from the
     * given parent rather than from the container.
     */
    private SVGAImageView createWeaponSvgaView(ViewGroup parent) {
        if (context == null) {
            ClubLogger.log("ClubGvgAnimationManager", "mContext is null");
            return null;
        }

        // 创建SVGA播放View
        SVGAImageView svgaImageView = new SVGAImageView(context);

        // 设置动画播放次数
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                if (svgaPlayUtil != null) {
                    svgaPlayUtil.recycleSvgaView(svgaImageView, parent);
                } else {
                    releaseSvgaView(svgaImageView, parent);
                }
            }
        });

        return svgaImageView;
    }

    private SVGAImageView createGameEndSvgaView(AudioClubCallbacks.AnimatorFinishListener listener) {
        if (context == null) {
            ClubLogger.log("ClubGvgAnimationManager", "mContext is null");
            return null;
        }

        // 创建SVGA播放View
        SVGAImageView svgaImageView = new SVGAImageView(context);

        // 设置动画播放次数
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                if (svgaPlayUtil != null) {
                    svgaPlayUtil.recycleSvgaView(svgaImageView, container);
                } else {
                    releaseSvgaView(svgaImageView, container);
                }
                ClubLogger.log("ClubGvgAnimationManager", "showWinnerAnimation onFinished");
                if (listener != null) {
                    listener.onAnimatorFinish();
                }
            }
        });

        return svgaImageView;
    }

    /**
     * Clears the drawable, stops the animation and detaches the view; a null parent leaves the
     * view in place.
     */
    public void releaseSvgaView(SVGAImageView svgaImageView, ViewGroup parent) {
        if (svgaImageView != null) {
            svgaImageView.setImageDrawable(null);
            svgaImageView.stopAnimation();
            svgaImageView.clearAnimation();
            if (parent != null) {
                parent.removeView(svgaImageView);
            }
        }
    }

    /**
     * Releases the play util and drops the context and container; views still playing then fall
     * back to releaseSvgaView with a null container.
     */
    public void release() {
        if (svgaPlayUtil != null) {
            svgaPlayUtil.release();
            svgaPlayUtil = null;
        }
        container = null;
        context = null;
    }
}
