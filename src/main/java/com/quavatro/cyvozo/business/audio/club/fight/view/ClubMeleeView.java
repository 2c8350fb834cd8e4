/*
 * Floating, draggable panel for a club fight: it hosts a status view and a bottom view supplied
 * from outside, a title icon and countdown that open the rule link, and per-side prop pendants
 * plus a smoke animation. Prop events arrive through setPropData, addProp or handleProp, which
 * branch on gift_id. Smoke props start an SVGA loop and a timer that clears it. Other props go to
 * the FightCallback set by setClubFightManagerCallback, and props with a duration become countdown
 * pendants kept in two SparseArrays keyed by prop tag. Touches drag the view by rewriting its
 * RelativeLayout margins within the bounds from setMaxWidthAndHeight.
 */
package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.ClubFightManager;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.PropBaseData;
import com.quavatro.cyvozo.business.audio.club.fight.entity.PropData;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

public class ClubMeleeView extends CustomBaseViewFrameLayout implements View.OnClickListener {
    private final String logTag = "ClubMeleeView";
    private final boolean debugMode = false;

    private FrameLayout statusView;
    private View tipsView;
    private TextView countdownText;
    private ImageView openPackIcon;
    private SimpleDraweeView titleIcon;
    /**
     * Opened in a web dialog when the tips, title icon or countdown is tapped; replaced on every
     * bindMeleeData call and ignored while empty.
     */
    private String ruleLink = "";
    /**
     * Starts true; togglePropPanel flips it and shows statusView only while it is true.
     */
    private boolean panelExpanded = true;
    private FrameLayout.LayoutParams fullLayoutParams;
    private CountDownTimer meleeTimer;
    private FrameLayout bottomView;
    private String titleIconUrl = "";
    private LinearLayout mySidePropLayout;
    private LinearLayout otherSidePropLayout;
    private FrameLayout.LayoutParams propLayoutParams;
    /**
     * Live pendants per side keyed by getPropTag(), so a second prop with the same tag refreshes
     * the existing pendant instead of adding another; when both arrays are empty, propView is
     * hidden.
     */
    private SparseArray<ClubMeleePropPendantView> ourSidePendants = new SparseArray<>();
    private SparseArray<ClubMeleePropPendantView> otherSidePendants = new SparseArray<>();
    private FrameLayout propView;
    private FrameLayout smokeSvgaContainer;
    private SVGAImageView smokeSvgaView;
    /**
     * Set only when playSmoke actually hands the animation to the callback, and cleared by
     * clearSmoke, so repeated smoke props do not restart a running animation.
     */
    private boolean smokePlaying;
    private CountDownTimer propTimer;
    private ClubFightManager.FightCallback fightCallback;
    /**
     * Last tick value of meleeTimer, compared in startCountdown to skip rebuilding the timer on
     * small drift; stays 0 until the first tick.
     */
    private long remainingMillis = 0;
    private FrameLayout animContainer;

    //拖拽相关
    private int maxWidth = 1000;
    /**
     * Together with maxWidth, the drag area in pixels; onTouchEvent clamps the margins so the view
     * stays inside it.
     */
    private int maxHeight = 1200;
    /**
     * Raw screen coordinates of the previous touch point, -1 before any touch; each drag step
     * moves by the delta from here and then resets it.
     */
    private int lastTouchX = -1;
    private int lastTouchY = -1;
    private boolean isDraging = false;

    private Context context;

    public ClubMeleeView(Context context) {
        super(context);
        this.context = context;
    }

