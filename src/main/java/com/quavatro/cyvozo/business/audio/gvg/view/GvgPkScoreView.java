/*
 * Draws a two-sided group battle scoreboard: a progress bar, score and level per side, a weapon
 * image or SVGA animation per side, a status line, a countdown timer and two join buttons.
 * updateGameState is the entry point; it passes one state model through progress, status, weapon
 * and timer updates and then redraws the join labels from AudioLinkStateManager. The timer logic
 * shares countdownSeconds, lastCountdown, isInProgress and isLowTimeWarned between updateTimer,
 * startCountDown and the running CountDownTimer callbacks. While attached to a window the view is
 * registered on EventBus, so LinkStateEvent redraws the join labels, and taps on a join button
 * post a ClubApplyLinkEvent. release() cancels the timer and stops both animations.
 */
package com.quavatro.cyvozo.business.audio.gvg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.domain.event.LinkStateEvent;
import com.quavatro.cyvozo.business.audio.club.fight.view.LeftNodeProgressBar;
import com.quavatro.cyvozo.business.audio.club.fight.view.RightNodeProgressBar;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioLinkStateManager;
import com.quavatro.cyvozo.business.audio.gvg.event.ClubApplyLinkEvent;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameLinkDataModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStateModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgLevelModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GvgPkScoreView extends CustomBaseViewRelative implements View.OnClickListener {

    /**
     * Holds the drawable from the most recent SVGA decode; both sides write it, so it refers to
     * whichever side's decode finished last.
     */
    private SVGADrawable svgaDrawable;
    /**
     * Passed to showSvgaIfChanged as the previous URL; a cartoon URL equal to this value is not
     * decoded again.
     */
    private String lastLeftCartoon = "";
    private String lastRightCartoon = "";
    /**
     * Last value that started a timer; startCountDown returns early when asked for this value
     * again, and it is reset to 0 when a timer finishes or the game returns to status 0.
     */
    private int lastCountdown = 0;
    /**
     * Remaining whole seconds, updated by each timer tick; startCountDown compares new server
     * values against it.
     */
    private long countdownSeconds = 0;
    private CountDownTimer countDownTimer = null;
    /**
     * True while the status is 1; onTick turns the text red only in that state, so the punishment
     * countdown keeps its own colour.
     */
    private boolean isInProgress = true;
    /**
     * Records that the red low-time colour has been applied, so onTick sets it only on the first
     * tick at or below 30 seconds.
     */
    private boolean isLowTimeWarned = false;

    /** 申请连线 */
    private View joinLeftLayout;
    private View joinRightLayout;
    private TextView joinLeftText;
    private TextView joinRightText;

    /** 动画 */
    private View weaponLeftLayout;
    private SimpleDraweeView weaponLeftImage;
    private SVGAImageView weaponLeftSvga;
    private View weaponRightLayout;
    private SimpleDraweeView weaponRightImage;
    private SVGAImageView weaponRightSvga;

    /** 进度条 */
    private LeftNodeProgressBar leftProgressBar;
    private RightNodeProgressBar rightProgressBar;

    /** 界面 */
    private TextView timerText;
    private TextView scoreLeftText;
    private TextView scoreRightText;
    private TextView rankLeftText;
    private TextView rankRightText;

    private TextView punishText;
    private SimpleDraweeView pkStatusImage;
    private TextView pkStatusText;
    private View pkStatusLayout;

    private SimpleDateFormat timeFormat;
    /**
     * Called from onClick when the status layout is tapped; when it is null, the tap does nothing.
     */
    private AudioClubCallbacks.SimpleCallback pkStatusListener;

    public GvgPkScoreView(Context context) {
        super(context);
    }

    public GvgPkScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.gvg_pk_score_view;
    }

    @Override
    protected void initViews() {
        // Only the two join layouts and the status layout get this view as click listener; onClick
        // routes by view id.
        joinLeftLayout = findViewById(R.id.lay_join_left);
        joinLeftLayout.setOnClickListener(this);

        joinRightLayout = findViewById(R.id.lay_join_right);
        joinRightLayout.setOnClickListener(this);

        joinLeftText = findViewById(R.id.txt_join_left);
        joinRightText = findViewById(R.id.txt_join_right);

        weaponLeftLayout = findViewById(R.id.lay_weapon_left);
        weaponLeftImage = findViewById(R.id.sdv_weapon_left);
        weaponLeftSvga = findViewById(R.id.svga_weapon_left);

        weaponRightLayout = findViewById(R.id.lay_weapon_right);
        weaponRightImage = findViewById(R.id.sdv_weapon_right);
        weaponRightSvga = findViewById(R.id.svga_weapon_right);

        leftProgressBar = findViewById(R.id.progress_score_left);
        rightProgressBar = findViewById(R.id.progress_score_right);

        timerText = findViewById(R.id.txt_timer);
        // One typeface instance is loaded from assets and shared by the timer, both scores and
        // both level labels.
        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        timerText.setTypeface(typeface);
        scoreLeftText = findViewById(R.id.txt_score_left);
        scoreLeftText.setTypeface(typeface);
        scoreRightText = findViewById(R.id.txt_score_right);
        scoreRightText.setTypeface(typeface);
        rankLeftText = findViewById(R.id.txt_rank_left);
        rankLeftText.setTypeface(typeface);
        rankRightText = findViewById(R.id.txt_rank_right);
        rankRightText.setTypeface(typeface);

        pkStatusLayout = findViewById(R.id.pk_status_layout);
        punishText = findViewById(R.id.txt_pk_status_punish);
        pkStatusImage = findViewById(R.id.sdv_pk_status);
        pkStatusText = findViewById(R.id.txt_pk_status);

        // Used to print a remaining duration in milliseconds as minutes and seconds; with a
        // whole-hour zone offset, 125000 ms prints "02:05", and durations of an hour or more wrap,
        // so 3725000 ms also prints "02:05".
        timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));

        pkStatusLayout.setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener; passing null turns off the status-tap callback.
     */
    public void setPkStatusViewListener(AudioClubCallbacks.SimpleCallback listener) {
        this.pkStatusListener = listener;
    }

    /**
     * A null model is ignored and nothing is redrawn. refreshLinkState does not use the model; it
     * reads the link manager, so the join labels also refresh on every game update.
     */
    public void updateGameState(ClubGvgGameStateModel gameStateModel) {
        if (gameStateModel == null) return;

        // 计算进度条
        updateProgress(gameStateModel);

        // 状态处理
        updateStatus(gameStateModel);

        updateWeapon(gameStateModel);

        updateTimer(gameStateModel);

        refreshLinkState();
    }

    /**
     * Chooses each side's label from the manager's mode, state and pending state. In mode zero
     * both sides show the light "加入" and can be tapped; in all other cases both labels are grey,
     * with the side picked by getState() marked as applied or joined.
     */
    public void refreshLinkState() {
        /** 申请连线 */
        if (AudioLinkStateManager.getInstance().isModeZero()) {
            setLinkNotApply(joinLeftText);
            setLinkNotApply(joinRightText);
        } else if (AudioLinkStateManager.getInstance().isModeOne()) {
            // A state of 1 picks the left side; any other value picks the right side.
            if (AudioLinkStateManager.getInstance().getState() == 1) {
                setLinkAppled(joinLeftText);
                setLinkUnOper(joinRightText);
            } else {
                setLinkUnOper(joinLeftText);
                setLinkAppled(joinRightText);
            }
        } else {
            // Outside modes zero and one, a pending state of 0 shows both sides as plain grey
            // "加入"; any other value marks the chosen side as joined.
            if (AudioLinkStateManager.getInstance().getPendingState() == 0) {
                setLinkUnOper(joinLeftText);
                setLinkUnOper(joinRightText);
            } else {
                if (AudioLinkStateManager.getInstance().getState() == 1) {
                    setLinkLinking(joinLeftText);
                    setLinkUnOper(joinRightText);
                } else {
                    setLinkUnOper(joinLeftText);
                    setLinkLinking(joinRightText);
                }
            }
        }
    }

    /**
     * Only this helper uses the light colour; the other three use grey, which matches onClick
     * acting only in mode zero.
     */
    private void setLinkNotApply(TextView textView) {
        textView.setText("加入");
        textView.setTextColor(Color.parseColor("#E8DCC0"));
    }

    private void setLinkAppled(TextView textView) {
        textView.setText("已申请");
        textView.setTextColor(Color.parseColor("#666666"));
    }

    private void setLinkLinking(TextView textView) {
        textView.setText("已加入");
        textView.setTextColor(Color.parseColor("#666666"));
    }

    private void setLinkUnOper(TextView textView) {
        textView.setText("加入");
        textView.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Each side is updated only when its data is present; a missing side keeps its previous bar.
     */
    private void updateProgress(ClubGvgGameStateModel gameStateModel) {
        // 左侧
        if (gameStateModel.left != null) {
            setLeftProcessBar(gameStateModel.left);
        }
        if (gameStateModel.right != null) {
            setRightProcessBar(gameStateModel.right);
        }

    }

    /**
     * Maps score levels onto the bar. The range runs from the first level's min_score to the last
     * level's max_score, and each later level's start becomes a node offset from that minimum.
     * Example: levels 50–150 and 150–400 give a bar maximum of 350 and one node at 100, and a
     * score_total of 200 draws progress 150. With an empty list, the range is 0–100 with no nodes.
     */
    private void setLeftProcessBar(ClubGvgGameLinkDataModel gvgModel) {
        List<ClubGvgLevelModel> small_level_conf = gvgModel.small_level_conf;
        int min = 0, max = 100;
        List<Integer> nodeList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(small_level_conf)) {
            if (small_level_conf.size() < 1) {
                min = 0;
                max = 100;
            } else {
                min = small_level_conf.get(0).min_score;
                max = small_level_conf.get(small_level_conf.size() - 1).max_score;
            }

            // Nodes are added only when there are at least two levels; a level starting at or
            // below the minimum, such as the first one, adds no node.
            for (int i = 0; i < small_level_conf.size(); i++) {
                if (small_level_conf.size() > 1) {
                    ClubGvgLevelModel model = small_level_conf.get(i);
                    if (model.min_score > min) {
                        nodeList.add(model.min_score - min);
                    }
                }
            }
        }

        leftProgressBar.setProgressMax(max - min);
        leftProgressBar.setNodeList(nodeList);
        // Progress is measured from the first level's start, not from zero, matching the offsets
        // used for the nodes and the maximum.
        int newProgress = gvgModel.score_total - min;
        leftProgressBar.setProgress(newProgress);
    }

    /**
     * Same mapping as the left bar, applied to the right side's data and bar.
     */
    private void setRightProcessBar(ClubGvgGameLinkDataModel gvgModel) {
        int min = 0, max = 100;
        List<ClubGvgLevelModel> small_level_conf = gvgModel.small_level_conf;
        List<Integer> nodeList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(small_level_conf)) {
            nodeList.clear();
            if (small_level_conf.size() < 1) {
                min = 0;
                max = 100;
            } else {
                min = small_level_conf.get(0).min_score;
                max = small_level_conf.get(small_level_conf.size() - 1).max_score;
            }

            for (int i = 0; i < small_level_conf.size(); i++) {
                if (small_level_conf.size() > 1) {
                    ClubGvgLevelModel model = small_level_conf.get(i);
                    if (model.min_score > min) {
                        nodeList.add(model.min_score - min);
                    }
                }
            }
        }

        rightProgressBar.setProgressMax(max - min);
        rightProgressBar.setNodeList(nodeList);
        int newProgress = gvgModel.score_total - min;
        rightProgressBar.setProgress(newProgress);
    }

    /**
     * Sets the timer colour by status and feeds the countdown for that phase into startCountDown.
     * Status 1 uses countdown; any status other than 0 or 1 uses punish_countdown, clears
     * isInProgress and shows orange.
     */
    private void updateTimer(ClubGvgGameStateModel gameStateModel) {
        // Status 0 means not started. The timer is stopped and the display is reset, and so are
        // countdownSeconds and lastCountdown, so a later start with the same value runs again.
        if (gameStateModel.status == 0) {
            cancelCountDown();
            countdownSeconds = 0;
            lastCountdown = 0;
            timerText.setTextColor(Color.parseColor("#E8DCC0"));
            timerText.setText("00:00");
        } else if (gameStateModel.status == 1) {
            isInProgress = true;
            int leftSeconds = gameStateModel.countdown;
            // The first update at or below 30 seconds turns the text red. Any other update in this
            // status sets the light colour and clears the flag.
            if (!isLowTimeWarned && leftSeconds <= 30) {
                isLowTimeWarned = true;
                timerText.setTextColor(Color.parseColor("#FF0048"));
            } else {
                isLowTimeWarned = false;
                timerText.setTextColor(Color.parseColor("#E8DCC0"));
            }
            startCountDown(leftSeconds);
        } else {
            isInProgress = false;
            timerText.setTextColor(Color.parseColor("#FFA40B"));
            int leftSeconds = gameStateModel.punish_countdown;
            startCountDown(leftSeconds);
        }
    }

    /**
     * Restarts the timer only when the new value differs enough from what is already running.
     * Example: while ticking at 57, a server value of 58 (difference 1) is ignored, but 50
     * (difference 7) restarts at 50 seconds. From a reset state of 0, values 0, 1 and 2 never
     * start a timer.
     */
    public void startCountDown(int timeSeconds) {
        // Small differences between server time and local ticks are ignored, so the display does
        // not jump on every update.
        if (Math.abs(countdownSeconds - timeSeconds) < 3) return;
        // A value equal to the one that last started a timer is ignored, even if the ticks have
        // moved countdownSeconds away from it.
        if (lastCountdown == timeSeconds) return;
        lastCountdown = timeSeconds;
        countdownSeconds = timeSeconds;
        // The previous timer is cancelled before the new one is created, so only one timer writes
        // to timerText.
        cancelCountDown();
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncates to whole seconds, e.g. 45900 ms left gives 45; the next server value
                // is compared against this number.
                countdownSeconds = (int) (millisUntilFinished / 1000);
                if (isInProgress && !isLowTimeWarned && countdownSeconds <= 30) {
                    isLowTimeWarned = true;
                    timerText.setTextColor(Color.parseColor("#FF0048"));
                }
                timerText.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Clearing both values lets the next server countdown, even one equal to the last,
                // start a new timer.
                countdownSeconds = 0;
                lastCountdown = 0;
                timerText.setText("00:00");
            }
        };
        countDownTimer.start();
    }

    /**
     * Safe to call when no timer exists; the field is cleared so that a later cancel does nothing.
     */
    private void cancelCountDown() {
        IKLog.info("GvgPkCoreView", "cancelCountDown: ");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Shares the single timeFormat instance, so it is meant to be called from the main thread,
     * where the timer callbacks run.
     */
    private String formatTime(long millis) {
        return timeFormat.format(millis);
    }

    /**
     * Sets the status line and both score and level labels. The punishment text and icon are
     * hidden first and shown again only in the branch that needs them, so they never stay visible
     * from an earlier state.
     */
    private void updateStatus(ClubGvgGameStateModel stateModel) {
        punishText.setVisibility(GONE);
        pkStatusImage.setVisibility(GONE);
        // 状态
        if (stateModel.status == 0) {
            pkStatusText.setText("未开始");
        } else if (stateModel.status == 1) {
            pkStatusText.setText("团战中");
        } else {
            // After the battle, winner 0 shows the exchange-time text; any other winner shows the
            // punishment area, with a placeholder until punish_text is filled in.
            if (stateModel.winner == 0) {
                pkStatusText.setText("交流时间");
            } else {
                punishText.setVisibility(VISIBLE);
                if (StringUtils.isBlank(stateModel.punish_text)) {
                    pkStatusText.setText("未揭晓");
                } else {
                    // The punishment icon is shown only when its URL is not blank; otherwise only
                    // the text appears.
                    if (!StringUtils.isBlank(stateModel.punish_icon)) {
                        pkStatusImage.setVisibility(VISIBLE);
                        ImageLoader2.loadImage(stateModel.punish_icon, pkStatusImage);
                    }
                    pkStatusText.setText(stateModel.punish_text);
                }
            }
        }
        // 分数&级别
        if (stateModel.left != null) {
            // Scores and levels are written for each side present, whatever the status.
            IKLog.info("GvgPkCoreView", "handleScoreLevel: " + stateModel.left);
            scoreLeftText.setText(stateModel.left.score_total + "");
            rankLeftText.setText("LV." + stateModel.left.show_level);
        }

        if (stateModel.right != null) {
            IKLog.info("GvgPkCoreView", "handleScoreLevel: " + stateModel.right);
            scoreRightText.setText(stateModel.right.score_total + "");
            rankRightText.setText("LV." + stateModel.right.show_level);
        }
    }

    /**
     * Status 0 shows each side's icon, status 2 shows result badges, and any other status shows
     * either the icon or the animated cartoon depending on level.
     */
    private void updateWeapon(ClubGvgGameStateModel stateModel) {

        if (stateModel.status == 0) {
            weaponLeftSvga.setVisibility(GONE);
            weaponRightSvga.setVisibility(GONE);
            // When a side's icon is blank, its image is left as it was; only the animation is
            // hidden.
            if (stateModel.left != null && !StringUtils.isBlank(stateModel.left.icon)) {
                weaponLeftImage.setVisibility(VISIBLE);
                ImageLoader2.loadImage(stateModel.left.icon, weaponLeftImage, R.drawable.default_head);
            }
            if (stateModel.right != null && !StringUtils.isBlank(stateModel.right.icon)) {
                weaponRightImage.setVisibility(VISIBLE);
                ImageLoader2.loadImage(stateModel.right.icon, weaponRightImage, R.drawable.default_head);
            }
        } else if (stateModel.status == 2) {
            weaponLeftSvga.setVisibility(GONE);
            weaponRightSvga.setVisibility(GONE);
            weaponLeftImage.setVisibility(VISIBLE);
            weaponRightImage.setVisibility(VISIBLE);
            // Winner 1 means the left side won and 2 means the right side won; any other value
            // shows a draw on both sides.
            if (stateModel.winner == 1) {
                ImageLoader2.loadResource(weaponLeftImage, R.drawable.gvg_pk_win);
                ImageLoader2.loadResource(weaponRightImage, R.drawable.gvg_pk_lose);
            } else if (stateModel.winner == 2) {
                ImageLoader2.loadResource(weaponLeftImage, R.drawable.gvg_pk_lose);
                ImageLoader2.loadResource(weaponRightImage, R.drawable.gvg_pk_win);
            } else {
                ImageLoader2.loadResource(weaponLeftImage, R.drawable.gvg_pk_draw);
                ImageLoader2.loadResource(weaponRightImage, R.drawable.gvg_pk_draw);
            }
        } else {
            // A level below 1 with a non-blank icon shows the static icon; otherwise a non-blank
            // cartoon URL plays as SVGA. If neither holds, the side's views stay as they were.
            if (stateModel.left != null && stateModel.left.level < 1 && !StringUtils.isBlank(stateModel.left.icon)) {
                weaponLeftSvga.setVisibility(GONE);
                weaponLeftImage.setVisibility(VISIBLE);
                ImageLoader2.loadImage(stateModel.left.icon, weaponLeftImage, R.drawable.default_head);
            } else if (stateModel.left != null && !StringUtils.isBlank(stateModel.left.cartoon)) {
                weaponLeftSvga.setVisibility(VISIBLE);
                weaponLeftImage.setVisibility(GONE);
                showSvgaIfChanged(stateModel.left.cartoon, weaponLeftSvga, lastLeftCartoon);
            }
            if (stateModel.right != null && stateModel.right.level < 1 && !StringUtils.isBlank(stateModel.right.icon)) {
                weaponRightSvga.setVisibility(GONE);
                weaponRightImage.setVisibility(VISIBLE);
                ImageLoader2.loadImage(stateModel.right.icon, weaponRightImage, R.drawable.default_head);
            } else if (stateModel.right != null && !StringUtils.isBlank(stateModel.right.cartoon)) {
                weaponRightImage.setVisibility(GONE);
                weaponRightSvga.setVisibility(VISIBLE);
                showSvgaIfChanged(stateModel.right.cartoon, weaponRightSvga, lastRightCartoon);
            }
        }

    }

    /**
     * Skips decoding when the URL equals the given previous value; the comparison is made on
     * lastCartoon, which must not be null.
     */
    private void showSvgaIfChanged(String svgaUrl, SVGAImageView svgaView, String lastCartoon) {
        if (lastCartoon.equals(svgaUrl)) return;
        showSvga(svgaUrl, svgaView);
    }

    /**
     * Decodes the SVGA from a URL in the background and plays it on the given view when decoding
     * completes; blank URLs and null views are ignored.
     */
    private void showSvga(String svgaUrl, SVGAImageView svgaView) {
        if (StringUtils.isBlank(svgaUrl) || svgaView == null) return;
        // A new parser is built for each call, using the application context.
        SVGAParser parser = new SVGAParser(AppContext.getContext());
        try {
            parser.decodeFromURL(new URL(svgaUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoItem) {
                    if (svgaView != null) {
                        // Each decode that completes replaces the view's drawable and starts it
                        // playing, so the result that arrives last stays on screen.
                        svgaDrawable = new SVGADrawable(svgaVideoItem);
                        svgaView.setImageDrawable(svgaDrawable);
                        svgaView.startAnimation();
                    }
                }

                @Override
                public void onError() {
                    ClubLogger.log("GvgPkCoreView", "showSvga Error");
                }
            });
        } catch (Exception e) {
            // A malformed URL string makes the URL constructor throw; the error is logged and no
            // animation is shown.
            ClubLogger.log("GvgPkCoreView", "showSvga Error:" + e.getMessage());
        }
    }

    /**
     * Stops the countdown and both SVGA animations. EventBus registration is not changed here;
     * that happens on detach.
     */
    public void release() {
        cancelCountDown();
        if (weaponLeftSvga != null) {
            weaponLeftSvga.stopAnimation();
            weaponLeftSvga.clearAnimation();
        }
        if (weaponRightSvga != null) {
            weaponRightSvga.stopAnimation();
            weaponRightSvga.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.lay_weapon_left || id == R.id.lay_weapon_right) {

        } else if (id == R.id.lay_join_left) {
            if (AudioLinkStateManager.getInstance().isModeZero()) {
                // Direction 1 is the left side and 2 is the right, the same numbering that
                // refreshLinkState reads from getState().
                applyLink(1);
            }
        } else if (id == R.id.lay_join_right) {
            if (AudioLinkStateManager.getInstance().isModeZero()) {
                applyLink(2);
            }
        } else if (id == R.id.pk_status_layout) {
            if (pkStatusListener != null) {
                pkStatusListener.onDone();
            }
        }
    }

    /**
     * Posts the request to EventBus for whatever subscriber handles it; the labels change only
     * when a LinkStateEvent comes back.
     */
    private void applyLink(int direction) {
        ClubApplyLinkEvent event = new ClubApplyLinkEvent(direction);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check prevents a second registration when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is no longer on screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this method by name on the main thread, so it can update the TextViews
     * directly; null events are ignored.
     */
    public void onEventMainThread(LinkStateEvent event) {
        if (event == null) return;
        refreshLinkState();
    }

    public void reset() {
    }
}
