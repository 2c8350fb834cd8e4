/*
 * Manages the rotate-screen button in the room's bottom-right corner. setOrientationVisible
 * records the wanted visibility and inflates the button from its stub the first time it is needed.
 * Inflation posts a positioning pass to the main looper, and addLayoutListener can schedule
 * another pass after the next global layout. A click posts StateFlag(1) on the default EventBus.
 * runPendingTasks hides the button with GONE, and showOrientation brings it back only if it is
 * meant to be visible.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.StateFlag;

import de.greenrobot.event.EventBus;

/**
 * 右下角转屏按钮
 */
public class OrientationModule extends BaseSubModule {
    /**
     * Wanted visibility, kept apart from the button's actual state so that showOrientation can
     * restore it after runPendingTasks.
     */
    private boolean orientationVisible;

    /**
     * Null until the stub is inflated; the early return in inflateOrientationButton keeps the stub
     * from being inflated twice.
     */
    private View orientationButton;

    public OrientationModule(RoomFragment2 fragment) {
        super(fragment);
    }

    private void inflateOrientationButton() {

        if (this.orientationButton != null) {
            return;
        }

        final ViewStub stub = (ViewStub) getRoomView().findViewById(R.id.room_orientation_stub);
        if (stub == null) {
            return;
        }
        View inflatedView = stub.inflate();

        this.orientationButton = inflatedView.findViewById(R.id.oriention_iv);
        // Starts invisible; layoutOrientationButton makes it visible once it has positioned it.
        this.orientationButton.setVisibility(View.INVISIBLE);
        this.orientationButton.setOnClickListener(OrientationModule::onOrientationClick);

        Handler handler = new Handler(Looper.getMainLooper());
        // Posted rather than run directly, so positioning happens after the current main-thread
        // work finishes.
        handler.post(this::layoutOrientationButton);
    }

    private static void onOrientationClick(View v) {
        EventBus.getDefault().post(new StateFlag(1));
    }

    public void runPendingTasks() {
        if (this.orientationButton != null) {
            this.orientationButton.setVisibility(View.GONE);
        }
    }

    public void showOrientation() {
        if (this.orientationVisible) {
            if (orientationButton != null) {
                orientationButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置转屏按钮可见性.
     */
    public void setOrientationVisible(boolean visible) {
        this.orientationVisible = visible;

        if (visible && this.orientationButton == null) {
            this.inflateOrientationButton();
        }

        if (this.orientationButton != null) {
            this.orientationButton.setVisibility(
                    visible ? View.VISIBLE : View.INVISIBLE
            );
        }
    }

    /**
     * 放到GlobalLayout中保证View已经有了大小.再开始layout.
     */
    public void addLayoutListener() {
        // Registers only once a button exists; the listener removes itself after its first call,
        // so each call positions the button once.
        if (this.orientationButton == null) {
            return;
        }

        final View roomView = this.getRoomView();
        roomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                OrientationModule.this.layoutOrientationButton();
                roomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void layoutOrientationButton() {
        // Callers must have inflated the button before this runs.
        Preconditions.checkState(this.orientationButton != null);
        assert orientationButton != null;
        orientationButton.setVisibility(View.VISIBLE);

        //设置按钮放置位置
        Point sceen = DensityUtils.getScreenSize(getRoomActivity());
        int height = this.getRoomView().getHeight();

        RelativeLayout.LayoutParams orientationParams = (RelativeLayout.LayoutParams) this.orientationButton.getLayoutParams();

        orientationParams.rightMargin = 0;
        // Places the button at the bottom edge of a 16:9 area as wide as sceen.x, centred in the
        // room view. Example: room height 1920 and sceen.x 1080 give 1080*9/16 = 607 in integer
        // math, so bottomMargin = (1920-607)/2 = 656.
        orientationParams.bottomMargin = (height - (sceen.x * 9 / 16)) / 2;

        this.orientationButton.setLayoutParams(orientationParams);
    }

}