    public ClubMeleeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_club_melee;
    }

    /**
     * Resolves the children of layout_club_melee and makes this view the click handler for the
     * tips, countdown, title icon and expand toggle; the first three share one click path.
     */
    @Override
    protected void initViews() {
        statusView = (FrameLayout) findViewById(R.id.status_view);
        tipsView = findViewById(R.id.melee_tips);
        // Shared by showSingleChild so every hosted child fills its container.
        fullLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        countdownText = (TextView) findViewById(R.id.melee_countdown);
        countdownText.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        openPackIcon = (ImageView) findViewById(R.id.melee_open_or_pack);
        openPackIcon.setOnClickListener(this);
        bottomView = (FrameLayout) findViewById(R.id.bottom_view);
        titleIcon = (SimpleDraweeView) findViewById(R.id.melee_title_icon);
        titleIcon.setOnClickListener(this);
        propView = findViewById(R.id.prop_view);
        mySidePropLayout = findViewById(R.id.my_part_prop);
        otherSidePropLayout = findViewById(R.id.other_part_prop);
        smokeSvgaContainer = findViewById(R.id.melee_smoke_svga_view);
        smokeSvgaView = findViewById(R.id.melee_smoke_svga);
        animContainer = findViewById(R.id.melee_anim_container);
    }

    public FrameLayout getMeleeAnimContainer() {
        return animContainer;
    }

    /**
     * Sets the drag bounds used by onTouchEvent; until this is called, the defaults of 1000 by
     * 1200 apply.
     */
    public void setMaxWidthAndHeight(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setClubFightManagerCallback(ClubFightManager.FightCallback callback) {
        this.fightCallback = callback;
    }

    /**
     * The container is made visible before any check, so it stays shown even when playback is
     * skipped. Our-side smoke is skipped while linking or when the current user sent it; otherwise
     * the callback plays cartoon into smokeSvgaView and smokePlaying is set. Without a callback
     * nothing plays and smokePlaying stays false.
     */
    public void playSmoke(String cartoon, int userId, boolean ourSide) {
        if (smokeSvgaContainer.getVisibility() == GONE) {
            smokeSvgaContainer.setVisibility(VISIBLE);
        }
        if(fightCallback != null) {
            if (ourSide) {
                //我方道具：连麦中或本人使用时不播放烟雾
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (fightCallback.isLinkingState() || uid == userId) {
                    return;
                }
            }
            fightCallback.playSvga(smokeSvgaView, cartoon);
            smokePlaying = true;
        }
    }

    /**
     * Replaces any running prop timer with a new one of duration ms whose finish clears the smoke.
     * It applies the same our-side skip as playSmoke, so smoke that was never played gets no
     * timer. The 20 ms ticks do nothing.
     */
    private void startPropTimer(long duration, boolean ourSide, int userId) {
        cancelPropTimer();
        if(fightCallback != null) {
            if (ourSide) {
                //我方道具：连麦中或本人使用时不计时
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (fightCallback.isLinkingState() || uid == userId) {
                    return;
                }
            }
            propTimer = new CountDownTimer(duration, 20) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    clearSmoke();
                }
            };
            propTimer.start();
        }
    }

    /**
     * Nulls the field after cancelling, so a later call does nothing; also run from
     * onDetachedFromWindow.
     */
    public void cancelPropTimer() {
        if (propTimer != null) {
            propTimer.cancel();
            propTimer = null;
        }
    }

    /**
     * Removes the drawable and stops the animation, then resets smokePlaying so the next smoke
     * prop can start playback again.
     */
    private void clearSmoke() {
        if(smokeSvgaView != null) {
            smokeSvgaView.setImageDrawable(null);
            smokeSvgaView.stopAnimation();
            smokeSvgaView.clearAnimation();
        }
        smokePlaying = false;
    }

    public void notifyOurPropSelected(PropBaseData data){
        if(fightCallback != null) {
            fightCallback.onPropData(data);
        }
    }

    public void notifyIconSelected(String icon){
        if(fightCallback != null) {
            fightCallback.showMeleeAnim(icon, this);
        }
    }

    public void notifyOtherPropSelected(PropBaseData data){
        if(fightCallback != null) {
            fightCallback.onPropData(data);
        }
    }

    /**
     * Replays a full snapshot: every our-side prop goes through addProp with ourSide true, then
     * every other-side prop with false. Existing pendants are not cleared first, so props whose
     * tag is already shown only refresh.
     */
    public void setPropData(PropData data) {
        if(data == null){
            return;
        }
        List<PropBaseData> ourSideProps = data.our_side_props;
        List<PropBaseData> otherSideProps = data.other_side_props;
        if (ourSideProps != null) {
            for (int i = 0; i < ourSideProps.size(); i++) {
                PropBaseData propBaseData = ourSideProps.get(i);
                addProp(propBaseData, true);
            }
        }

        if (otherSideProps != null) {
            for (int i = 0; i < otherSideProps.size(); i++) {
                PropBaseData propBaseData = otherSideProps.get(i);
                addProp(propBaseData, false);
            }
        }
    }

    /**
     * The side comes from the caller, not from data.use_side. Gift 3111 loops the smoke and starts
     * the prop timer. Gift 3112 forwards only our-side props to the callback. Gift 3113 forwards
     * an icon animation for our side or prop data for the other side, and returns without a
     * pendant. Every other gift, and also 3111 and 3112, gets a pendant when total_time is
     * non-zero.
     */
    public void addProp(PropBaseData data, boolean ourSide){
        if(data == null){
            return;
        }
        if (propView.getVisibility() == GONE) {
            propView.setVisibility(VISIBLE);
        }
        // Rebuilt on every prop; placePendant uses it when adding a new pendant.
        propLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (3111 == data.gift_id) {
            //设为不停
            smokeSvgaView.setLoops(0);
            if (!smokePlaying) {
                playSmoke(data.cartoon, data.uid, ourSide);
            }
            // left_time is in seconds, so 15 becomes a 15000 ms timer.
            startPropTimer(data.left_time * 1000, ourSide, data.uid);
        } else if (3112 == data.gift_id) {
            if (ourSide) {
                notifyOurPropSelected(data);
            }
        } else if (3113 == data.gift_id) {
            if (ourSide) {
                notifyIconSelected(data.icon);
            } else {
                notifyOtherPropSelected(data);
            }
            return;
        }

        //添加挂件
        if (data.total_time != 0) {
            if (ourSide) {
                addOurSidePendant(data);
            } else {
                // Stamps the side into the data, which addProp otherwise takes only from its flag.
                data.use_side = "other_side";
                addOtherSidePendant(data);
            }
        }
    }

    /**
     * Same branching as addProp, for a single live prop event, but the side is read from
     * data.use_side. Only the exact string our_side counts as our side; anything else, including
     * null, goes to the other side. Unlike addProp, data must be non-null.
     */
    public void handleProp(PropBaseData data) {
        if (propView.getVisibility() == GONE) {
            propView.setVisibility(VISIBLE);
        }
        propLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        boolean ourSide = "our_side".equals(data.use_side);
        if (3111 == data.gift_id) {
            //设为不停
            smokeSvgaView.setLoops(0);
            if (!smokePlaying) {
                playSmoke(data.cartoon, data.uid, ourSide);
            }
            startPropTimer(data.left_time * 1000, ourSide, data.uid);
        } else if (3112 == data.gift_id) {
            if (ourSide) {
                notifyOurPropSelected(data);
            }
        } else if (3113 == data.gift_id) {
            if ("our_side".equals(data.use_side)) {
                notifyIconSelected(data.icon);
            } else {
                notifyOtherPropSelected(data);
            }
            return;
        }

        //添加挂件
        if (data.total_time != 0) {
            if ("our_side".equals(data.use_side)) {
                addOurSidePendant(data);
            } else {
                addOtherSidePendant(data);
            }
        }
    }

    /**
     * Builds a fresh pendant on each call; if placePendant finds one with the same tag, this new
     * one is never added.
     */
    private void addOurSidePendant(PropBaseData data) {
        ClubMeleePropPendantView pendant = new ClubMeleePropPendantView(context);
        pendant.setMeleePropData(data);
        placePendant(pendant, pendant.getPropTag(), ourSidePendants, true, data);
    }

    private void addOtherSidePendant(PropBaseData data) {
        ClubMeleePropPendantView pendant = new ClubMeleePropPendantView(context);
        pendant.setMeleePropData(data);
        placePendant(pendant, pendant.getPropTag(), otherSidePendants, false, data);
    }

    private void placePendant(ClubMeleePropPendantView pendant, int propTag, SparseArray<ClubMeleePropPendantView> pendantArray, boolean ourSide, PropBaseData data) {
        LinearLayout useSideLayout = otherSidePropLayout;
        if (ourSide) {
            useSideLayout = mySidePropLayout;
        }

        // Share of the prop's duration already used, truncated to an int percent: left_time 30 of
        // total_time 60 gives 50.
        int passProgress = (int) ((1 - data.left_time / (double) data.total_time) * 100);
        // Countdown length in ms; for the example above it works out to 30000.
        long leftTime = (long) (data.left_time * 1000 * (1.0 - passProgress / 100));

        // An existing pendant with this tag is updated in place and its countdown restarted, and
        // the pendant built by the caller is dropped. Otherwise the new one is added to the side's
        // layout and registered under the tag.
        ClubMeleePropPendantView curPendant = pendantArray.get(propTag);
        if (curPendant != null) {
            curPendant.setPassedProgress(passProgress);
            final LinearLayout finalUseSideLayout = useSideLayout;
            curPendant.startCountDown(leftTime, 50, () -> onPendantUpdateEnd(finalUseSideLayout, propTag, curPendant, pendantArray));
        } else {
            useSideLayout.addView(pendant, propLayoutParams);
            pendantArray.put(propTag, pendant);
            pendant.setPassedProgress(passProgress);

            final LinearLayout finalUseSideLayout1 = useSideLayout;
            pendant.startCountDown(leftTime, 50, () -> onPendantExpired(finalUseSideLayout1, propTag, pendant, pendantArray));
        }
    }

    private void onPendantUpdateEnd(LinearLayout layout, int tag, ClubMeleePropPendantView pendant, SparseArray<ClubMeleePropPendantView> pendants) {
        removePendant(layout, tag, pendant, pendants);
    }

    private void onPendantExpired(LinearLayout layout, int tag, ClubMeleePropPendantView pendant, SparseArray<ClubMeleePropPendantView> pendants) {
        removePendant(layout, tag, pendant, pendants);
    }

    /**
     * Removes the view and its tag entry; once neither side has pendants, the whole prop area is
     * hidden until addProp or handleProp shows it again.
     */
    private void removePendant(LinearLayout layout, int tag, ClubMeleePropPendantView pendant, SparseArray<ClubMeleePropPendantView> pendants) {
        layout.removeView(pendant);
        pendants.delete(tag);
        if (ourSidePendants.size() == 0 && otherSidePendants.size() == 0) {
            propView.setVisibility(View.GONE);
        }
    }

    /**
     * Hosts view as the only child of statusView, then refreshes the title, tips and countdown
     * from model.
     */
    public void showStatusView(View view, MeleeDataModel model) {
        if (statusView == null || view == null) return;
        showSingleChild(statusView, view);
        bindMeleeData(model);
    }

    /**
     * rule_link is taken on every call, even when empty. The title image is reloaded only when a
     * non-empty URL differs from the last one loaded. State 1000 shows the tips, 8000 hides both
     * tips and countdown, and any other state shows the countdown running from
     * time_data.melee_end_duration seconds.
     */
    public void bindMeleeData(MeleeDataModel model) {
        if (model == null || model.data == null || tipsView == null || countdownText == null) return;
        ruleLink = model.data.rule_link;
        //设置标题
        if (titleIcon != null && !TextUtils.isEmpty(model.data.title_icon) && !titleIconUrl.equals(model.data.title_icon)) {
            titleIconUrl = model.data.title_icon;
            ImageLoader2.loadImage(titleIcon, titleIconUrl, ImageRequest.CacheChoice.DEFAULT);

        }

        if (model.data.state == 1000) {
            tipsView.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
            cancelCountdown();
        } else if (model.data.state == 8000) {
            tipsView.setVisibility(View.GONE);
            countdownText.setVisibility(View.GONE);
            cancelCountdown();
        } else {
            tipsView.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
            startCountdown(model.data.time_data.melee_end_duration);
        }
    }

    /**
     * Unlike showStatusView, this also forces the bottom area visible.
     */
    public void showBottomView(View view) {
        if (bottomView == null || view == null) {
            return;
        }
        if (bottomView.getVisibility() != View.VISIBLE) {
            bottomView.setVisibility(View.VISIBLE);
        }
        showSingleChild(bottomView, view);
    }

    /**
     * Makes child the sole content of parent. An empty parent just gets child; a different first
     * child causes all children to be removed first. Passing the current child again does nothing,
     * which avoids re-adding a view that already has this parent.
     */
    private void showSingleChild(ViewGroup parent, View child) {
        if (parent == null || child == null) {
            return;
        }
        if (parent.getChildCount() < 1) {
            parent.addView(child, fullLayoutParams);
        } else if (parent.getChildAt(0) != child) {
            parent.removeAllViews();
            parent.addView(child, fullLayoutParams);
        }
    }

    /**
     * The tips, title icon and countdown all open ruleLink in a web dialog when it is set; the
     * toggle button expands or collapses the panel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.melee_tips || v.getId() == R.id.melee_title_icon || v.getId() == R.id.melee_countdown) {
            //去规则界面
            if (!TextUtils.isEmpty(ruleLink)) {
                WebKitDialogParam wkParam = new WebKitDialogParam(ruleLink);
                DMGT.showWebDialog(context, wkParam);
            }
        } else if (v.getId() == R.id.melee_open_or_pack) {
            //展开/收起
            togglePropPanel();
        }
    }

    /**
     * Asks the parent not to intercept any event of the gesture, so a scrolling ancestor does not
     * take over a drag of this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The smoke container height is set from the state before the flip, and only while the smoke
     * is visible: collapsing uses 43 dp, expanding 98 dp. Then statusView is shown or hidden and
     * the toggle icon is swapped.
     */
    public void togglePropPanel() {
        if(statusView == null || openPackIcon == null){
            return;
        }
        //动态调整烟雾的位置
        if (smokeSvgaContainer.getVisibility() == VISIBLE) {
            if (panelExpanded) {
                smokeSvgaContainer.getLayoutParams().height = DensityUtils.dpToPx(context, 43f);
            } else {
                smokeSvgaContainer.getLayoutParams().height = DensityUtils.dpToPx(context, 98f);
            }
        }
        panelExpanded = !panelExpanded;
        statusView.setVisibility(panelExpanded ? VISIBLE : GONE);
        //更改图片
        openPackIcon.setImageResource(panelExpanded ? R.drawable.melee_view_pack : R.drawable.melee_view_open);
    }

    /**
     * Stops the ticks but keeps the timer object and remainingMillis, so startCountdown still
     * compares against the last tick.
     */
    public void cancelCountdown() {
        if (meleeTimer != null) {
            meleeTimer.cancel();
        }
    }

    /**
     * second is in seconds. If the new total is within 2 s of the last tick, the running timer is
     * kept: with 59500 ms remaining, a call with 60 gives a 500 ms difference and returns early,
     * while 65 restarts it. The timer ticks every second, writes the whole seconds left into the
     * formatted string, and hides the text when done.
     */
    public void startCountdown(long second) {
        if(countdownText == null || tipsView == null){
            return;
        }
        //单位毫秒
        long millis = second * 1000;
        //如果时间没差别太久，就不重新生成timer了
        if (Math.abs(millis - remainingMillis) < 2000) {
            return;
        }
        countdownText.setVisibility(VISIBLE);
        tipsView.setVisibility(GONE);
        if (meleeTimer != null) {
            meleeTimer.cancel();
        }
        meleeTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                if (countdownText != null) {
                    countdownText.setText(getResources().getString(R.string.melee_count_down_text, (int) millisUntilFinished / 1000L));
                }
            }

            @Override
            public void onFinish() {
                if (countdownText != null) {
                    countdownText.setVisibility(GONE);
                }
            }
        };
        meleeTimer.start();
    }

    public void setBottomVisible(boolean show) {
        if (bottomView != null) {
            bottomView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Stops both timers and the smoke, and forgets the title URL so the image loads again if the
     * view is reattached and rebound.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (meleeTimer != null) {
            meleeTimer.cancel();
            meleeTimer = null;
        }
        cancelPropTimer();
        clearSmoke();
        titleIconUrl = "";
    }

    /**
     * Records the down point for every gesture. Once a move exceeds 3 px on either axis, the
     * gesture is taken from the children and continues in onTouchEvent as a drag, so taps under
     * that threshold still reach clickable children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getRawY();
                lastTouchX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastTouchX;
                int dy = (int) event.getRawY() - lastTouchY;
                if (Math.abs(dy) > 3 || Math.abs(dx) > 3) {
                    isDraging = true;
                    return true;
                }
                break;
        }
        return false;

    }

    /**
     * Consumes every event. Each move of more than 3 px shifts the view through its margins, which
     * requires the parent to give it RelativeLayout.LayoutParams. Up, cancel and any other action
     * end the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                isDraging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDraging) {
                    int dx = (int) event.getRawX() - lastTouchX;
                    int dy = (int) event.getRawY() - lastTouchY;

                    if (Math.abs(dx) > 3 || Math.abs(dy) > 3) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ClubMeleeView.this.getLayoutParams();
                        // Right and top margins follow the finger, and left and bottom are derived
                        // from the bounds: maxWidth 1000, width 300, rightMargin 50 and a 100 px
                        // move to the left give right 150 and left 550.
                        int right = layoutParams.rightMargin - dx;
                        int top = layoutParams.topMargin + dy;
                        int bottom = maxHeight - top - getHeight();
                        int left = maxWidth - right - getWidth();
                        // Each edge is clamped in turn, pinning the view to that side: with the
                        // numbers above, a left of -20 becomes left 0 and right 700.
                        if (left < 0) {
                            right = maxWidth - getWidth();
                            left = 0;
                        }
                        if (top < 0) {
                            bottom = maxHeight - getHeight();
                            top = 0;
                        }
                        if (right < 0) {
                            left = maxWidth - getWidth();
                            right = 0;
                        }
                        if (bottom < 0) {
                            top = maxHeight - getHeight();
                            bottom = 0;
                        }
                        layoutParams.leftMargin = left;
                        layoutParams.topMargin = top;
                        layoutParams.bottomMargin = bottom;
                        layoutParams.rightMargin = right;
                        ClubMeleeView.this.setLayoutParams(layoutParams);
                        // The reference point moves only after an applied step, so small moves add
                        // up until they pass 3 px.
                        lastTouchX = (int) event.getRawX();
                        lastTouchY = (int) event.getRawY();
                        postInvalidate();
                    }
                }
                break;
            default:
                isDraging = false;
                break;
        }
        return true;
    }
}
