/*
 * Lays out the PK video area as two side-by-side panes, each half the screen width at a 4:3
 * height. The blue pane on the left is for the opponent and the red pane on the right is for the
 * own user. The presenter drives it through PkWindowView calls: showWindow and hideWindow refill
 * the panes with widget views, showLoading gets rank medals, hideLoading adds the challenger play
 * view, and onPause and showMute fade the pane backgrounds away. Rank medals come from
 * PkMedalCache or PkRankDanPresenter and reach the widgets as a PkMedalHolder EventBus post.
 * Several of these calls use the presenter without a null check, so setPresenter must run first.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.roompk.anim.FadeOut;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.holder.PkMedalHolder;
import com.quavatro.cyvozo.business.room.roompk.manager.PkMedalCache;
import com.quavatro.cyvozo.business.room.roompk.presenter.PkRankDanPresenter;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RoomPkWindowControlLayout extends FrameLayout implements PkPlayerContract.PkWindowView, PkRankDanPresenter.RankDanView {

    private PkPlayerContract.PkWindowPresenter presenter;
    private FrameLayout blueContainer;
    private FrameLayout redContainer;
    /**
     * Pixels left between the two panes; each pane gets half of the width minus this gap.
     */
    private int gap = 2;
    /**
     * Either the container in this layout (initChallengerContainer) or one supplied from outside
     * (setChallengerContainer). Only an outside one gets the extra top-margin handling in
     * updateTopMargin.
     */
    private FrameLayout challengerContainer;
    /**
     * Set by hideLoading and returned by getPlayerView; it is null until hideLoading has added a
     * play view.
     */
    private RoomPkWindowPlayView playerView;
    private Subscription blueFadeSubscription;
    private Subscription redFadeSubscription;
    private View contentView;

    private FadeOut blueFadeAnimator;
    private FadeOut redFadeAnimator;
    /**
     * Created on first use by getFrameLayout and detached from its parent by onShowError.
     */
    private FrameLayout floatingContainer = null;
    private PkRankDanPresenter pkPresenter;

    public RoomPkWindowControlLayout(Context context) {
        super(context);
        initView();
    }

    public RoomPkWindowControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomPkWindowControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setChallengerContainer(FrameLayout container) {
        this.challengerContainer = container;
    }

    public void initChallengerContainer() {
        this.challengerContainer = (FrameLayout) contentView.findViewById(R.id.challenger_play_container);
        this.challengerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (contentView != null) {
            // Recomputes every size from the new screen width; the challenger container keeps the
            // gravity it already had.
            setViewSize(contentView, getScreenWidth(), heightForWidth(getScreenWidth()));
        }
        layoutContainer(this.blueContainer, Gravity.LEFT);
        layoutContainer(this.redContainer, Gravity.RIGHT);
        if (this.challengerContainer != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.challengerContainer.getLayoutParams();
            layoutContainer(this.challengerContainer, layoutParams.gravity);

            if(this.challengerContainer.getChildCount() > 0) {
                View child = this.challengerContainer.getChildAt(0);
                // Forwards the change to the play view when it is the container's first child.
                if(child instanceof RoomPkWindowPlayView) {
                    ((RoomPkWindowPlayView) child).onConfigurationChanged(newConfig);
                }
            }
        }
        updateTopMargin();

    }

    private void initView() {
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.room_pk_window_control_layout, this, true);
        this.blueContainer = (FrameLayout) contentView.findViewById(R.id.blue_container);
        this.redContainer = (FrameLayout) contentView.findViewById(R.id.red_container);

        int width = getScreenWidth();
        int height = heightForWidth(getScreenWidth());
        setViewSize(contentView, width, height);
        layoutContainer(this.blueContainer, Gravity.LEFT);
        layoutContainer(this.redContainer, Gravity.RIGHT);

        pkPresenter = new PkRankDanPresenter(this);
    }

    private int getScreenWidth() {
        // On long screens the adapted width replaces the full screen width, and every pane size
        // follows from it.
        return ScreenLayoutUtil.isLongScreen() ? ScreenLayoutUtil.getAdaptedWidth() : AppContext.getScreenSize().getWidth();
    }

    private int heightForWidth(int screenWidth) {
        // Half the width at 4:3: a width of 1080 gives 540 × 4/3, which is 720. An odd width loses
        // its remainder in the integer halving first.
        return (int)(((screenWidth / 2) * (double) (4f / 3f)));
    }

    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view without layout params gets new ones; width and height are overwritten just below.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    private void layoutContainer(FrameLayout container, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)container.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // Each pane is half of the width less the gap. A width of 1080 gives 1078/2 = 539 wide and
        // 539 × 4/3 truncated to 718 high, slightly under contentView's 720.
        params.width = (getScreenWidth() - gap) / 2;
        params.height = (int)((getScreenWidth()  - gap ) / 2 * (double) (4f/3f));
        params.gravity = gravity;
        container.setLayoutParams(params);
    }

    @Override
    public void showPkStart(PKStartEntity entity) {
        updateTopMargin();
    }

    private void updateTopMargin() {
        // Applies the dimension resource as this view's top margin when its params support
        // margins, then sets the params back so layout picks them up.
        int topMargin = (int)getResources().getDimension(R.dimen.base_ft_room_pk_margin_top);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).topMargin = topMargin;
        }
        setLayoutParams(layoutParams);


        // The extra margin logic runs only for a challenger container that lives outside this
        // layout.
        if (this.challengerContainer != null && !this.challengerContainer.equals(contentView.findViewById(R.id.challenger_play_container))) {
            if (RoomActivityHelper.isImmersive()) {
                // In immersive mode the status bar height is added to the margin of the outside
                // container.
                topMargin = topMargin + StatusBarUtil.getStatusBarHeight(AppContext.getContext());
            }
            ViewGroup.LayoutParams params = this.challengerContainer.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ((MarginLayoutParams)params).topMargin =  topMargin;
            this.challengerContainer.setLayoutParams(params);
            ViewParent parent = this.challengerContainer.getParent();
            if(parent != null && parent instanceof FrameLayout) {
                // Re-applies the shared screen layout to the outside container's FrameLayout
                // parent after its margin has changed.
                ScreenLayoutUtil.applyLayoutParams((FrameLayout) parent);
            }
        }
    }

    /**
     * Lays the two containers side by side again (blue left, red right) at the 4:3 half-width
     * height, then re-applies the top margin.
     */
    @Override
    public void switchToMultiLayout() {
        int width = getScreenWidth();
        setViewSize(contentView, width, heightForWidth(width));
        layoutContainer(this.blueContainer, Gravity.LEFT);
        layoutContainer(this.redContainer, Gravity.RIGHT);
        updateTopMargin();
    }

    @Override
    public void showWindow() {
        if (this.redContainer != null) {
            // Replaces whatever was in the red pane with a fresh widget.
            this.redContainer.removeAllViews();
            RedVideoAreaWidgetView view = new RedVideoAreaWidgetView(getContext());
            attachRedWidget(view);
        }
    }

    private void attachRedWidget(RedVideoAreaWidgetView view) {
        // The presenter is set before hideViews, which does nothing without one. The widget is
        // also added as a presenter callback so window events reach it.
        view.setPresenter(presenter);
        this.redContainer.addView(view);
        presenter.addCallback(view);
        view.hideViews();
    }

    @Override
    public void hideWindow() {
        if (this.blueContainer != null) {
            this.blueContainer.removeAllViews();
            BlueVideoAreaWidgetView view = new BlueVideoAreaWidgetView(getContext());
            attachBlueWidget(view);
        }
    }

    private void attachBlueWidget(BlueVideoAreaWidgetView view) {
        view.setPresenter(presenter);
        this.blueContainer.addView(view);
        // Here the blue widget is passed to removeCallback, whereas the red widget is passed to
        // addCallback.
        presenter.removeCallback(view);
        view.hideViews();
    }

    @Override
    public void showLoading() {
        // The opponent maps to blue and the own user to red. A cached list of exactly two medals
        // is posted straight away; otherwise PkRankDanPresenter is asked for the pair.
        int blue = presenter.getDataModel().getOpponentUser().getUid();
        int red = presenter.getDataModel().getMyUser().getUid();
        List<PKRankingMedalEntity> list = PkMedalCache.getInstance().getMedals(blue,red);
        if(!CollectionUtils.isEmpty(list) && list.size() == 2) {
            EventBus.getDefault().post(new PkMedalHolder(list));
        } else {
            pkPresenter.requestRankDan(blue, red);
        }
    }

    @Override
    public void hideLoading() {
        if (this.challengerContainer != null && this.presenter != null) {
            boolean isMuted = presenter.isMuted();
            // Muted puts the challenger pane on the right, unmuted on the left.
            int gravity = isMuted ? Gravity.RIGHT : Gravity.LEFT;
            layoutContainer(challengerContainer, gravity);
            RoomPkWindowPlayView playerView = new RoomPkWindowPlayView(getContext());
            // Once the video starts, the background fade runs after a 60 ms delay on the main
            // thread.
            playerView.setVideoStartCallBack(()->scheduleHide(isMuted));

            IKLog.info("zlf:RoomPkWindowControlLayout:addPlayerView: ");
            this.challengerContainer.addView(playerView);
            this.playerView = playerView;
        }
    }

    private void scheduleHide(boolean isMuted) {
        AndroidSchedulers.mainThread().createWorker().schedule(()-> setFadeVisible(isMuted), 60L, TimeUnit.MILLISECONDS);
    }

    private void setFadeVisible(boolean isMuted) {
        // Inverts the flag: a muted start fades the red background and an unmuted start fades the
        // blue one.
        showMute(!isMuted);
    }

    @Override
    public void onPause() {
        // The background is chosen by presenter.isPlaying(). Each pane's background is faded out
        // five seconds later through showMute.
        if(this.blueContainer != null) {
            // set background
            this.blueContainer.setBackgroundResource(presenter.isPlaying()?
                    R.drawable.league_blue_window_bg:R.drawable.pk_blue_window_bg);
            blueFadeSubscription = AndroidSchedulers.mainThread().createWorker().schedule(() -> fadeBlueIn(), 5, TimeUnit.SECONDS);
        }
        if(this.redContainer != null) {
            this.redContainer.setBackgroundResource(presenter.isPlaying()?
                    R.drawable.league_red_window_bg:R.drawable.pk_red_window_bg);
            redFadeSubscription = AndroidSchedulers.mainThread().createWorker().schedule(() -> fadeRedIn(), 5, TimeUnit.SECONDS);
        }
    }

    private void fadeBlueIn() {
        showMute(true);
    }

    private void fadeRedIn() {
        showMute(false);
    }

    // Fades out the blue (true) or red (false) window background, then clears it.
    @Override
    public void showMute(boolean isMuted) {
        // True fades blue and false fades red. Nothing happens if the pane has no background or
        // its fade is still running, so repeated calls don't stack animations.
        if (isMuted) {
            if(this.blueContainer != null) {
                if (blueContainer.getBackground() == null) return;
                if(blueFadeAnimator != null && blueFadeAnimator.isRunning()) return;
                blueFadeAnimator = new FadeOut();
                blueFadeAnimator.animate(blueContainer);
                blueFadeAnimator.setDuration(500L);
                blueFadeAnimator.start();
                // After the 500 ms fade the background is dropped and alpha is reset to 1, so the
                // pane's content is drawn at full opacity from then on.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> clearBlueBackground(), 500, TimeUnit.MILLISECONDS);
            }
        }

        if (!isMuted) {
            if(this.redContainer != null) {
                if(this.redContainer.getBackground() == null) return;
                if(redFadeAnimator != null && redFadeAnimator.isRunning()) return;
                redFadeAnimator = new FadeOut();
                redFadeAnimator.animate(redContainer);
                redFadeAnimator.setDuration(500L);
                redFadeAnimator.start();
                AndroidSchedulers.mainThread().createWorker().schedule(() -> clearRedBackground(), 500, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void clearBlueBackground() {
        blueContainer.setBackground(null);
        blueContainer.setAlpha(1.0f);
    }

    private void clearRedBackground() {
        redContainer.setBackground(null);
        redContainer.setAlpha(1.0f);
    }


    @Override
    public void setPresenter(PkPlayerContract.PkWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public PkPlayerContract.PkPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void onShowError() {
        if(this.blueContainer != null) {
            this.blueContainer.removeAllViews();
        }
        if(this.redContainer != null) {
            this.redContainer.removeAllViews();
        }
        // The floating container is detached from whatever holds it, but the instance is kept and
        // getFrameLayout reuses it.
        if(this.floatingContainer != null) {
            ViewParent container = this.floatingContainer.getParent();
            if(container != null && container instanceof ViewGroup) {
                ((ViewGroup)container).removeView(floatingContainer);
            }
        }
        // Both calls are needed because showMute fades only one side per call.
        showMute(true);
        showMute(false);
    }

    @Override
    public void onDestroyView() {
        if(this.challengerContainer != null) {
            this.challengerContainer.removeAllViews();
        }
        showMute(true);
        showMute(false);
    }

    @Override
    public void setupRankDanView(List<PKRankingMedalEntity> list) {
        // Adds the medals to PkMedalCache, the cache that showLoading reads first, then posts them
        // to the widgets.
        PkMedalCache.getInstance().addMedals(list);
        EventBus.getDefault().post(new PkMedalHolder(list));
    }

    @Override
    public FrameLayout getFrameLayout() {
        // Returns the same container on each call, re-added to this layout after being detached
        // from any earlier parent.
        FrameLayout container = ensureFloatingContainer();
        this.addView(container);

        return container;
    }

    private FrameLayout ensureFloatingContainer() {
        // 确摆放的位置为4:3的高度
        if(floatingContainer == null) {
            floatingContainer = new FrameLayout(getContext());
            // Height is half the width at 4:3 plus 18 dp, so a width of 1080 gives 720 plus the
            // pixels for 18 dp. The container is centred in this layout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (getScreenWidth() / 2 * (double) (4f / 3f)) + DensityUtils.dpToPx(getContext(), 18.0f));
            params.gravity = Gravity.CENTER;
            floatingContainer.setLayoutParams(params);
        }
        if(floatingContainer.getVisibility() != View.VISIBLE) {
            floatingContainer.setVisibility(View.VISIBLE);
        }
        ViewParent parent = floatingContainer.getParent();
        // Detaching first lets the caller add it again, since Android refuses to add a view that
        // still has a parent.
        if(parent != null && parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(floatingContainer);
        }
        return floatingContainer;
    }
}
