/*
 * Renders one seat of a GvG voice-room match: a portrait with mute and breathing-light state, a
 * name and score panel, an ace badge, a dying overlay, and three SVGA layers for being attacked,
 * weapon effects and death. onGvgUserClick binds a seat entity and an optional game model and
 * picks each overlay from the model's status, while resetView returns the seat to its empty state.
 * Weapon effects run as a chain: onLinkEnd plays weapon_pk once, and its finish callback calls
 * onSeatChanged to repeat weapon_rest. The URL stored as attackView's tag stops the same effect
 * from restarting. Parsed drawables are cached in svgaCache, which is emptied on detach, when the
 * parsers are also released.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.svga.ClubSvgaCallback;
import com.quavatro.cyvozo.business.audio.club.svga.ClubSvgaParser;
import com.quavatro.cyvozo.business.audio.gvg.view.GvgLinkUserDyingView;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameLinkDataModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameUserModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.CommonHeadView;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkViewCallback;
import com.quavatro.cyvozo.business.room.roompk.util.SvgaAnimationAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;

/**
 * 个人信息空间
 */

public class GvgLinkUserView extends CustomBaseViewFrameLayout implements View.OnClickListener, UnionLinkViewCallback {

    /**
     * Seat badge drawables indexed by the 0-based position, so position must stay within 0 to 7;
     * initViews reads positionImages[position] with no range check.
     */
    private static int[] positionImages = {
            R.drawable.gvg_user_position1,
            R.drawable.gvg_user_position2,
            R.drawable.gvg_user_position3,
            R.drawable.gvg_user_position4,
            R.drawable.gvg_user_position5,
            R.drawable.gvg_user_position6,
            R.drawable.gvg_user_position7,
            R.drawable.gvg_user_position8
    };

    /**
     * Receives taps on the info panel and the portrait; onClick skips each callback while this is
     * null.
     */
    private AudioClubCallbacks.LinkSlotListener clickListener;
    /**
     * Seat bound by onGvgUserClick; setStatus and setMuteState dereference it directly, so they
     * must only run after a seat is bound.
     */
    private MicSlotEntity linkInfo;
    /**
     * Game state for the bound user, or null; onClick and showDeath branch on it.
     */
    private ClubGvgGameUserModel userModel;

    private int position;  // 这个position是从0开始的
    private TextView emptyText;
    private CommonHeadView headView;
    private ImageView aceView;
    private GvgUserInfoView infoView;
    private GvgLinkUserDyingView dyingView;
    private SVGAImageView deathView;
    private SVGAImageView beAttackView;
    private SVGAImageView attackView;

    private ClubSvgaParser beAttackParser;
    private ClubSvgaParser attackParser;
    private ClubSvgaParser deathParser;
    /**
     * Drawables keyed by asset file name or URL and shared by all three animation layers, so a
     * repeated effect is played from memory instead of being parsed again.
     */
    private HashMap<String, SVGADrawable> svgaCache = new HashMap<>();
    /**
     * Guards clearHorn against overlapping hit animations; it is set when one starts and cleared
     * only in onLinkStart.
     */
    boolean isBeAttacking = false;

    public void setiClickLinkUserView(AudioClubCallbacks.LinkSlotListener clickLinkUserView) {
        this.clickListener = clickLinkUserView;
    }

    /**
     * True while the one-shot weapon_pk effect owns attackView; it blocks onLinkEnd and
     * onSeatChanged from replacing that effect until the finish callback or onMicStateChanged
     * clears it.
     */
    private boolean isShowAttack = false;
    /**
     * Last non-null link model; the weapon URLs are read from it each time an effect is requested.
     */
    private ClubGvgGameLinkDataModel linkDataModel=null;

    public GvgLinkUserView(Context context) {
        super(context);
    }

