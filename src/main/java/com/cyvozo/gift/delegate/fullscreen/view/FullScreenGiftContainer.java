/*
 * Hosts the full-screen gift animations and starts one whenever a FullScreenAnimationInfo is
 * posted on the default EventBus. Every constructor registers the container with the bus, and
 * detaching unregisters it. onEventMainThread maps aid 26, 27 and 28 to a TrainView, CannonView or
 * GamePlaneView. Each child view gets a callback that removes the child from this container and
 * forwards to onAnimationEnd, which notifies the presenter. setPresenter must supply a presenter
 * with a non-null user, or no animation is attached.
 */
package com.cyvozo.gift.delegate.fullscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvozo.gift.delegate.fullscreen.callback.AnimationCallback;
import com.cyvozo.gift.delegate.fullscreen.model.FullScreenAnimationInfo;
import com.cyvozo.gift.delegate.fullscreen.container.FullScreenGiftContainerPresenter;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import de.greenrobot.event.EventBus;

public class FullScreenGiftContainer extends RelativeLayout {

    /**
     * Set through setPresenter. Its user decides whether animations are shown and supplies the
     * fallback portrait for the plane.
     */
    private FullScreenGiftContainerPresenter presenter;

    // 火车
    private TrainView trainView;

    // 大炮
    private CannonView cannonView;

    // 飞机
    private GamePlaneView planeView;

    public FullScreenGiftContainer(Context context) {
        super(context);
        this.registerEventBus();
    }

    public FullScreenGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.registerEventBus();
    }

    public FullScreenGiftContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.registerEventBus();
    }

    /**
     * The isRegistered check keeps the same instance from being registered twice, which EventBus
     * rejects with an exception.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters on detach so the bus stops delivering events to this view and stops holding a
     * reference to it once it is off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread. Any aid other than 26, 27 or
     * 28 is ignored.
     */
    public void onEventMainThread(FullScreenAnimationInfo info) {
        switch(info.aid) {
            case 26:
                this.showTrain(info);
                break;
            case 27:
                this.showCannon(info);
                break;
            case 28:
                this.showPlane(info);
                break;
            default:
                return;
        }
    }

    private void showTrain(FullScreenAnimationInfo info) {
        // Built with the application context from AppContext, not this view's context. Only
        // onAnimationEnd does any work: it removes the train and notifies the presenter.
        this.trainView = new TrainView(AppContext.getContext(), new AnimationCallback() {
            public void onFinished() {
            }

            public void onAnimationEnd() {
                FullScreenGiftContainer.this.removeView(FullScreenGiftContainer.this.trainView);
                FullScreenGiftContainer.this.onAnimationEnd();
            }
        }, info.senderPortrait);
        // The view is built in every case, but it is attached and started only when a presenter
        // with a user exists. Otherwise it is never shown and no callback follows.
        if (this.presenter != null && this.presenter.user != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.trainView.setLayoutParams(params);
            this.addView(this.trainView);
            this.trainView.show();
        }
    }

    private void showCannon(FullScreenAnimationInfo info) {
        this.cannonView = new CannonView(AppContext.getContext(), new AnimationCallback() {
            public void onFinished() {
            }

            public void onAnimationEnd() {
                FullScreenGiftContainer.this.removeView(FullScreenGiftContainer.this.cannonView);
                FullScreenGiftContainer.this.onAnimationEnd();
            }
        });
        if (this.presenter != null && this.presenter.user != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.cannonView.setLayoutParams(params);
            this.addView(this.cannonView);
            this.cannonView.play();
        }
    }

    private void showPlane(FullScreenAnimationInfo info) {
        // Falls back to the user's portrait when the receiver portrait is empty and a user is known.
        String recvUrl = StringUtils.isEmpty((CharSequence) info.receiverPortrait) && this.presenter != null && this.presenter.user != null ? this.presenter.user.portrait : info.receiverPortrait;
        this.planeView = new GamePlaneView(AppContext.getContext(), new AnimationCallback() {
            public void onFinished() {
            }

            public void onAnimationEnd() {
                FullScreenGiftContainer.this.removeView(FullScreenGiftContainer.this.planeView);
                FullScreenGiftContainer.this.onAnimationEnd();
            }
        }, recvUrl, info.senderPortrait);
        if (this.presenter != null && this.presenter.user != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.planeView.setLayoutParams(params);
            this.addView(this.planeView);
            this.planeView.start();
        }
    }

    /**
     * Overrides View's hook, so it runs both when a view animation on this container ends and when
     * a child's callback calls it directly. In both cases the presenter is told.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (this.presenter != null) {
            this.presenter.onAnimationEnd();
        }

    }

    public void setPresenter(FullScreenGiftContainerPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Public counterpart to registerEventBus for callers that need events to stop before detach.
     * On an instance that is not registered it does nothing.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

}