    public GvgLinkUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLinkValueText(int value) {
        if (this.infoView != null) {
            this.infoView.setLinkValueText(value);
        }
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UnionLink_UserView);
        // position must be read here before getLayoutId and initViews use it; when the attribute
        // is absent it defaults to 1, the second seat.
        this.position = ta.getInt(R.styleable.UnionLink_UserView_unionPosition, 1);
        ta.recycle();
    }

    @Override
    protected int getLayoutId() {
        // Seats 0 to 3 use gvg_user_view and the rest use gvg_user_right_view, e.g. position 5
        // gets the right-side layout.
        return this.position < 4 ? R.layout.gvg_user_view : R.layout.gvg_user_right_view;
    }

    @Override
    protected void initViews() {
        // Lets child views such as the SVGA overlays draw beyond their own bounds.
        this.setClipChildren(false);

        this.headView = this.findViewById(R.id.commonHeadView);
        this.headView.setOnClickListener(this);
        this.headView.setPositionImage(positionImages[position]);

        this.emptyText = findViewById(R.id.user_layout_empty_text);

        this.aceView = this.findViewById(R.id.ace_view);

        this.infoView = this.findViewById(R.id.userInfoView);
        // The info panel shows position + 1, so the seat label is 1-based.
        this.infoView.setHostIndex(this.position);
        this.infoView.setOnClickListener(this);

        this.dyingView = this.findViewById(R.id.userDyingView);

        this.deathView = this.findViewById(R.id.img_death);

        // 被攻击动画
        this.beAttackView = this.findViewById(R.id.svga_beAttack);
        // The hit effect plays once; on finishing, onLinkStart hides the layer and clears
        // isBeAttacking so the next clearHorn can play again.
        this.beAttackView.setLoops(1);
        this.beAttackView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                GvgLinkUserView.this.onLinkStart();
            }
        });

        // 攻击动画
        this.attackView = findViewById(R.id.svga_attack);
    }

    @Override
    public MicSlotEntity getLinkInfo() {
        return this.linkInfo;
    }

    @Override
    public void setStatus(boolean isShow) {
        if (this.headView == null)
            return;
        if (isShow) {
            // Relies on linkInfo and its user being bound, and passes the user's gender to the
            // head view.
            headView.showBreathLight(linkInfo.user.gender);
        } else {
            headView.hideBreathLight();
        }
    }

    @Override
    public void setMuteState(int value) {
        // Stores the state on the bound entity first, so linkInfo must be set; the head view
        // treats a muteState of 1 as muted.
        this.linkInfo.muteState = value;
        if (this.headView != null) {
            this.headView.setMuteState(linkInfo.muteState == 1);
        }
    }

    @Override
    public void onGvgUserClick(MicSlotEntity entity, ClubGvgGameUserModel modelUser) {
        // Both references are replaced even when the entity is empty, so later taps in onClick
        // report the new, possibly null, values.
        this.linkInfo = entity;
        this.userModel = modelUser;
        if (this.linkInfo != null && this.linkInfo.user != null) {
            this.emptyText.setVisibility(View.GONE);

            if (this.infoView != null) {
                this.infoView.setVisibility(View.VISIBLE);
                this.infoView.bindLinkInfo(this.linkInfo);
            }

            if (this.headView != null) {
                this.headView.setImage(entity.user.portrait, (entity.user.gender));
                this.headView.setMuteState(this.linkInfo.muteState == 1);
            }
            // Without a game model the seat shows a score of 0 and no dying, death or ace overlay.
            if (modelUser == null) {
                this.setLinkValueText(0);
                this.clearDeathAnimation();
                this.hideDyingAnimation();
                this.aceView.setVisibility(View.GONE);
            } else {
                setLinkValueText(modelUser.score);//更新PK分数
                if (modelUser.status == 1) {//危险
                    // The dying and death overlays stay mutually exclusive, because each branch
                    // clears the other before showing its own.
                    this.clearDeathAnimation();
                    this.showDyingAnimation();
                } else if (modelUser.status == 2) {//死亡
                    this.hideDyingAnimation();
                    this.showDeath();
                } else {//存活
                    this.hideDyingAnimation();
                    this.clearDeathAnimation();
                }
                this.aceView.setVisibility(modelUser.ace == 1 ? View.VISIBLE : View.GONE);
            }
        } else {
            // A null entity, or an entity with no user, empties the seat.
            this.resetView();
        }
    }

    @Override
    public void clearLink() {
        this.resetView();
    }

    /**
     * Returns every overlay to idle: onLinkStart stops the hit effect and resets isBeAttacking,
     * and onMicStateChanged stops the weapon effects and clears the displayed-URL tag.
     */
    private void resetView() {
        this.emptyText.setVisibility(View.VISIBLE);
        if (this.headView != null) {
            this.headView.clear();
        }
        if (this.infoView != null) {
            this.infoView.setVisibility(View.GONE);
        }
        this.aceView.setVisibility(View.GONE);

        this.hideDyingAnimation();

        this.clearDeathAnimation();

        this.onLinkStart();

        this.onMicStateChanged();
    }

    /**
     * Converts the 0-based position to the 1-based index sent to listeners, e.g. position 3
     * becomes 4.
     */
    private int toDisplayIndex(int index) {
        return index + 1;
    }

    @Override
    public void onClick(View v) {
        // Info panel taps select the slot; portrait taps send the 1-based index, plus the user's
        // status when a game model is bound.
        if (v.getId() == R.id.userInfoView) {
            if (this.clickListener != null) {
                this.clickListener.onLinkSlotSelected(linkInfo);
            }
        } else if (v.getId() == R.id.commonHeadView) {
            if (this.clickListener != null) {
                if (userModel != null) {
                    this.clickListener.onLinkSlotUpdated(linkInfo, toDisplayIndex(position), userModel.status);
                } else {
                    this.clickListener.onLinkSlotChanged(linkInfo, toDisplayIndex(position));
                }

            }
        }
    }

    public void showDyingAnimation() {
        this.dyingView.setVisibility(View.VISIBLE);
        this.dyingView.startDying();

    }

    public void hideDyingAnimation() {
        this.dyingView.setVisibility(View.GONE);
        this.dyingView.stopDying();
    }


    public void showDeath() {
        IKLog.info("GvgLinkUserView","showDeath: ");
        // Does nothing until a game model is bound, since the death effect URL comes from its
        // dead_cartoon.
        if(userModel != null){
            startDeathAnimation(userModel.dead_cartoon);
        }
    }

    public void clearDeathAnimation() {
        // Stops the effect, drops the drawable and hides the layer; the GONE state also makes a
        // death parse still in progress discard its result.
        deathView.stopAnimation();
        deathView.clearAnimation();
        deathView.setImageDrawable(null);
        deathView.setVisibility(View.GONE);
    }

    @Override
    public void clearHorn() {
        // Ignored while a hit animation is running, so repeated calls do not restart it.
        if (isBeAttacking)
            return;
        isBeAttacking = true;
        // The hit effect is a bundled asset cached under its file name, so only the first
        // successful call parses it.
        SVGADrawable bitmap = svgaCache.get("gvg_user_beattack.svga");
        if (bitmap != null) {
            playBeAttackAnimation(bitmap);
        } else {
            if (beAttackParser == null) {
                beAttackParser = new ClubSvgaParser(getContext());
            }
            beAttackParser.parseFromAssets("gvg_user_beattack.svga", new ClubSvgaCallback() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoItem) {
                    SVGADrawable bitmap = new SVGADrawable(svgaVideoItem);
                    svgaCache.put("gvg_user_beattack.svga", bitmap);
                    playBeAttackAnimation(bitmap);
                }

                @Override
                public void onError() {
                    ClubLogger.log("GvgLinkUserView", "showBeAttack Error");
                }
            });
        }
    }

    /**
     * 播放被攻击动画
     */
    private void playBeAttackAnimation(SVGADrawable svga) {
        if (beAttackView == null)
            return;
        if (beAttackView.getVisibility() != View.VISIBLE) {
            beAttackView.setVisibility(View.VISIBLE);
        }
        beAttackView.setImageDrawable(svga);
        beAttackView.startAnimation();
    }

    @Override
    public void onLinkStart() {
        // Clears the flag so clearHorn can start a new hit, then stops and hides the hit layer.
        isBeAttacking = false;
        beAttackView.stopAnimation();
        beAttackView.clearAnimation();
        beAttackView.setImageDrawable(null);
        beAttackView.setVisibility(View.GONE);
    }

    @Override
    public void setClubGvgGameLinkDataModel(ClubGvgGameLinkDataModel gameLinkDataModel) {
        // Null models are ignored, which keeps the previous weapon URLs.
        if(gameLinkDataModel==null)
            return;
        linkDataModel = gameLinkDataModel;
    }

    @Override
    public void onLinkEnd() {
        if (linkDataModel == null || StringUtils.isBlank(linkDataModel.weapon_pk)) return;
        String url = linkDataModel.weapon_pk;
        IKLog.verbose("GvgLinkUserView 11 showAttack slt " + toDisplayIndex(position) + " showWeaponPkSvga 进攻动画" + linkDataModel.level + " " + url);
        String dispUrl = getPkSvgaDisplayUrl();
        IKLog.verbose("GvgLinkUserView 12 showAttack slt " + toDisplayIndex(position) + " isShowAttack " + isShowAttack + " disUrl:" + dispUrl);
        //刚才没有显示这个特效
        if (url.compareTo(dispUrl) != 0 && isShowAttack == false) {
            isShowAttack = true;
            // Passing true plays the effect once and installs the callback that chains to
            // weapon_rest.
            startAttackAnimation(url, true);
        }
    }

    @Override
    public void onSeatChanged() {
        if (linkDataModel == null || StringUtils.isBlank(linkDataModel.weapon_rest)) return;
        String url = linkDataModel.weapon_rest;
        IKLog.verbose("GvgLinkUserView 21 showAttack slt " + toDisplayIndex(position) + " showWeaponRestSvga 悬浮动画" + linkDataModel.level + " " + url);
        String dispUrl = getPkSvgaDisplayUrl();
        IKLog.verbose("GvgLinkUserView 22 showAttack slt " + toDisplayIndex(position) + " isShowAttack " + isShowAttack + " disUrl:" + dispUrl);
        //刚才没有显示这个特效
        if (url.compareTo(dispUrl) != 0 && isShowAttack == false) {
            startAttackAnimation(url, false);
        }
    }

    private String getPkSvgaDisplayUrl() {
        // Reads the URL last set as attackView's tag; an unset tag yields an empty string, so any
        // non-blank URL counts as different.
        Object tag = attackView.getTag();
        String dispUrl = "";
        if (tag != null) {
            dispUrl = (String) tag;
        }
        return dispUrl;
    }


    private void startDeathAnimation(final String url) {
        deathView.setVisibility(VISIBLE);
        // Loops of 0 repeat the death effect until clearDeathAnimation stops it.
        deathView.setLoops(0);
        IKLog.verbose("GvgLinkUserView","startDeathAnimation url:"+url);
        SVGADrawable bitmap = svgaCache.get(url);
        if (bitmap != null) {
            playDeathAnimation(bitmap);
        } else {
            try {
                if (deathParser == null) {
                    deathParser = new ClubSvgaParser(getContext());
                }
                deathParser.parseFromUrl(url, new ClubSvgaCallback() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        IKLog.info("GvgLinkUserView","startDeathAnimation onComplete: ");
                        if (deathView == null)
                            return;
                        // A parse that finishes after clearDeathAnimation hid the layer is dropped
                        // and not cached, so a seat that is no longer dead does not show the
                        // effect.
                        if (deathView.getVisibility() != View.VISIBLE)
                            return;
                        SVGADrawable bitmap = new SVGADrawable(videoItem);
                        svgaCache.put(url, bitmap);
                        playDeathAnimation(bitmap);
                    }

                    @Override
                    public void onError() {
                        ClubLogger.log("GvgLinkUserView", "startDeathAnimation Error");
                    }
                });
            } catch (Exception e) {
                // Parse failures are only logged; the layer stays visible but has no drawable.
                ClubLogger.log("GvgLinkUserView", "startDeathAnimation Error:" + e.getMessage());
            }
        }
    }

    private void startAttackAnimation(final String url, final boolean loop) {
        attackView.setVisibility(VISIBLE);
        // The tag records the URL before parsing finishes, so a second request for the same URL
        // during the parse is skipped.
        attackView.setTag(url);

        // true gives a single play for weapon_pk; false gives 0 loops, an endless repeat for
        // weapon_rest.
        attackView.setLoops(loop ? 1 : 0);
        IKLog.verbose("GvgLinkUserView 31 showAttack slt " + toDisplayIndex(position) + " loop:" + (loop ? 1 : 0) + " isShowAttack:" + isShowAttack + " url:" + url);
        SVGADrawable bitmap = svgaCache.get(url);
        if (bitmap != null) {
            playAttackAnimation(bitmap, url, loop);
        } else {
            try {
                if (attackParser == null) {
                    attackParser = new ClubSvgaParser(getContext());
                }
                attackParser.parseFromUrl(url, new ClubSvgaCallback() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        if (attackView == null)
                            return;
                        // The result is dropped if onMicStateChanged made the layer invisible
                        // during parsing.
                        if (attackView.getVisibility() != View.VISIBLE)
                            return;
                        SVGADrawable bitmap = new SVGADrawable(videoItem);
                        svgaCache.put(url, bitmap);
                        playAttackAnimation(bitmap, url, loop);
                    }

                    @Override
                    public void onError() {
                        ClubLogger.log("GvgLinkUserView", "startAttackAnimation Error");
                    }
                });
            } catch (Exception e) {
                ClubLogger.log("GvgLinkUserView", "startAttackAnimation Error:" + e.getMessage());
            }
        }
    }

    private void playDeathAnimation(SVGADrawable bitmap) {
        IKLog.info("GvgLinkUserView","playDeathAnim: "+bitmap);
        deathView.setImageDrawable(bitmap);
        deathView.setVisibility(VISIBLE);
        deathView.startAnimation();
    }

    private void playAttackAnimation(SVGADrawable bitmap, String url, boolean loop) {
        // Clears any running view animation before swapping in the new drawable.
        attackView.clearAnimation();
        attackView.setImageDrawable(bitmap);
        attackView.startAnimation();

        IKLog.verbose("GvgLinkUserView 32 showAttack slt " + toDisplayIndex(position) + " startAnimation url:" + url);

        // Only the one-shot effect gets a finish callback, which resets isShowAttack and calls
        // onSeatChanged so weapon_rest takes over; the rest effect removes the callback so a stale
        // one does not fire.
        if (loop) {
            attackView.setCallback(new SvgaAnimationAdapter() {
                @Override
                public void onFinished() {
                    IKLog.verbose("GvgLinkUserView 33 showAttack slt " + toDisplayIndex(position) + " isShowAttack:" + isShowAttack);
                    // No rest effect follows when no seat entity is bound.
                    if (linkInfo == null) {
                        return;
                    }
                    isShowAttack = false;
                    onSeatChanged();
                }
            });
        } else {
            attackView.setCallback(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the cached drawables and releases each parser that was created.
        if (svgaCache != null) {
            svgaCache.clear();
        }
        if(deathParser != null){
            deathParser.release();
        }
        if(attackParser != null){
            attackParser.release();
        }
        if(beAttackParser != null){
            beAttackParser.release();
        }
    }

    @Override
    public void onMicStateChanged() {
        if (attackView == null)
            return;
        // Resetting the tag to empty lets the next onLinkEnd or onSeatChanged start its effect
        // again, and clearing isShowAttack stops the rest effect from being blocked.
        isShowAttack = false;
        attackView.setTag("");
        attackView.setVisibility(INVISIBLE);
        attackView.setImageDrawable(null);
        attackView.stopAnimation();
        attackView.clearAnimation();
    }
}
